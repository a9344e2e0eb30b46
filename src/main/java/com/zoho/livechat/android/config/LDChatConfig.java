/*
 * Holds process-wide chat state in static fields that other code sets and reads through plain
 * accessors: pending request objects, the last file attachment's metadata, an operation callback,
 * one view per activity, the SDK-open flag and a public visitor chat object. Two methods act
 * rather than store. setUnsent marks stuck outgoing messages as failed in the chat message
 * provider and broadcasts a chat list refresh. connectToWMS either starts the shared LDPEXUtil or
 * asks it to reconnect. Every caller shares one copy of this state.
 */
package com.zoho.livechat.android.config;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.CloseChat;
import com.zoho.livechat.android.api.JoinProActiveChat;
import com.zoho.livechat.android.api.MissedVisitor;
import com.zoho.livechat.android.comm.PXRAddVisitor;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.operation.OperationCallback;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.LDPEXUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.HashMap;

public class LDChatConfig {

    private static OperationCallback operationCallback;

    private static PXRAddVisitor addVisitor;
    private static SalesIQMessageAttachment fileMetaData;

    private static JoinProActiveChat joinProActive;

    private static CloseChat closeChat;
    private static MissedVisitor missedVisitor;
    /**
     * Keyed by the activity's hashCode, so adding a view for the same key replaces the earlier
     * one.
     */
    private static HashMap<Integer, ViewGroup> addviews = new HashMap<>();
    private static LDPEXUtil pexutil = new LDPEXUtil();
    public static VisitorChat chatObject = new VisitorChat();

    private static boolean sdk_opened = false;


    public static void setAddVisitRequest(PXRAddVisitor visitRequest) {
        addVisitor = visitRequest;
    }

    public static void setFileMetaData(SalesIQMessageAttachment metaData) {
        fileMetaData = metaData;
    }

    public static SalesIQMessageAttachment getFileMetaData() {
        return fileMetaData;
    }

    public static PXRAddVisitor getAddVisitRequest() {
        return addVisitor;
    }

    public static void setJoinProActive(JoinProActiveChat join) {
        joinProActive = join;
    }

    public static JoinProActiveChat getJoinProActive() {
        return joinProActive;
    }

    public static Long getServerTime() {
        // A missing preference falls back to "0", so the result is then the raw current time. A
        // stored value that is not a whole number makes Long.valueOf throw NumberFormatException.
        String sTimeString = DeviceConfig.getPreferences().getString("stime", String.valueOf(0));
        Long sTime = Long.valueOf(sTimeString);
        Long currentTime = System.currentTimeMillis();
        // Subtracts the stored value from the device clock. For example, with stime 1000 and
        // currentTimeMillis 5000 this returns 4000.
        return currentTime - sTime;
    }


    public static void setUnsent() {
        try {
            ContentValues cv = new ContentValues();
            // Every matched row gets the FAILURE status value.
            cv.put("STATUS", ZohoLDContract.MSGSTATUS.FAILURE.value());

            // Matches rows whose status is at or below the SENT value and whose type is one of the
            // four listed values.
            String selection = "STATUS<=? and ( TYPE=? or TYPE=? or TYPE=? or TYPE=?)";
            String[] selectionargs = new String[]{String.valueOf(ZohoLDContract.MSGSTATUS.SENT.value()),
                    String.valueOf(3),
                    String.valueOf(38),
                    String.valueOf(4),
                    String.valueOf(7)};

            ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.ChatMessage.contenturi, cv, selection, selectionargs);


            // Sent on the "receivelivechat" action with message "refreshchatlist", so listeners
            // can reload the list after the update. Any exception in the update or broadcast is
            // only logged.
            Intent localbroadcastintent = new Intent("receivelivechat");
            localbroadcastintent.putExtra("message", "refreshchatlist");
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(localbroadcastintent);
        } catch (Exception e) {
            Log.e(DeviceConfig.getLogName(), e.toString());
        }
    }

    public static ViewGroup getView(Activity activity) {
        // A null activity gets null instead of throwing on hashCode.
        if (activity == null) {
            return null;
        }
        return addviews.get(activity.hashCode());
    }

    public static void removeView(Activity activity) {
        // A null activity is ignored rather than throwing on hashCode.
        if (activity != null) {
            addviews.remove(activity.hashCode());
        }
    }

    public static void addView(Activity currentActivity, ViewGroup view) {
        if (currentActivity != null) {
            addviews.put(currentActivity.hashCode(), view);
        }
    }

    public static OperationCallback getOperationCallback() {
        return operationCallback;
    }

    public static void setOperationCallback(OperationCallback operationCallback) {
        LDChatConfig.operationCallback = operationCallback;
    }

    public static void connectToWMS() {
        try {
            // Does nothing unless all three checks pass. An exception from any step is only
            // logged.
            if (LiveChatUtil.isSupportedVersion() && LiveChatUtil.isEmbedAllowed() && LiveChatUtil.isAppEnabled()) {
                // A non-alive util is started. An already-running one is asked to connect again
                // instead.
                if (!pexutil.isAlive()) {
                    pexutil.start();
                } else {
                    pexutil.connectToWMS();
                }
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    public static LDPEXUtil getPexUtil() {
        return pexutil;
    }

    public static boolean isSdkOpened() {
        return sdk_opened;
    }

    public static void setSDKOpenStatus(boolean flag) {
        sdk_opened = flag;
    }

    public static void setCloseChat(CloseChat closeChat) {
        LDChatConfig.closeChat = closeChat;
    }

    public static CloseChat getCloseChat() {
        return closeChat;
    }

    public static void setMissedVisitor(MissedVisitor setMissedVisitor) {
        LDChatConfig.missedVisitor = setMissedVisitor;
    }

    public static MissedVisitor getMissedVisitor() {
        return missedVisitor;
    }
}
