/*
 * Connects to a custom tabs service, preferring Chrome, and opens a URL in it for its host
 * activity, falling back to WebViewActivity. The constructor resolves the toolbar color and binds
 * immediately. On connection the owner's callback runs first, then the browser is warmed up and
 * the URL is pre-fetched through a session created lazily and shared with the launch. If binding
 * fails, the host activity is marked as not closed by the user, finished, and the URL opens in the
 * WebView instead.
 */
package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

class ChromeTabUtil {

    private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
    private String url = null;
    private Activity activity = null;
    private int color;
    private CustomTabsServiceConnection connection = null;
    private CustomTabsSession session = null;

    private CustomTabsClient tabClient;
    private ServiceCallback callback;

    ChromeTabUtil(Activity activity, String url, int color, ServiceCallback callback) {
        //initializing variables
        this.activity = activity;
        this.url = url;

        // -1 is the sentinel for "use the theme's colorPrimary", so a caller cannot pass the color
        // int -1 itself.
        if (color != -1) {
            this.color = color;
        } else {
            this.color = ContextCompat.getColor(activity, Util.getColorID("colorPrimary", activity));
        }
        this.callback = callback;
        bind();
    }

    /**
     * Creates at most one session per connected client and clears it when no client is connected;
     * the builder then gets a null session.
     */
    private CustomTabsSession getSession() {
        if (tabClient == null) {
            session = null;
        } else if (session == null) {
            session = tabClient.newSession(new CustomTabsCallback() {
                @Override
                public void onNavigationEvent(int navigationEvent, Bundle extras) {

                }
            });
        }
        return session;
    }

    private void bind() {
        if (tabClient != null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                ChromeTabUtil.this.tabClient = client;
                // The owner's callback runs before warmup, so a launch inside it creates the
                // session that the prefetch below reuses.
                callback.connected(tabClient);
                client.warmup(0);
                CustomTabsSession session = getSession();
                if(session!=null) {
                    session.mayLaunchUrl(Uri.parse(url), null, null);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                ChromeTabUtil.this.tabClient = null;
                callback.disconnected();
            }
        };

        // Prefer Chrome; otherwise use the first installed package supporting custom tabs.
        ArrayList<String> packages = getCustomTabsPackages(activity.getApplicationContext());
        String packageNameToBind = CUSTOM_TAB_PACKAGE_NAME;
        // For example, packages [X, Y] without Chrome binds X; an empty list still attempts
        // Chrome.
        if(packages.size() != 0 && !packages.contains(CUSTOM_TAB_PACKAGE_NAME)){
            packageNameToBind = packages.get(0);
        }

        boolean result = CustomTabsClient.bindCustomTabsService(activity.getApplicationContext(), packageNameToBind, connection);
        // Unbinding here also nulls the client and session; connection is cleared afterwards so
        // later unBind calls return early.
        if(!result){
            unBind();
            connection = null;
            // Casts the host to ChromeTabActivity and clears its cancel flag so finishing it does
            // not report a user cancellation.
            if(activity instanceof Activity) {
                ((ChromeTabActivity) activity).setUserClosing();
                activity.finish();
            }
            launchWebView(activity.getApplicationContext(),url);
        }
    }

    void unBind() {
        // Returns early when nothing was bound; unbindService failures are only logged so
        // onDestroy can always call this.
        if (connection == null) {
            return;
        }
        try {
            activity.getApplicationContext().unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabClient = null;
        session = null;
    }

    private CustomTabsIntent buildCustomTabsIntent() {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession());
        builder.setShowTitle(true);
        builder.setToolbarColor(color);
        return builder.build();
    }

    void launchChromeTab() {
        launchChromeTab(false);
    }

    void launchChromeTab(boolean forceWebView) {
        try {
            // Devices at SDK 14 or lower always get the WebView.
            if (forceWebView || Build.VERSION.SDK_INT <= 14) {
                launchWebView(activity.getApplicationContext(), url);
            } else {
                CustomTabsIntent customTabsIntent = buildCustomTabsIntent();
                Intent intent = customTabsIntent.intent;
                // The flag is set on the intent held by customTabsIntent, so launchUrl uses it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customTabsIntent.launchUrl(activity, Uri.parse(url));
            }
        } catch (ActivityNotFoundException ex) {
            // Reached when no activity can handle the custom tab intent.
            launchWebView(activity.getApplicationContext(),url);
        }
    }

    private void launchWebView(Context context,String url){
        Intent intent = new Intent(context, WebViewActivity.class);
        // NEW_TASK is needed because the application context, not an activity, starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.zoho.accounts.url",url);
        context.startActivity(intent);
    }

    interface ServiceCallback {
        void connected(CustomTabsClient tabClient);

        void disconnected();
    }

    /**
     *
     * @param context any context
     * @return List of applications on the device which support chrome custom tabs
     */
    private static ArrayList<String> getCustomTabsPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        // The URL only serves to find browsers that handle plain https VIEW intents.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.accounts.example"));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // MATCH_ALL on M and later returns every handler, not just the default one.
            resolvedActivityList = pm.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL);
        } else {
            resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        }

        ArrayList<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }
        return packagesSupportingCustomTabs;
    }
}
