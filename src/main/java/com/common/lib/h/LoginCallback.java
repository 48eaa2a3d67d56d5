/*
 * Receives the server's raw reply body, or a failure code and message.
 */
package com.common.lib.h;

/** Outcome of a third-party token sign-in with the server. */
public interface LoginCallback {
    void onSuccess(String response);

    void onFailed(int code, String message);
}
