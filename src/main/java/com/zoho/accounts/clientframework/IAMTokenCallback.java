package com.zoho.accounts.clientframework;

/**
 * <p>Interface for notifying the result of Token Fetch</p>
 */
public interface IAMTokenCallback {

    /**
     * <p>Notifies when the token fetching is started</p>
     */
    void onTokenFetchInitiated();

    /**
     * <p>Notifies when the token fetching is success</p>
     * @param iamToken the fetched token
     *
     */
    void onTokenFetchComplete(IAMToken iamToken);

    /**
     * <p>
     * Notifies when the token fetching is failed </p>
     * @param errorcode error caused while token fetching
     *
     */
    void onTokenFetchFailed(IAMErrorCodes errorcode);
}
