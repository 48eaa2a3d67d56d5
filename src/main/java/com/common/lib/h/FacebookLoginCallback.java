/*
 * Receives a Facebook sign-in's result, its cancellation, or an error message.
 */
package com.common.lib.h;

import com.facebook.login.LoginResult;

/** Outcome of a Facebook sign-in. */
public interface FacebookLoginCallback {
    void onSuccess(LoginResult loginResult);

    void onCancel();

    void onError(String message);
}
