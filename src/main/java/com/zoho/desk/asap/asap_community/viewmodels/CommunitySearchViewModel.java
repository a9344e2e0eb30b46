/*
 * Carries the community database and a context; both public fields are assigned by whoever creates
 * the view model.
 */
package com.zoho.desk.asap.asap_community.viewmodels;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;

public final class CommunitySearchViewModel extends ViewModel {

    public DeskCommunityDatabase database;

    public Context context;
}
