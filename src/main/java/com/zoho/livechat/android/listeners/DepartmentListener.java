/*
 * Callback reporting either an error code and message or the SIQDepartment list.
 */
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.SIQDepartment;

import java.util.ArrayList;

public interface DepartmentListener {
    void onFailure(int errorCode, String message);

    void onSuccess(ArrayList<SIQDepartment> departments);
}
