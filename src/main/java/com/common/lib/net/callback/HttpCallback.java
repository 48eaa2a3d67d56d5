/*
 * HttpRequest calls exactly one of these for each request.
 */
package com.common.lib.net.callback;

/** Outcome of a request; both run on the main thread. */
public interface HttpCallback {
    void onResponseData(String response);

    void onFailureData(int code, String message);
}
