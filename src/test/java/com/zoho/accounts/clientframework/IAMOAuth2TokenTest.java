/*
 * Robolectric tests of token expiry and scope matching. One test builds tokens directly from JSON;
 * the other stores a token in shared preferences and asks the handler for it twice with different
 * scopes.
 */
package com.zoho.accounts.clientframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.accounts.clientframework.prefutil.NewSharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IAMOAuth2TokenTest {

    /**
     * "expires_in" is filled with an absolute time in epoch milliseconds, and the tests treat it
     * as the moment of expiry.
     */
    static IAMOAuth2Token token(long validUpto) {
        return new IAMOAuth2Token("{\"scopes\":\"a,b\",\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"token_type\":\"Bearer\",\"expires_in\":" + validUpto + "}");
    }

    @Test
    public void accessTokenIsWithheldOnceExpired() {
        IAMOAuth2Token valid = token(System.currentTimeMillis() + 60_000);
        assertFalse(valid.hasExpired());
        assertEquals("at-1", valid.getAuthToken());
        // One millisecond in the past is enough for hasExpired. The access token is then withheld
        // while the refresh token stays readable.
        IAMOAuth2Token expired = token(System.currentTimeMillis() - 1);
        assertTrue(expired.hasExpired());
        assertNull(expired.getAuthToken());
        assertEquals("rt-1", expired.getRefreshToken());
    }

    @Test
    public void storedTokenIsGivenOnlyForItsOwnScopes() {
        Context context = ApplicationProvider.getApplicationContext();
        // Seeds the token the handler will find, valid for another minute.
        new NewSharedPref(context).setIntoStoredPref("com.zoho.accounts.data", "{\"scopes\":\"a,b\",\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"expires_in\":" + (System.currentTimeMillis() + 60_000) + "}");
        List<Object> results = new ArrayList<>();
        IAMTokenCallback callback = new IAMTokenCallback() {
            public void onTokenFetchInitiated() {
            }

            public void onTokenFetchComplete(IAMToken token) {
                results.add(token.getToken());
            }

            public void onTokenFetchFailed(IAMErrorCodes code) {
                results.add(code);
            }
        };
        // "b,a" names the stored scopes in another order and gets the token, while "a,c" includes
        // a scope the token lacks and fails with invalid_scope. Checking the list right after both
        // calls relies on the callbacks having run before getAuthToken returned.
        new AccountsHandler(context).getAuthToken("b,a", callback, false, false);
        new AccountsHandler(context).getAuthToken("a,c", callback, false, false);
        assertEquals(Arrays.asList("at-1", IAMErrorCodes.invalid_scope), results);
    }
}
