package com.zoho.desk.asap.common.utils;

import androidx.fragment.app.Fragment;

/**
 * What the SDK fragments ask of the activity that holds them.
 */
public interface DeskFragmentContract {

    boolean isFragmentInVisible(Fragment fragment);

    void onBGRefresh(boolean isRefreshing);
}
