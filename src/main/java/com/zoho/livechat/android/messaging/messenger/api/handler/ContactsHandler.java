/*
 * Contact-list event callbacks, all empty, registered through ZohoMessenger.setContactsHandler.
 * The class implements no interface, so a subclass must match each signature exactly, and a
 * mismatched override compiles as a separate new method.
 */
package com.zoho.livechat.android.messaging.messenger.api.handler;

import java.util.Hashtable;

public class ContactsHandler {

    public void onReinit(Hashtable contactDetails, String scode) {
    }

    public void onUpdate(Hashtable updateDetails) {
    }

    public void onStatusChange(String sClientName, String sEnNation, String sUserName, String Status, String sEMailID,
                               String sDisplayName) {
    }

    /**
     * Argument order varies between callbacks: sEMailID is second in onInvite and onAdd but fifth
     * in onAccept and onDelete, so match arguments by position.
     */
    public void onInvite(String sEnNation, String sEMailID, String sUserName, String Status, String sDisplayMsg,
                         String sInviteMsg, String sGroupName) {
    }

    public void onAdd(String sEnNation, String sEMailID, String sUserName, String Status, String sGroupName,
                      String sDisplayName, String sInviteMsg) {
    }

    /**
     * onRemove takes two status strings, sStatus and status, in fifth and sixth place.
     */
    public void onRemove(String sClientName, String sEnNation, String sEMailID, String sUserName, String sStatus,
                         String status, String sDisplayName) {
    }

    public void onAccept(String sDisplayMsg, String sUserName, String sEnNation, String Status, String sEMailID,
                         String sDisplayName, String sGroupName) {
    }

    public void onDelete(String sDisplayMsg, String sUserName, String sEnNation, String Status, String sEMailID,
                         String sDisplayName, String sGroupName) {
    }
}
