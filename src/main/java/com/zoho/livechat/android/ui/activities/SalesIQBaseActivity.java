/*
 * Sets the chat theme and the shared image loader on creation, and while started listens to the
 * default network through ConnectivityManager. Each gain or loss reruns one check,
 * DeviceConfig.isConnectedToInternet, on the UI thread and hands the result to every attached
 * BaseFragment.
 */
package com.zoho.livechat.android.ui.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.ui.fragments.BaseFragment;

/**
 * Base of the chat SDK's screens: applies the chat theme and tells the shown fragments when the
 * network comes and goes.
 */
public class SalesIQBaseActivity extends AppCompatActivity {

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            notifyNetworkChange();
        }

        @Override
        public void onLost(Network network) {
            notifyNetworkChange();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so views inflated by subclasses use the chat theme.
        setTheme(ZohoLiveChat.Chat.getTheme());
        super.onCreate(savedInstanceState);
        // Prepares the ImageLoader singleton that view holders call displayImage on.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Registered in onStart and removed in onStop, so fragments hear of network changes
            // only while the screen is visible.
            cm.registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.unregisterNetworkCallback(networkCallback);
        }
    }

    private void notifyNetworkChange() {
        // Network callbacks arrive off the main thread, and fragments may only touch their views
        // on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is re-read rather than taken from the callback, so onAvailable and
                // onLost both report the device's current overall connectivity.
                boolean connected = DeviceConfig.isConnectedToInternet();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BaseFragment && fragment.isAdded()) {
                        ((BaseFragment) fragment).onNetworkChange(connected);
                    }
                }
            }
        });
    }
}
