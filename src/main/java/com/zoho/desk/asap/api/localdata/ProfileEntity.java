package com.zoho.desk.asap.api.localdata;

/** One property of the signed-in user's profile, stored as a name/value row. */
public class ProfileEntity {
    public String propName;
    public String propValue;
}
