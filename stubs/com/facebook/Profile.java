// Stand-in for the Facebook Android SDK (com.facebook): the public profile of the signed-in
// Facebook user; the current one is set by the local login stand-in and cleared on logout.
package com.facebook;

public class Profile {
    private static Profile current;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }
}
