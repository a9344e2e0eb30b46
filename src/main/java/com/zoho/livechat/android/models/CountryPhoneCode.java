package com.zoho.livechat.android.models;

/**
 * A country's name and its telephone calling code ("+44").
 */
public class CountryPhoneCode {

    private final String name;
    private final String code;

    public CountryPhoneCode(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
