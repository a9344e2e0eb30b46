package com.zoho.accounts.clientframework;

/**
 * <p>Returns response from callback on methods which retrieving Access Token or Remote Token</p>
 */
public final class IAMToken {

    private IAMErrorCodes status;
    private String token;
    private long expiresIn;

    @Override
    public String toString() {
        return "token='" + token +
                ", expiresIn=" + expiresIn +
                ", status=" + status;

    }

    public IAMToken(String token, long expiresIn){
        this(token, expiresIn, IAMErrorCodes.OK);
    }

    public IAMToken(String token, long expiresIn, IAMErrorCodes status) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.status = status;
    }


    protected IAMErrorCodes getStatus() {
        return status;
    }

    /**
     * <p>
     * This will return Access Token
     *
     * @return Access Token
     */
    public String getToken(){
        return token;
    }

    /**
     * <p>
     * This will return the expiry value of the token in Milli Seconds
     *
     * @return expiry value in Milli Seconds
     */
    public long getExpiresIn(){
        return expiresIn;
    }
}
