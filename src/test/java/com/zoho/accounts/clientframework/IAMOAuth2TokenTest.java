package com.zoho.accounts.clientframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IAMOAuth2TokenTest {

    static IAMOAuth2Token token(long validUpto) {
        return new IAMOAuth2Token("{\"scopes\":\"a,b\",\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"token_type\":\"Bearer\",\"expires_in\":" + validUpto + "}");
    }

    @Test
    public void accessTokenIsWithheldOnceExpired() {
        IAMOAuth2Token valid = token(System.currentTimeMillis() + 60_000);
        assertFalse(valid.hasExpired());
        assertEquals("at-1", valid.getAuthToken());
        IAMOAuth2Token expired = token(System.currentTimeMillis() - 1);
        assertTrue(expired.hasExpired());
        assertNull(expired.getAuthToken());
        assertEquals("rt-1", expired.getRefreshToken());
    }
}
