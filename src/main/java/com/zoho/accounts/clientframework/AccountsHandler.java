/*
 * Keeps one OAuth access token loaded from shared preferences and hands it to callers, refreshing
 * it with the stored refresh token when the caller asks for a fresh one or it has expired. The
 * constructor deserializes the saved token into currentToken, and every later call reads and
 * updates that same object. A refresh runs on an AsyncTask. refreshAccessToken writes the new
 * access token and expiry back into currentToken and persists it, then onPostExecute reports
 * success or failure to the callback on the main thread.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.accounts.clientframework.prefutil.NewSharedPref;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONObject;

class AccountsHandler {

    /**
     * Seven minutes in milliseconds, subtracted when forWMS is set so those tokens are treated as
     * expired early.
     */
    private static final long OFFSET_FOR_WMS = 7 * 60 * 1000;//7mins
    /**
     * Shared by the synchronous path and the background refresh, which mutates it in place rather
     * than replacing it.
     */
    private IAMOAuth2Token currentToken = null;
    private Context mContext = null;

    public AccountsHandler(Context context) {
        mContext = context;
        NewSharedPref sharedPref = new NewSharedPref(context);
        // The whole token is stored as one serialized string under this key; the refresh below
        // writes it back under the same key.
        String tokenString = sharedPref.getFromStoredPref("com.zoho.accounts.data", null);
        currentToken = new IAMOAuth2Token(tokenString);
    }

    /**
     * Passes the stored token's own scopes, so the scope comparison in the overload always matches
     * and a still-valid token is delivered directly.
     */
    public void getAuthToken(final IAMTokenCallback tokenCallback, final boolean clearToken, final boolean forWMS) {
        getAuthToken(currentToken.getScopes(), tokenCallback, clearToken, forWMS);
    }

    public void getAuthToken(String scopes, final IAMTokenCallback tokenCallback, final boolean clearToken, final boolean forWMS) {
        if (tokenCallback != null) {
            // Always fires before either the immediate result or the background refresh.
            tokenCallback.onTokenFetchInitiated();
        }
        boolean isTokenValid = true;
        // Normalized so that scope lists differing only in order compare equal below.
        String tempScope = getOrderedScopes(scopes);

        if (clearToken || (currentToken != null && currentToken.hasExpired())) {
            isTokenValid = false;
        }

        if (!isTokenValid) {
            //refresh the token
            new AsyncTask<Void, Void, IAMToken>() {
                @Override
                protected IAMToken doInBackground(Void... params) {
                    try {
                        IAMToken refreshed = refreshAccessToken(currentToken, forWMS);
                        if (refreshed == null) {
                            throw new Exception("");
                        }
                        return refreshed;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Turns any failure into a token with a null value and a status derived
                        // from the exception message, which onPostExecute routes to
                        // onTokenFetchFailed.
                        return new IAMToken(null, 0L, Util.getErrorCode(e.getMessage()));
                    }
                }

                @Override
                protected void onPostExecute(IAMToken result) {
                    super.onPostExecute(result);
                    if (result.getToken() != null) {
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchComplete(result);
                        }
                    } else {
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchFailed(result.getStatus());
                        }
                    }
                }
            }.execute();
            // Returning here keeps the possibly stale token from also being delivered
            // synchronously.
            return;
        }

        if (scopes == null || getOrderedScopes(currentToken.getScopes()).equalsIgnoreCase(tempScope)) {
            if (tokenCallback != null) {
                tokenCallback.onTokenFetchComplete(new IAMToken(currentToken.getAuthToken(), currentToken.getMillisRemaining()));
            }
        } else if (tokenCallback != null) {
            tokenCallback.onTokenFetchFailed(IAMErrorCodes.invalid_scope);
        }
    }

    /**
     * Sorts and de-duplicates comma-separated scopes; for example "b,a,b" becomes the set {a,b},
     * is joined as ",a,b", and the leading comma is cut to give "a,b". Input without a comma,
     * including null, is returned unchanged.
     */
    private String getOrderedScopes(String scopes) {
        if (scopes != null && scopes.contains(",")) {
            StringBuilder tempBuilder = new StringBuilder();
            TreeSet<String> tempTree = new TreeSet<String>();
            tempTree.addAll(Arrays.asList(scopes.split(",")));
            Iterator<String> iterator = tempTree.iterator();
            while (iterator.hasNext()) {
                tempBuilder.append(",").append(iterator.next());
            }
            scopes = tempBuilder.toString().substring(1);
        }
        return scopes;
    }

    /**
     * Adds expiryTime as-is to the current time in milliseconds; for example, with forWMS and
     * expiryTime 3600000 the result is now + 3600000 − 420000 = now + 3180000.
     */
    static long calculateExpiry(long expiryTime, boolean forWMS) {
        long expiresAt;
        if (forWMS) {
            expiresAt = System.currentTimeMillis() + expiryTime - OFFSET_FOR_WMS;
        } else {
            expiresAt = System.currentTimeMillis() + expiryTime;
        }
        return expiresAt;
    }

    /**
     * Posts a refresh_token grant as form data to the token endpoint. Returns null without any
     * network call when no refresh token is stored, and throws with the server's error text when
     * the response has no access_token.
     */
    IAMToken refreshAccessToken(IAMOAuth2Token token,boolean forWMS) throws Exception {
        IAMToken res = null;
        IAMClientSDK sdk = IAMClientSDK.getInstance(mContext);
        String clientId = sdk.getClientID();
        String clientSecret = sdk.getClientSecret();
        String refreshToken = token.getRefreshToken();
        if (refreshToken != null) {
            StringBuilder dataQuery = new StringBuilder();
            dataQuery.append("client_id=").append(clientId);
            dataQuery.append("&client_secret=").append(clientSecret);
            dataQuery.append("&refresh_token=").append(refreshToken);
            dataQuery.append("&grant_type=refresh_token");

            String TOKEN_URL = URLUtil.getIAMOAuthTokenURL(mContext);
            String result = NetworkingUtil.connectToPOSTData(TOKEN_URL, dataQuery.toString()).getResponse();
            JSONObject obj = new JSONObject(result);
            if (obj.has("access_token")) {
                String token2 = obj.getString("access_token");
                long expiry = obj.getLong("expires_in");
                expiry = calculateExpiry(expiry,forWMS);

                //update the token
                token.setAuthToken(token2);
                // validUpto holds an absolute time, not a duration, and hasExpired in getAuthToken
                // is checked against it.
                token.setValidUpto(expiry);

                //update in the SharedPref
                new NewSharedPref(mContext).setIntoStoredPref("com.zoho.accounts.data", token.toString());

                res = new IAMToken(token2, expiry);
            } else {
                // Left empty when the response carries no error field, so the thrown message is
                // then blank.
                String error = "";
                if (obj.has("error")) {
                    error = obj.getString("error");
                }
                throw new Exception(error);
            }
        }
        return res;
    }
}
