/*
 * Receives the server's purchase-check data, or a failure code and error.
 */
package com.common.lib.h;

/** Outcome of a purchase check with the server. */
public interface PayCallback {
    void onSuccess(String data);

    void onFailed(int code, String error);
}
