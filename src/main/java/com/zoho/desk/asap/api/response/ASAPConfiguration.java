/*
 * Holds the portal settings read as one object: client ids, client credentials and domains, chat
 * keys, locale and search choices, business hours, and four visibility flags. The flags come from
 * JSON keys that start with "is", which @SerializedName maps onto fields named without that
 * prefix.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ASAPConfiguration {
    private String appSecretId;
    private String portalId;
    private String clientId;
    private String clientSecretId;
    private String clientAuthDomain;
    private String deskDomain;
    private String departmentId;
    private String forumCategoryId;
    private String chatSDKAppKey;
    private String chatSDKAccessKey;
    private String chatSDKAppKeyWithDC;
    private String kbArticleCSSVersion;
    private String primaryLocale;
    private String searchScope;
    /**
     * locales has no initializer, so it stays null rather than empty when no value is set.
     */
    private List<ASAPLocale> locales;
    private BusinessHoursPreference businessHoursPref;
    /**
     * Gson fills forumsVisible from the key isForumsVisible. Renaming the field leaves the key
     * unchanged, but changing the annotation changes which key is read.
     */
    @SerializedName("isForumsVisible")
    private boolean forumsVisible;
    @SerializedName("isKBVisible")
    private boolean kbVisible;
    @SerializedName("isHelpCenterPublic")
    private boolean helpCenterPublic;
    @SerializedName("isPushNotifAllowed")
    private boolean pushNotifAllowed;

    public String getAppSecretId() {
        return appSecretId;
    }

    public String getPortalId() {
        return portalId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecretId() {
        return clientSecretId;
    }

    public String getClientAuthDomain() {
        return clientAuthDomain;
    }

    public String getDeskDomain() {
        return deskDomain;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getForumCategoryId() {
        return forumCategoryId;
    }

    public String getChatSDKAppKey() {
        return chatSDKAppKey;
    }

    public String getChatSDKAccessKey() {
        return chatSDKAccessKey;
    }

    public String getChatSDKAppKeyWithDC() {
        return chatSDKAppKeyWithDC;
    }

    public String getKbArticleCSSVersion() {
        return kbArticleCSSVersion;
    }

    public String getPrimaryLocale() {
        return primaryLocale;
    }

    public String getSearchScope() {
        return searchScope;
    }

    public List<ASAPLocale> getLocales() {
        return locales;
    }

    public BusinessHoursPreference getBusinessHoursPref() {
        return businessHoursPref;
    }

    public boolean isForumsVisible() {
        return forumsVisible;
    }

    /**
     * isKBVisisble returns kbVisible, which is read from the key isKBVisible.
     */
    public boolean isKBVisisble() {
        return kbVisible;
    }

    public boolean isHelpCenterPublic() {
        return helpCenterPublic;
    }

    /**
     * Booleans default to false, so a missing flag reads as not allowed or not visible.
     */
    public boolean isPushNotifAllowed() {
        return pushNotifAllowed;
    }
}
