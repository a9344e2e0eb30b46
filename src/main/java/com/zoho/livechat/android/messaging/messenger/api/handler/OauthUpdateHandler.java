/*
 * Declares the callback contract through which the library asks the host app for an OAuth token.
 */
package com.zoho.livechat.android.messaging.messenger.api.handler;

import com.zoho.livechat.android.messaging.wms.common.pex.credentials.OauthToken;

/**
 * OauthUpdateHandler is used to fetch OauthToken from the Client
 */
public interface OauthUpdateHandler {
    /**
     * The return type is void, so the token reaches the library only through listener.onTokenGot,
     * possibly after fetchToken has returned.
     */
    void fetchToken(OauthTokenListener listener);

    /**
     * This listener method is invoked when you pass OAuth token
     */
    interface OauthTokenListener {
        /**
         * This method is called when passing OAuthToken
         * @param oAuthToken the OAuth token
         */
        void onTokenGot(OauthToken oAuthToken);
    }
}
