package com.zoho.desk.asap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.response.TicketsList;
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

    static void signIn(ZohoDeskPortalSDK sdk) throws Exception {
        ZohoDeskPrefUtil prefs = ZohoDeskPrefUtil.getInstance(ApplicationProvider.getApplicationContext());
        PortalTestSupport.await(prefs::isInitFetchDone);
        Recorder<ZDPortalCallback.SetUserCallback> signedIn = new Recorder<>(ZDPortalCallback.SetUserCallback.class);
        sdk.setUserToken("user-token-1", signedIn.callback);
        signedIn.await();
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

    @Test
    public void pushRegistrationAndUnregistrationReachServer() throws Exception {
        signIn(sdk);
        JsonArray registrations = server.state().getAsJsonArray("pushRegistrations");
        sdk.enablePush("fcm-token-1");
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isPushRegistered);
        assertEquals(1, registrations.size());
        assertEquals("fcm-token-1", registrations.get(0).getAsJsonObject().get("nfId").getAsString());
        assertEquals(ZohoDeskPrefUtil.getInstance(context).getInsId(), registrations.get(0).getAsJsonObject().get("insId").getAsString());
        sdk.disablePush("fcm-token-1");
        PortalTestSupport.await(registrations::isEmpty);
    }

    @Test
    public void dataCallsReturnWhatTheServerHolds() throws Exception {
        signIn(sdk);
        Recorder<ZDPortalCallback.TicketsCallback> tickets = new Recorder<>(ZDPortalCallback.TicketsCallback.class);
        ZDPortalTicketsAPI.getTicketsList(tickets.callback, null);
        assertEquals("Refund for cancelled trip", tickets.<TicketsList>await().getData().get(0).getSubject());

        Recorder<ZDPortalCallback.ArticlesCallback> articles = new Recorder<>(ZDPortalCallback.ArticlesCallback.class);
        ZDPortalKBAPI.getArticlesList(articles.callback, null);
        assertEquals(3, articles.<KBArticlesList>await().getData().size());

        Recorder<ZDPortalCallback.CommunityTopicsCallback> topics = new Recorder<>(ZDPortalCallback.CommunityTopicsCallback.class);
        ZDPortalCommunityAPI.getTopics(topics.callback, null);
        assertEquals(2, topics.<DeskTopicsList>await().getData().size());

        Recorder<ZDPortalCallback.DepartmensCallback> departments = new Recorder<>(ZDPortalCallback.DepartmensCallback.class);
        ZDPortalAPI.getDepartments(departments.callback, null);
        assertEquals("Billing", departments.<DepartmentsList>await().getData().get(1).getName());

        Recorder<ZDPortalCallback.UserDetailsCallback> profile = new Recorder<>(ZDPortalCallback.UserDetailsCallback.class);
        ZDPortalAPI.getProfileDetails(profile.callback);
        assertEquals("alex.morgan@example.com", profile.<DeskUserProfile>await().getEmailId());
    }

    @Test
    public void failuresCarryTheErrorCodes() throws Exception {
        Recorder<ZDPortalCallback.TicketsCallback> signedOut = new Recorder<>(ZDPortalCallback.TicketsCallback.class);
        ZDPortalTicketsAPI.getTicketsList(signedOut.callback, null);
        assertEquals(ZDPortalException.ERROR_CODE_UN_AUTHENTICATED, signedOut.awaitError().getErrorCode());

        signIn(sdk);
        Recorder<ZDPortalCallback.TicketDetailsCallback> missing = new Recorder<>(ZDPortalCallback.TicketDetailsCallback.class);
        ZDPortalTicketsAPI.getTicketDetails(missing.callback, "t-404", null);
        assertEquals(ZDPortalException.ERROR_CODE_SERVER_EXCEPTION, missing.awaitError().getErrorCode());
    }
}
