/*
 * Nests a DeskUserProfile under a profile field, which is null when not set.
 */
package com.zoho.desk.asap.api.response;

public class DeskUserProfileWrapper {
    private DeskUserProfile profile;

    public DeskUserProfile getProfile() {
        return profile;
    }
}
