/*
 * Reads the department list held in the channel map from LiveChatUtil.getAndroidChannel, turning
 * its Hashtable entries into Department objects or looking up a name by id. getValidDepartments
 * builds on getConfiguredDepartmentsInServer and narrows that list three times: by trigger
 * department ids stored in preferences, by the department names set on ZohoLiveChat.Chat, then to
 * one selected id. Every lookup logs and swallows failures, so callers get an empty list or null
 * instead of an exception.
 */
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.Department;

import java.util.ArrayList;
import java.util.Hashtable;

public class DepartmentsUtil {

    /**
     * Returns a new list. It is empty when there is no channel or its departments entry is missing
     * or malformed. If a later entry fails, the departments already converted are kept.
     */
    public static ArrayList<Department> getConfiguredDepartmentsInServer() {
        ArrayList<Department> configuredDepartmentsInServer = new ArrayList<>();
        try {
            Hashtable channel = LiveChatUtil.getAndroidChannel();
            if (channel != null) {
                try {
                    ArrayList departments = (ArrayList) channel.get("departments");
                    for (int i = 0; i < departments.size(); i++) {
                        Hashtable dept = (Hashtable) departments.get(i);
                        configuredDepartmentsInServer.add(new Department(dept));
                    }
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        return configuredDepartmentsInServer;
    }

    public static ArrayList<Department> getValidDepartments(boolean isFromChatSession, String selectedDepartmentId) {
        ArrayList<Department> configuredDepartmentsInServer = getConfiguredDepartmentsInServer();

        if (isFromChatSession) {
            // Trigger filtering applies only to chat-session calls that have a stored value. The
            // stored string is parsed into a list of department ids. If parsing yields null, no
            // department passes and the list becomes empty.
            if (DeviceConfig.getPreferences().getString("trigger_depts", null) != null) {
                ArrayList depts = (ArrayList) HttpDataWraper.getObject(DeviceConfig.getPreferences().getString("trigger_depts", ""));
                ArrayList<Department> filteredDepts = new ArrayList<Department>();
                for (Department department : configuredDepartmentsInServer) {
                    if (depts != null && depts.contains(department.getId())) {
                        filteredDepts.add(department);
                    }
                }
                configuredDepartmentsInServer = filteredDepts;
            }
        }

        ArrayList<Department> validDepartments = new ArrayList<Department>();


        // Name filtering runs only when ZohoLiveChat.Chat has a department name or a list, and the
        // list wins when both are set. Example: Sales (id 1), Support (id 2) and Billing (blank
        // id) with names [Support, Billing] leaves [Support], because blank ids are dropped.
        if (ZohoLiveChat.Chat.getDeptName() != null || ZohoLiveChat.Chat.getDepts() != null) {
            ArrayList<String> eligibleDeptNames = ZohoLiveChat.Chat.getDepts();
            if (eligibleDeptNames == null) {
                eligibleDeptNames = new ArrayList<>();
                eligibleDeptNames.add(ZohoLiveChat.Chat.getDeptName());
            }
            for (Department department : configuredDepartmentsInServer) {
                if (eligibleDeptNames.contains(department.getName()) && department.getId().trim().length() > 0) {
                    validDepartments.add(department);
                }
            }
            // If no name matches, the earlier list is kept whole; names [Unknown] return every
            // configured department.
            if (!validDepartments.isEmpty()) {
                configuredDepartmentsInServer = validDepartments;
            }


            // The selected id narrows the list to one department only when it is found in the
            // current list, and only inside this name branch. An unknown id leaves the list
            // unchanged.
            if (selectedDepartmentId != null) {
                for (Department department : configuredDepartmentsInServer) {
                    if (department.getId().equals(selectedDepartmentId)) {
                        ArrayList<Department> tem = new ArrayList<>();
                        tem.add(department);
                        configuredDepartmentsInServer = tem;
                        break;
                    }

                }
            }

        }

        return configuredDepartmentsInServer;
    }

    /**
     * Scans the raw channel entries and compares ids case-insensitively after
     * LiveChatUtil.getString. Returns the first match's name, or null. A null deptid throws inside
     * the inner try once there is an entry to compare, and that exception is logged.
     */
    public static String getDeptNameFromDeptId(String deptid) {
        String deptName = null;
        try {
            Hashtable channel = LiveChatUtil.getAndroidChannel();
            if (channel != null) {
                try {
                    ArrayList departments = (ArrayList) channel.get("departments");
                    for (int i = 0; i < departments.size(); i++) {
                        Hashtable dept = (Hashtable) departments.get(i);
                        if (deptid.equalsIgnoreCase(LiveChatUtil.getString(dept.get("id")))) {
                            deptName = LiveChatUtil.getString(dept.get("name"));
                            break;
                        }
                    }
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        return deptName;
    }

    /**
     * Uses the same case-insensitive first-match scan, but checks deptid and the departments entry
     * for null first. Returns a full Department, or null when nothing matches.
     */
    public static Department getDepartmentEntity(String deptid) {
        Department dept = null;
        try {
            Hashtable channel = LiveChatUtil.getAndroidChannel();
            if (channel != null && deptid != null) {
                try {
                    ArrayList departments = (ArrayList) channel.get("departments");
                    if (departments != null) {
                        for (int i = 0; i < departments.size(); i++) {
                            Hashtable department = (Hashtable) departments.get(i);
                            if (deptid.equalsIgnoreCase(LiveChatUtil.getString(department.get("id")))) {
                                dept = new Department(department);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        return dept;
    }
}
