/*
 * Registers an anonymous visitor in one call: it posts to "/visitors/anonymous", saves the
 * returned anonymous_id, zldp and insid under the keys "annonid", "zldp" and "insid", then
 * requests the Android channel.
 */
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.api.GetAndroidChannel;
import com.zoho.livechat.android.config.DeviceConfig;

import java.util.Hashtable;

public class ApiUtil {

    /**
     * Asks the server for an anonymous visitor id, stores it, then fetches the channel.
     */
    public static void getAnnonID() {
        try {
            Hashtable data = (Hashtable) ApiClient.call("POST", "/visitors/anonymous", new Hashtable());
            DeviceConfig.getPreferences().edit()
                    .putString("annonid", LiveChatUtil.getString(data.get("anonymous_id")))
                    .putString("zldp", LiveChatUtil.getString(data.get("zldp")))
                    .putString("insid", LiveChatUtil.getString(data.get("insid")))
                    .apply();
            new GetAndroidChannel().request();
        } catch (Exception e) {
            LiveChatUtil.log(e);
            // Any exception, whether from the call, a response that is not a table, or the channel
            // request, reports onInitError. The listener is then cleared so a later failure does
            // not report again.
            if (ZohoLiveChat.getApplicationManager().getOnInitCompleteListener() != null) {
                ZohoLiveChat.getApplicationManager().getOnInitCompleteListener().onInitError();
                ZohoLiveChat.getApplicationManager().setOnInitCompleteListener(null);
            }
        }
    }
}
