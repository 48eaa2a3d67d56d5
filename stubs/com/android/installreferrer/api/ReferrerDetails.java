// Stand-in for the Play Install Referrer Library (com.android.installreferrer.api): the referrer
// of this install, as the local referrer client gives it.
package com.android.installreferrer.api;

/**
 * Lacks the real class's server-side timestamps and install version.
 */
public class ReferrerDetails {
    private final String installReferrer;
    private final long referrerClickTimestampSeconds;
    private final long installBeginTimestampSeconds;

    ReferrerDetails(String installReferrer, long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    /** Never launched as a Google Play Instant experience. */
    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
