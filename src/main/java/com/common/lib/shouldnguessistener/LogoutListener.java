/*
 * A logout success carries nothing, and a failure carries only a message string with no code.
 */
package com.common.lib.shouldnguessistener;

/** The app's logout listener. */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed(String message);
}
