/*
 * Callbacks of a chat form: completion and a department choice, each for a chid, plus each form
 * message received.
 */
package com.zoho.livechat.android.ui.listener;

import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQFormMessage;

public interface FormMessageAPIListener {
    void onFormComplete(String chid);

    void onFormDepartmentSelected(Department department, String chid);

    void onFormMessage(SalesIQFormMessage message);
}
