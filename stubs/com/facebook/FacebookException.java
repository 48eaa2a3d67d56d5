// Stand-in for the Facebook Android SDK (com.facebook): a failed Facebook call, e.g. a login
// that ended neither signed in nor cancelled.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
