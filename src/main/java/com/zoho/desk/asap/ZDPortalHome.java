package com.zoho.desk.asap;

import android.app.Activity;
import android.content.Intent;

import com.zoho.desk.asap.activities.DeskNavigationActivity;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.common.ZDPortalConfiguration;
import com.zoho.desk.asap.utils.ZDPortalHomeUtil;

/**
 * Opens the portal home: {@link DeskNavigationActivity} with a drawer of the modules that the
 * {@link ZDPHomeConfiguration} and the portal allow.
 */
public class ZDPortalHome {

    public static void init() {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZDPortalConfiguration.init();
            ZDPortalHomeUtil.getInstance().init();
        }
    }

    public static void show(Activity activity, ZDPHomeConfiguration homeConfiguration) {
        if (ZDPortalHomeUtil.getInstance().checkInit()) {
            Intent intent = new Intent(activity, DeskNavigationActivity.class);
            intent.putExtra("homeConfiguration", homeConfiguration);
            activity.startActivity(intent);
        }
    }
}
