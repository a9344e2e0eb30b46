package com.zoho.livechat.android;

/**
 * The visitor as handed to a trigger: the details the app set.
 */
public class SIQVisitor {
    private final String name;
    private final String email;
    private final String phone;

    public SIQVisitor(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
