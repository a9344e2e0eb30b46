/*
 * Shared setup for the portal SDK tests under Robolectric. The local portal server starts once per
 * test class, each test gets a freshly initialized SDK, and after each test both the SDK and the
 * server data are reset so no sign-in or data change carries over. Subclasses call signIn when a
 * call needs a user, and call initDesk again after resetSdk to start the SDK as a new process
 * would.
 */
package com.zoho.desk.asap.api;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

/** Starts the portal server replacement and the portal SDK as MyApplication does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class PortalTestBase {

    static PortalServer server;
    final Context context = ApplicationProvider.getApplicationContext();
    ZohoDeskPortalSDK sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalTestSupport.start();
        PortalTestSupport.resetSdk();
    }

    @Before
    public void initDesk() {
        PortalTestSupport.nameNetworks(context);
        sdk = ZohoDeskPortalSDK.getInstance(context);
        sdk.initDesk(0L, "YOUR_APP_ID", ZohoDeskPortalSDK.DataCenter.US);
    }

    @After
    public void resetSdk() throws Exception {
        PortalTestSupport.resetSdk();
        server.reset();
    }

    void signIn() throws Exception {
        // The user token is only set once the configuration fetch is done, matching the order the
        // SDK needs.
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isInitFetchDone);
        var signedIn = new Recorder<>(ZDPortalCallback.SetUserCallback.class);
        sdk.setUserToken("user-token-1", signedIn.callback);
        // await throws an AssertionError if sign-in reported an exception, so a failed sign-in
        // stops the test here.
        signedIn.await();
    }
}
