/*
 * Message-type codes; getNumericType returns the assigned code, not the ordinal, so WM_TXT_MSG has
 * ordinal 4 but code 0xC.
 */
package com.zoho.livechat.android.messaging.messenger.api.constants;

public enum MType {

    ZOHO_MSG(0x1),
    WM_CUSTOM_MSG(0x2),
    WM_CROSSPRD_MSG(0x4),
    WM_JOIN(0xA),
    WM_TXT_MSG(0xC),
    WM_NFY_USERSTATUS(0xD),
    WM_NFY_MEMBERADD(0xE),
    WM_NFY_MEMBERDELETE(0xF),
    WM_NFY_INFOMSG(0x10),
    WM_NFY_TITLECHANGE(0x13),
    WM_NFY_ATTACH(0x14),
    WM_NFY_INVITE(0x15),
    WM_NFY_REMOVE(0x16),
    WM_STATUS_CHANGE(0x17),
    WM_CONTACTS_UPDATE(0x1B),
    WM_CONTACTS_DETAILS(0x34),
    /**
     * Declaration order is not code order: WM_ACS_MSG (0x2B) follows WM_CONTACTS_DETAILS (0x34).
     */
    WM_ACS_MSG(0x2B),
    WM_CONTACTS_MSG(0x66),
    WM_NFY_TYPING(0x68),
    WM_NFY_IDLE(0x69),
    WM_NFY_TXTENTRD(0x6e);
	private int type;

	MType(int mType) {
		type = mType;
	}
	public int getNumericType()
	{
		return type;
	}
}
