/*
 * Form kind strings whose values differ from their names, e.g. INLINE is "classic".
 */
package com.zoho.livechat.android.constants;

public class FormTypes {
    public static final String TRADITIONAL = "general";
    public static final String CONVERSATIONAL = "conversation";
    public static final String INLINE = "classic";
}
