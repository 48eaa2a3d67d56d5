// Stand-in for the Facebook Android SDK (com.facebook): the access token of the signed-in
// Facebook user; the current one is set by the local login stand-in and cleared on logout.
package com.facebook;

public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expiresAtMillis;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        this.expiresAtMillis = System.currentTimeMillis() + LIFETIME_MILLIS;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
