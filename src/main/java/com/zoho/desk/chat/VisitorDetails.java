/*
 * Holds the guest name, email and contact number that setGuestUserDetails applies.
 */
package com.zoho.desk.chat;

public final class VisitorDetails {
    String name;
    String email;
    String contactNumber;
}
