/*
 * Checks that what the local portal server holds reaches the app through the public portal SDK
 * calls. It covers the configuration stored after initDesk, push registration and removal, the
 * list and profile calls, and the error codes of failing calls. PortalTestBase starts the server
 * once per class, initializes the SDK before each test and resets both afterwards. Expected values
 * are read from server.state(), the JSON the server answers from, so assertions compare against
 * the served data rather than copied constants. Results are captured with Recorder callbacks and
 * awaited, and signIn is needed before calls that require a user.
 */
package com.zoho.desk.asap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;

import org.junit.Test;

import portalstub.PortalTestSupport;

public class PortalSdkTest extends PortalTestBase {

    @Test
    public void initDeskStoresServerConfiguration() throws Exception {
        ZohoDeskPrefUtil prefs = ZohoDeskPrefUtil.getInstance(context);
        // The configuration arrives from an asynchronous fetch started by initDesk, so every
        // preference read below must wait until isInitFetchDone turns true.
        PortalTestSupport.await(prefs::isInitFetchDone);
        assertEquals("pk-7001", prefs.getDeskKey());
        assertEquals("5001", prefs.getDepartmentId());
        assertTrue(prefs.isKBVisisble() && prefs.isForumVisible() && prefs.isPushAllowed());
        assertEquals(2, prefs.getLocales().size());
        assertEquals("Europe/London", prefs.getBusinessHoursPreference().getTimeZone());
        // The stored desk domain equals the local server's url, which shows the values above came
        // from that server.
        assertEquals(server.url(), prefs.getDeskDomain());
    }

    @Test
    public void pushRegistrationAndUnregistrationReachServer() throws Exception {
        // The array is taken from the server state before the calls, and later size and isEmpty
        // checks still see it change, so the server updates this same array.
        JsonArray registrations = server.state().getAsJsonArray("pushRegistrations");
        // Push is enabled before the user signs in, and the test then waits on isPushRegistered
        // instead of on a callback, so the registration is only checked once sign-in has
        // completed.
        sdk.enablePush("fcm-token-1");
        signIn();
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isPushRegistered);
        assertEquals(1, registrations.size());
        assertEquals("fcm-token-1", registrations.get(0).getAsJsonObject().get("nfId").getAsString());
        // The install id the server recorded must match the one the SDK stored, tying the
        // registration to this install.
        assertEquals(ZohoDeskPrefUtil.getInstance(context).getInsId(), registrations.get(0).getAsJsonObject().get("insId").getAsString());
        sdk.disablePush("fcm-token-1");
        // Unregistering completes asynchronously, so the test polls until the server's
        // registration list is empty.
        PortalTestSupport.await(registrations::isEmpty);
    }

    @Test
    public void dataCallsReturnWhatTheServerHolds() throws Exception {
        signIn();
        JsonObject db = server.state();
        // Recorder turns the callback interface into a proxy, and the typed await casts the first
        // callback argument to the expected response type.
        var tickets = new Recorder<>(ZDPortalCallback.TicketsCallback.class);
        ZDPortalTicketsAPI.getTicketsList(tickets.callback, null);
        assertEquals(field(db.getAsJsonArray("tickets").get(0), "subject"), tickets.<TicketsList>await().getData().get(0).getSubject());

        var articles = new Recorder<>(ZDPortalCallback.ArticlesCallback.class);
        ZDPortalKBAPI.getArticlesList(articles.callback, null);
        assertEquals(db.getAsJsonArray("kbArticles").size(), articles.<KBArticlesList>await().getData().size());

        var topics = new Recorder<>(ZDPortalCallback.CommunityTopicsCallback.class);
        ZDPortalCommunityAPI.getTopics(topics.callback, null);
        // Only topics whose status is not Draft count; for example, four server topics with one
        // draft must give a list of three.
        long published = db.getAsJsonArray("communityTopics").asList().stream().filter(t -> !field(t, "status").equals("Draft")).count();
        assertEquals(published, topics.<DeskTopicsList>await().getData().size());

        var departments = new Recorder<>(ZDPortalCallback.DepartmensCallback.class);
        ZDPortalAPI.getDepartments(departments.callback, null);
        // Index 1 rather than 0 checks that the list keeps the server's order past its first
        // entry.
        assertEquals(field(db.getAsJsonArray("departments").get(1), "name"), departments.<DepartmentsList>await().getData().get(1).getName());

        var profile = new Recorder<>(ZDPortalCallback.UserDetailsCallback.class);
        ZDPortalAPI.getProfileDetails(profile.callback);
        assertEquals(field(db.get("profile"), "emailId"), profile.<DeskUserProfile>await().getEmailId());
    }

    /**
     * Reads one string property of a JSON object element; a missing property makes get return null
     * and the call fails with a NullPointerException.
     */
    static String field(JsonElement item, String name) {
        return item.getAsJsonObject().get(name).getAsString();
    }

    @Test
    public void failuresCarryTheErrorCodes() throws Exception {
        // Lets the fetch from the @Before init finish before the SDK is reset and pointed
        // elsewhere.
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isInitFetchDone);
        // Points the SDK at a local address named unreachable by this test, so every call made
        // after the re-init below fails to connect.
        System.setProperty("desk_domain", "http://127.0.0.1:9/");
        try {
            // The reset and re-init make the SDK pick up the changed domain.
            PortalTestSupport.resetSdk();
            initDesk();
            var unreachable = new Recorder<>(ZDPortalCallback.DepartmensCallback.class);
            ZDPortalAPI.getDepartments(unreachable.callback, null);
            assertEquals(ZDPortalException.ERROR_CODE_SERVER_EXCEPTION, unreachable.awaitError().getErrorCode());
            // A failed configuration fetch leaves isInitFetchDone false.
            assertFalse(ZohoDeskPrefUtil.getInstance(context).isInitFetchDone());
        } finally {
            // Starting the server again in finally restores the local server for the remaining
            // steps even when an assertion above fails.
            PortalTestSupport.start();
        }
        PortalTestSupport.resetSdk();
        initDesk();

        // No user is signed in after this re-init, so a call that needs one reports
        // ERROR_CODE_UN_AUTHENTICATED.
        var signedOut = new Recorder<>(ZDPortalCallback.TicketsCallback.class);
        ZDPortalTicketsAPI.getTicketsList(signedOut.callback, null);
        assertEquals(ZDPortalException.ERROR_CODE_UN_AUTHENTICATED, signedOut.awaitError().getErrorCode());

        signIn();
        var missing = new Recorder<>(ZDPortalCallback.TicketDetailsCallback.class);
        // An unknown ticket id yields the same server-exception code as the unreachable host, not
        // a separate not-found code.
        ZDPortalTicketsAPI.getTicketDetails(missing.callback, "t-404", null);
        assertEquals(ZDPortalException.ERROR_CODE_SERVER_EXCEPTION, missing.awaitError().getErrorCode());
    }
}
