package com.zoho.desk.asap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortalSdkTest {

    static PortalServer server;
    final Context context = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalTestSupport.start();
        PortalTestSupport.resetSdk();
    }

    @Before
    public void initDesk() {
        ZohoDeskPortalSDK.getInstance(context).initDesk(0L, "YOUR_APP_ID", ZohoDeskPortalSDK.DataCenter.US);
    }

    @After
    public void resetSdk() throws Exception {
        PortalTestSupport.resetSdk();
        server.reset();
    }

    @Test
    public void initDeskStoresServerConfiguration() throws Exception {
        ZohoDeskPrefUtil prefs = ZohoDeskPrefUtil.getInstance(context);
        PortalTestSupport.await(prefs::isInitFetchDone);
        assertEquals("pk-7001", prefs.getDeskKey());
        assertEquals("dep-1", prefs.getDepartmentId());
        assertTrue(prefs.isKBVisisble() && prefs.isForumVisible() && prefs.isPushAllowed());
        assertEquals(2, prefs.getLocales().size());
        assertEquals("Europe/London", prefs.getBusinessHoursPreference().getTimeZone());
        assertEquals(server.url(), prefs.getDeskDomain());
    }
}
