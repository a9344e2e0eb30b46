/*
 * OAuth credentials whose params hold the token and its absolute expiry time in milliseconds. PEX
 * reads the expiry to schedule a renewal on a timer that this object owns.
 */
package com.zoho.livechat.android.messaging.wms.common.pex.credentials;

import com.zoho.livechat.android.messaging.wms.common.WMSAuthTypes;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An OAuth token as connection credentials, with the task that renews it before it expires.
 */
public class OauthToken extends PEXCredentials {
    private Timer timer;

    public OauthToken(String token, long expireIn) {
        super(WMSAuthTypes.OAUTH_TOKEN, new Hashtable<String, String>());
        update(token, expireIn);
    }

    public void update(String token, long expireIn) {
        getParams().put("token", token);
        // The expiry is stored as an absolute time: an expireIn of 3600000 at time T stores T +
        // 3600000.
        getParams().put("expires", String.valueOf(System.currentTimeMillis() + expireIn));
    }

    public String getToken() {
        return getParams().get("token");
    }

    public synchronized void scheduleTask(TimerTask renew, long delay) {
        // Cancels any earlier renewal first, so at most one timer is pending. A delay that has
        // already passed is clamped to 0 and runs at once.
        unscheduleTask();
        timer = new Timer(true);
        timer.schedule(renew, Math.max(0, delay));
    }

    public synchronized void unscheduleTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void clearInstance() {
        unscheduleTask();
        getParams().clear();
    }
}
