package com.zoho.desk.asap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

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

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {

    static final String TOKEN_KEY = "com.zoho.accounts.data";
    static PortalServer server;
    final Context context = ApplicationProvider.getApplicationContext();
    ZohoDeskPortalSDK sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalTestSupport.start();
        PortalTestSupport.resetSdk();
    }

    @Before
    public void initDesk() throws Exception {
        PortalTestSupport.nameNetworks(context);
        sdk = ZohoDeskPortalSDK.getInstance(context);
        sdk.initDesk(0L, "YOUR_APP_ID", ZohoDeskPortalSDK.DataCenter.US);
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isInitFetchDone);
        // the clear-data contract the common module registers, which signs the portal user out
        ZohoDeskAPIImpl.getInstance().registerClearDataContract(c -> ZohoDeskPrefUtil.getInstance(c).clearPreference());
    }

    @After
    public void resetSdk() throws Exception {
        PortalTestSupport.resetSdk();
        server.reset();
    }

    void changeStoredToken(String field, Object value) {
        NewSharedPref pref = new NewSharedPref(context);
        JsonObject token = JsonParser.parseString(pref.getFromStoredPref(TOKEN_KEY)).getAsJsonObject();
        token.addProperty(field, value.toString());
        pref.setIntoStoredPref(TOKEN_KEY, token.toString());
    }

    DeskUserProfile profile(boolean expectSuccess) throws Exception {
        Recorder<ZDPortalCallback.UserDetailsCallback> profile = new Recorder<>(ZDPortalCallback.UserDetailsCallback.class);
        ZDPortalAPI.getProfileDetails(profile.callback);
        if (!expectSuccess) {
            assertEquals(ZDPortalException.ERROR_CODE_UN_AUTHENTICATED, profile.awaitError().getErrorCode());
            return null;
        }
        return profile.await();
    }

    @Test
    public void userTokenSignsInAndFetchesProfile() throws Exception {
        Recorder<ZDPortalCallback.SetUserCallback> refused = new Recorder<>(ZDPortalCallback.SetUserCallback.class);
        sdk.setUserToken("", refused.callback);
        assertEquals("User token cannot be empty", refused.awaitError().getErrorMsg());
        assertFalse(sdk.isUserSignedIn());

        PortalSdkTest.signIn(sdk);
        assertTrue(sdk.isUserSignedIn());
        assertEquals("alex.morgan@example.com", ZohoDeskPrefUtil.getInstance(context).getCurrentUserEmailID());
        assertEquals(1, server.state().getAsJsonObject("refreshTokens").size());
    }

    @Test
    public void browserSignInFetchesAndStoresTokens() throws Exception {
        IAMClientSDK iam = IAMClientSDK.getInstance(context);
        iam.setRedirUrl("supportez://oauth");
        AtomicReference<IAMToken> token = new AtomicReference<>();
        iam.presentLoginScreen(context, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                token.set(iamToken);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes errorCodes) {
            }
        }, null, Color.BLACK);
        // a device with no custom-tab browser: the tab falls back to the WebView
        shadowOf((Application) context).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        Intent tab = shadowOf((Application) context).getNextStartedActivity();
        Robolectric.buildActivity(ChromeTabActivity.class, tab).create();
        Intent webIntent = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), webIntent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, webIntent).setup().get();

        HttpURLConnection login = (HttpURLConnection) new URL(webIntent.getStringExtra("com.zoho.accounts.url")).openConnection();
        login.setInstanceFollowRedirects(false);
        String redirect = login.getHeaderField("Location");
        WebView view = findWebView(web);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);
        PortalTestSupport.await(() -> token.get() != null);
        assertTrue(iam.isUserSignedIn());
        assertTrue(web.isFinishing());
    }

    static WebView findWebView(android.app.Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void expiredAccessTokenIsRefreshedBeforeACall() throws Exception {
        PortalSdkTest.signIn(sdk);
        changeStoredToken("expires_in", 0);
        assertEquals("Alex Morgan", profile(true).getFullName());
        JsonObject stored = JsonParser.parseString(new NewSharedPref(context).getFromStoredPref(TOKEN_KEY)).getAsJsonObject();
        assertTrue(stored.get("expires_in").getAsLong() > System.currentTimeMillis());
    }

    @Test
    public void refusedRefreshTokenSignsTheUserOut() throws Exception {
        PortalSdkTest.signIn(sdk);
        changeStoredToken("expires_in", 0);
        changeStoredToken("refresh_token", "rt-unknown");
        PortalTestSupport.resetSdk();
        initDesk();
        profile(false);
        assertFalse(sdk.isUserSignedIn());
    }

    @Test
    public void logoutUnregistersPushRevokesTokensAndClearsData() throws Exception {
        PortalSdkTest.signIn(sdk);
        sdk.enablePush("fcm-token-1");
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isPushRegistered);
        assertEquals(1, server.state().getAsJsonArray("pushRegistrations").size());
        Recorder<ZDPortalCallback.LogoutCallback> logout = new Recorder<>(ZDPortalCallback.LogoutCallback.class);
        sdk.logout(logout.callback);
        logout.await();
        assertEquals(0, server.state().getAsJsonArray("pushRegistrations").size());
        assertEquals(0, server.state().getAsJsonObject("refreshTokens").size());
        PortalTestSupport.await(() -> !IAMClientSDK.getInstance(context).isUserSignedIn());
        assertFalse(sdk.isUserSignedIn());
    }
}
