// Stand-in for Google Play services (com.google.android.gms.common.api): the failure of a
// Play services call; its message starts with the status code (12501 = sign-in cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(statusCode + ": " + (statusCode == 12501 ? "sign-in cancelled" : "api error"));
    }
}
