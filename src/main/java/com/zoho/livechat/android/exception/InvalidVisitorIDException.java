/*
 * Checked exception that simply hands its message up to Exception.
 */
package com.zoho.livechat.android.exception;

public class InvalidVisitorIDException extends Exception {
    public InvalidVisitorIDException(String message) {
        super(message);
    }
}
