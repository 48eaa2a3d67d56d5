/*
 * Success gets the token, the user id and an autoLogin flag; failure gets a code and a message.
 */
package com.common.lib.shouldnguessistener;

/** The app's login listener. */
public interface LoginListener {
    void onLoginSuccess(String token, String user_id, boolean autoLogin);

    void onLoginFailed(int errorCode, String errorMsg);
}
