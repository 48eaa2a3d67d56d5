// Stand-in for the Google Play services advertising id client
// (com.google.android.gms.ads.identifier): answers a stable, locally made advertising id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class AdvertisingIdClient {
    private static final String LOCAL_ID =
            UUID.nameUUIDFromBytes("local-advertising-id".getBytes(StandardCharsets.UTF_8)).toString();

    private AdvertisingIdClient() {
    }

    /**
     * Unlike Play services, which reads the device's resettable id and can throw, this stub
     * ignores context and always returns one fixed id.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return new Info(LOCAL_ID);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
