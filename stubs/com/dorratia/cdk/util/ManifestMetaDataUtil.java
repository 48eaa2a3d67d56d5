// Stand-in for the Dorratia host SDK (com.dorratia.cdk.util): reads one <meta-data> value of
// the application from the manifest, as a String.
package com.dorratia.cdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ManifestMetaDataUtil {
    private ManifestMetaDataUtil() {
    }

    /** The meta-data value for key as a String (numbers too), or null when absent. */
    public static String getMetaDataInApplicaiton(Application application, String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
