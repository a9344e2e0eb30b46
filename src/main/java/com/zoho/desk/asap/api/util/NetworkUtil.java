/*
 * Reports whether the device has a connected Wi-Fi or mobile network.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

	/**
	 * Check if Device Online
	 *
	 * @return True/False
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean wifiConnected = false;
		boolean mobileConnected = false;

		// Each network is matched by type name, ignoring case. One connected WIFI or MOBILE entry
		// is enough for true; entries with any other type name never count.
		NetworkInfo[] networkInfos= cm.getAllNetworkInfo();
		for (NetworkInfo nInfo : networkInfos) {
			if (nInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (nInfo.isConnected())
					wifiConnected = true;
			if (nInfo.getTypeName().equalsIgnoreCase("MOBILE"))
				if (nInfo.isConnected())
					mobileConnected = true;
		}
		return wifiConnected || mobileConnected;
	}
}
