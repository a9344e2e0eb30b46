/*
 * One-method callback that receives an operation's name and its untyped data.
 */
package com.zoho.livechat.android.operation;

public interface OperationCallback {
    void handle(String operation, Object data);
}
