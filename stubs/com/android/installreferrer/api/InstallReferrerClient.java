// Stand-in for the Play Install Referrer Library (com.android.installreferrer.api): a local
// referrer client that connects with OK (posted to the main looper) and answers an organic
// referrer ("utm_source=google-play&utm_medium=organic") with this install's first-install
// time as both timestamps.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    private static final String ORGANIC_REFERRER = "utm_source=google-play&utm_medium=organic";

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        private InstallReferrerResponse() {
        }
    }

    private final Context context;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always OK here, and onInstallReferrerServiceDisconnected is never called.
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    public void endConnection() {
    }

    /**
     * Answers with no connection needed, where the real client throws IllegalStateException until
     * startConnection has succeeded.
     */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        long installSeconds = 0;
        try {
            installSeconds = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown package: keep 0.
        }
        return new ReferrerDetails(ORGANIC_REFERRER, installSeconds, installSeconds);
    }
}
