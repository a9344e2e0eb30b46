/*
 * Gets the Zoho Desk portal SDK when the application starts, initializes it for the US data center
 * and shares it through a companion property.
 */
package com.zoho.desk.supportez

import android.app.Application
import com.zoho.desk.asap.api.ZohoDeskPortalSDK

class MyApplication : Application() {

    companion object {
        /**
         * Unset until onCreate runs, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var zohoDeskPortalSDKInstnace: ZohoDeskPortalSDK
    }

    override fun onCreate() {
        super.onCreate()

        // Initialize ZohoDesk SDK
        zohoDeskPortalSDKInstnace = ZohoDeskPortalSDK.getInstance(applicationContext)

        zohoDeskPortalSDKInstnace.initDesk(
            0L,
            "YOUR_APP_ID",
            ZohoDeskPortalSDK.DataCenter.US
        )
    }
}
