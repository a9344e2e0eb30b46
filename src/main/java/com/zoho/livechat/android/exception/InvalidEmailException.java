/*
 * Checked exception carrying only a message, passed straight to Exception.
 */
package com.zoho.livechat.android.exception;

public class InvalidEmailException extends Exception {
    public InvalidEmailException(String message) {
        super(message);
    }

}
