/*
 * Declares an empty model type with no fields, constructors or methods.
 */
package com.zoho.livechat.android.models;

public class ChatQueue {
}
