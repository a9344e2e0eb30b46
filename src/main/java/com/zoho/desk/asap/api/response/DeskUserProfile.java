/*
 * Carries a user's profile as read-only strings. UpdateProfileRequest hands one of these to its
 * callback after a profile update succeeds.
 */
package com.zoho.desk.asap.api.response;

public class DeskUserProfile {
    private String id;
    private String fullName;
    private String emailId;
    private String phone;
    private String timeZone;
    private String photoURL;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhone() {
        return phone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getPhotoURL() {
        return photoURL;
    }
}
