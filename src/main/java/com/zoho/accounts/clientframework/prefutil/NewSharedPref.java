/*
 * Wraps one private SharedPreferences file with string getters and a setter that writes
 * synchronously.
 */
package com.zoho.accounts.clientframework.prefutil;

import android.content.Context;
import android.content.SharedPreferences;

/** The sign-in client's private store: the serialized OAuth token lives here under one key. */
public class NewSharedPref {

    private final SharedPreferences prefs;

    public NewSharedPref(Context context) {
        prefs = context.getSharedPreferences("IAMClientSDKPref", Context.MODE_PRIVATE);
    }

    public String getFromStoredPref(String key) {
        // Returns null when the key is absent.
        return getFromStoredPref(key, null);
    }

    public String getFromStoredPref(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setIntoStoredPref(String key, String value) {
        // A null value removes the key, so later reads return the caller's default; commit
        // finishes the write before returning.
        if (value == null) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, value).commit();
        }
    }
}
