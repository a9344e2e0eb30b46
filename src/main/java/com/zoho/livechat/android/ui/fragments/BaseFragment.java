/*
 * Declares the network-change and back-press callbacks each subclass fragment must implement.
 */
package com.zoho.livechat.android.ui.fragments;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract void onNetworkChange(boolean isConnected);
    public abstract boolean onBackPressed();
}
