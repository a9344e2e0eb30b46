package com.zoho.desk.supportez

import com.google.firebase.provider.FirebaseInitProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric

// Robolectric installs no manifest provider: start Firebase's init provider as a device would, before the activity.
class FirebaseInitRule : ExternalResource() {
    override fun before() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.zoho.desk.supportez.firebaseinitprovider")
    }
}
