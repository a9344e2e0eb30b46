/*
 * Pairs a locale code with its display name, both read-only.
 */
package com.zoho.desk.asap.api.response;

public class ASAPLocale {
    private String locale;
    private String name;

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }
}
