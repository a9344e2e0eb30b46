/*
 * Keeps a saved set of permission names in the preferences from DeviceConfig, and builds a dialog
 * that leads to this app's system settings page. addBlockPermission writes to the set and
 * containsBlockPermission reads it, so a name added once is reported from then on; getAlertDialog
 * does not touch the set and returns a dialog that is already showing.
 */
package com.zoho.livechat.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the permissions the user refused for good; for those the screens explain the need and
 * offer the app's settings instead of asking again.
 */
public class ManifestPermissionUtil {

    private static final String BLOCKED_PERMISSIONS = "siq_blocked_permissions";

    public static void addBlockPermission(String permission) {
        // The stored set is copied before adding because Android does not allow changing the
        // instance getStringSet returns; adding a name already present leaves the set as it was.
        Set<String> blocked = new HashSet<>(DeviceConfig.getPreferences().getStringSet(BLOCKED_PERMISSIONS, new HashSet<String>()));
        blocked.add(permission);
        DeviceConfig.getPreferences().edit().putStringSet(BLOCKED_PERMISSIONS, blocked).apply();
    }

    public static boolean containsBlockPermission(String permission) {
        return DeviceConfig.getPreferences().getStringSet(BLOCKED_PERMISSIONS, new HashSet<String>()).contains(permission);
    }

    public static AlertDialog getAlertDialog(final Activity activity, final int requestCode, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.livechat_permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                // The request code is passed through so the caller's onActivityResult can tell it
                // is returning from the settings page.
                activity.startActivityForResult(intent, requestCode);
            }
        });
        builder.setNegativeButton(R.string.livechat_permission_notnow, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
