/*
 * An immutable department record whose id, name and availability are fixed at construction.
 */
package com.zoho.livechat.android;

public class SIQDepartment {
    public final String id;
    public final String name;
    public final boolean available;

    public SIQDepartment(String id, String name, boolean available) {
        this.id = id;
        this.name = name;
        this.available = available;
    }
}
