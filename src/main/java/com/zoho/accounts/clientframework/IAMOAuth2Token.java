/*
 * Holds one stored OAuth token record and converts it to and from the JSON kept under
 * IAMConstants.DATA. The constructor parses that JSON, and toString writes the same five keys
 * back. getAuthToken hides the access token once the absolute expiry time in validUpto has passed.
 * IAMClientSDK builds one from the stored string to read the refresh token for revocation, and
 * after login to report the remaining lifetime.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class IAMOAuth2Token {
    private String scopes, authToken, refreshToken, type;
    /**
     * Absolute expiry in epoch milliseconds, read from expires_in. The default -1 makes a record
     * count as expired.
     */
    private long validUpto = -1;
    private Context context;


    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put(IAMConstants.SCOPES , scopes);
            object.put(IAMConstants.ACCESS_TOKEN, authToken);
            object.put(IAMConstants.REFRESH_TOKEN, refreshToken);
            object.put(IAMConstants.TOKEN_TYPE, type);
            object.put(IAMConstants.EXPIRES_IN, validUpto);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidUpto(long validUpto) {
        this.validUpto = validUpto;
    }


    /**
     * Reads the keys in order: scopes, access token, expiry, refresh token, type. If one is
     * missing or of the wrong type, the JSONException is printed and nothing reaches the caller.
     * Fields read before it stay set, and the rest keep null or -1.
     */
    public IAMOAuth2Token(String data) {
        try {
            JSONObject object = new JSONObject(data);
            scopes = object.getString(IAMConstants.SCOPES);
            authToken = object.getString(IAMConstants.ACCESS_TOKEN);
            validUpto = object.getLong(IAMConstants.EXPIRES_IN);
            refreshToken = object.getString(IAMConstants.REFRESH_TOKEN);
            type = object.getString(IAMConstants.TOKEN_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAuthToken(){
        // Returns null rather than the stale token once expired, so callers must handle null.
        if (hasExpired()){
            return null;
        }
        return authToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getType() {
        return type;
    }

    public long getValidUpto() {
        return validUpto;
    }

    boolean hasExpired(){
        return validUpto < System.currentTimeMillis();
    }

    private boolean hasScope(String scope){
        String splits[] = scopes.split(",");
        List<String> scopesList = Arrays.asList(splits);
        return scopesList.contains(scope);
    }

    /**
     * Turns negative after expiry; e.g. validUpto 10000 ms ahead of now gives 10000.
     */
    public long getMillisRemaining(){
        return validUpto - System.currentTimeMillis();
    }

    public String getScopes() {
        return scopes;
    }
}
