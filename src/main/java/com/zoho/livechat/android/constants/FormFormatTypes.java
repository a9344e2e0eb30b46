/*
 * Four distinct int codes, 1 to 4, one per form field format.
 */
package com.zoho.livechat.android.constants;

public class FormFormatTypes {

    public static final int TEXT = 1;
    public static final int EMAIL = 2;
    public static final int PHONE = 3;
    public static final int DEPARTMENT = 4;
}
