// Stand-in for the Facebook Android SDK (com.facebook): routes activity results to the
// callbacks registered on it (see LoginManager.registerCallback).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** True when a callback was registered for requestCode and got the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
