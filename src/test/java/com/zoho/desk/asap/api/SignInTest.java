/*
 * Tests the sign-in life cycle of the portal user: setting a user token, the browser login flow of
 * the accounts library, refreshing an expired access token, being signed out when the refresh
 * token is refused, and logout. Before each test the configuration fetch is awaited and a
 * clear-data contract is registered, so a sign-out started inside the SDK also clears the portal
 * preferences. Tokens are read and changed where the accounts library stores them, as JSON under
 * TOKEN_KEY, which lets a test force an expired token or an unknown refresh token without
 * involving the server.
 */
package com.zoho.desk.asap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zoho.accounts.clientframework.ChromeTabActivity;
import com.zoho.accounts.clientframework.IAMClientSDK;
import com.zoho.accounts.clientframework.IAMErrorCodes;
import com.zoho.accounts.clientframework.IAMToken;
import com.zoho.accounts.clientframework.IAMTokenCallback;
import com.zoho.accounts.clientframework.WebViewActivity;
import com.zoho.accounts.clientframework.prefutil.NewSharedPref;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import portalstub.PortalTestSupport;

public class SignInTest extends PortalTestBase {

    /**
     * Key under which the accounts library's stored preferences hold the token as a JSON object.
     */
    static final String TOKEN_KEY = "com.zoho.accounts.data";

    @Before
    public void awaitConfigAndRegisterClearData() throws Exception {
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isInitFetchDone);
        // the clear-data contract the common module registers, which signs the portal user out
        ZohoDeskAPIImpl.getInstance().registerClearDataContract(c -> ZohoDeskPrefUtil.getInstance(c).clearPreference());
    }

    /**
     * Rewrites one field of the stored token JSON; the value is stored as its string form, so 0
     * becomes "0". A token must already be stored, which signIn ensures.
     */
    void changeStoredToken(String field, Object value) {
        NewSharedPref pref = new NewSharedPref(context);
        JsonObject token = JsonParser.parseString(pref.getFromStoredPref(TOKEN_KEY)).getAsJsonObject();
        token.addProperty(field, value.toString());
        pref.setIntoStoredPref(TOKEN_KEY, token.toString());
    }

    /**
     * Starts a profile call and returns the recorder without waiting, so the caller chooses await
     * or awaitError.
     */
    Recorder<ZDPortalCallback.UserDetailsCallback> profile() {
        var profile = new Recorder<>(ZDPortalCallback.UserDetailsCallback.class);
        ZDPortalAPI.getProfileDetails(profile.callback);
        return profile;
    }

    @Test
    public void userTokenSignsInAndFetchesProfile() throws Exception {
        var refused = new Recorder<>(ZDPortalCallback.SetUserCallback.class);
        // An empty token is refused through the callback with a message, and the user stays signed
        // out.
        sdk.setUserToken("", refused.callback);
        assertEquals("User token cannot be empty", refused.awaitError().getErrorMsg());
        assertFalse(sdk.isUserSignedIn());

        signIn();
        assertTrue(sdk.isUserSignedIn());
        assertEquals("alex.morgan@example.com", ZohoDeskPrefUtil.getInstance(context).getCurrentUserEmailID());

        // a new app process reads the signed-in user back from what was stored (before init signs in again)
        PortalTestSupport.resetSdk();
        // After resetSdk the user id and name are read back from the stored preferences rather
        // than from memory.
        assertEquals("u-1", ZohoDeskPrefUtil.getInstance(context).getCurrentUserID());
        assertEquals("Alex Morgan", ZohoDeskPrefUtil.getInstance(context).getCurrentUserName());
    }

    @Test
    public void browserSignInFetchesAndStoresTokens() throws Exception {
        IAMClientSDK iam = IAMClientSDK.getInstance(context);
        iam.setRedirUrl("supportez://oauth");
        // Stays null until the fetch completes, then holds whether the library already counted the
        // user as signed in when onTokenFetchComplete ran.
        AtomicReference<Boolean> signedInOnComplete = new AtomicReference<>();
        iam.presentLoginScreen(context, new IAMTokenCallback() {
            public void onTokenFetchInitiated() {
            }

            public void onTokenFetchComplete(IAMToken token) {
                signedInOnComplete.set(iam.isUserSignedIn());
            }

            public void onTokenFetchFailed(IAMErrorCodes code) {
            }
        }, null, Color.BLACK);
        // a device with no custom-tab browser: the tab falls back to the WebView
        shadowOf((Application) context).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // The chrome tab activity is built from the intent presentLoginScreen started; with custom
        // tabs unbindable it starts the WebView activity, whose intent is taken next.
        Robolectric.buildActivity(ChromeTabActivity.class, shadowOf((Application) context).getNextStartedActivity()).create();
        Intent webIntent = shadowOf((Application) context).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, webIntent).setup().get();

        // The login url is opened directly without following redirects, so the Location header
        // carries the redirect the login page would send.
        HttpURLConnection login = (HttpURLConnection) new URL(webIntent.getStringExtra("com.zoho.accounts.url")).openConnection();
        login.setInstanceFollowRedirects(false);
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The redirect is handed to the WebView client as if the page had navigated to it, which
        // starts the token fetch.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, login.getHeaderField("Location"));
        PortalTestSupport.await(() -> signedInOnComplete.get() != null);
        assertTrue(signedInOnComplete.get());
        // Handling the redirect also finishes the WebView activity.
        assertTrue(web.isFinishing());
    }

    @Test
    public void expiredAccessTokenIsRefreshedBeforeACall() throws Exception {
        signIn();
        // expires_in holds an absolute time in milliseconds, as the assertion below compares it
        // with currentTimeMillis, so 0 marks the access token as already expired.
        changeStoredToken("expires_in", 0);
        assertEquals("Alex Morgan", profile().<DeskUserProfile>await().getFullName());
        JsonObject stored = JsonParser.parseString(new NewSharedPref(context).getFromStoredPref(TOKEN_KEY)).getAsJsonObject();
        // The refresh replaced the stored expiry with a time in the future.
        assertTrue(stored.get("expires_in").getAsLong() > System.currentTimeMillis());
    }

    @Test
    public void refusedRefreshTokenSignsTheUserOut() throws Exception {
        signIn();
        changeStoredToken("expires_in", 0);
        changeStoredToken("refresh_token", "rt-unknown");
        // Resetting and initializing again makes the SDK start from the altered stored token.
        PortalTestSupport.resetSdk();
        initDesk();
        // The @Before steps are repeated for the re-initialized SDK so the clear-data contract is
        // registered again.
        awaitConfigAndRegisterClearData();
        // The refused refresh makes the profile call fail as unauthenticated and signs the portal
        // user out.
        assertEquals(ZDPortalException.ERROR_CODE_UN_AUTHENTICATED, profile().awaitError().getErrorCode());
        assertFalse(sdk.isUserSignedIn());
    }

    @Test
    public void logoutUnregistersPushRevokesTokensAndClearsData() throws Exception {
        signIn();
        sdk.enablePush("fcm-token-1");
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isPushRegistered);
        // The registration is confirmed before logout so the zero counts below show that logout
        // removed it.
        assertEquals(1, server.state().getAsJsonArray("pushRegistrations").size());
        var logout = new Recorder<>(ZDPortalCallback.LogoutCallback.class);
        sdk.logout(logout.callback);
        logout.await();
        assertEquals(0, server.state().getAsJsonArray("pushRegistrations").size());
        // An empty refreshTokens object on the server shows the refresh token was revoked.
        assertEquals(0, server.state().getAsJsonObject("refreshTokens").size());
        // The accounts library signs out asynchronously, so the test polls for it.
        PortalTestSupport.await(() -> !IAMClientSDK.getInstance(context).isUserSignedIn());
        assertFalse(sdk.isUserSignedIn());
    }

    @Test
    public void logoutReportsAFailedConfigurationFetch() throws Exception {
        signIn();
        // The server's configuration now names a different app id than the one initDesk passes, so
        // the configuration fetch after the re-init below does not succeed.
        server.state().getAsJsonObject("config").addProperty("appId", "another-app");
        PortalTestSupport.resetSdk();
        initDesk();
        var logout = new Recorder<>(ZDPortalCallback.LogoutCallback.class);
        sdk.logout(logout.callback);
        // Logout reports the failed configuration fetch through its callback as an exception.
        logout.awaitError();
    }
}
