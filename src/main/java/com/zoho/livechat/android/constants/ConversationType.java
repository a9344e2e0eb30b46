/*
 * Six conversation states; reordering them changes each ordinal() and compareTo result.
 */
package com.zoho.livechat.android.constants;

public enum ConversationType {
    CONNECTED, WAITING, OPEN, CLOSED, MISSED, ENDED;

}
