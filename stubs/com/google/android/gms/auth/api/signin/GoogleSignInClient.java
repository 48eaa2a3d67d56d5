// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): signs a local user in.
// The sign-in intent (action com.google.android.gms.auth.SIGN_IN) already carries a locally made
// account whose id is stable (from a fixed local seed); handing that intent back as result data
// to GoogleSignIn.getSignedInAccountFromIntent signs that account in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    static final String EXTRA_ID = "com.google.android.gms.auth.extra.ID";
    static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.extra.ID_TOKEN";
    static final String EXTRA_EMAIL = "com.google.android.gms.auth.extra.EMAIL";
    static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.extra.DISPLAY_NAME";
    static final String EXTRA_GIVEN_NAME = "com.google.android.gms.auth.extra.GIVEN_NAME";

    private static final String LOCAL_USER_ID;

    static {
        UUID seed = UUID.nameUUIDFromBytes("local-google-user".getBytes(StandardCharsets.UTF_8));
        long digits = Math.floorMod(seed.getMostSignificantBits(), 1_000_000_000_000_000_000L);
        LOCAL_USER_ID = "1" + String.format("%018d", digits);
    }

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        // The local sign-in needs neither: every sign-in gives the same local account.
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_ID, LOCAL_USER_ID);
        intent.putExtra(EXTRA_ID_TOKEN, "google-id-token-" + LOCAL_USER_ID);
        intent.putExtra(EXTRA_EMAIL, "player" + LOCAL_USER_ID.substring(LOCAL_USER_ID.length() - 6) + "@example.com");
        intent.putExtra(EXTRA_DISPLAY_NAME, "Local Player");
        intent.putExtra(EXTRA_GIVEN_NAME, "Local");
        return intent;
    }

    /** Nothing is kept signed in locally, so signing out completes at once. */
    public Task<Void> signOut() {
        return new CompletedTask<>(null, null);
    }

    /** A task that is complete from the start, with a result or a failure. */
    static final class CompletedTask<T> extends Task<T> {
        private final T result;
        private final Exception failure;

        CompletedTask(T result, Exception failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
            if (failure != null) {
                if (exceptionType.isInstance(failure)) {
                    throw exceptionType.cast(failure);
                }
                throw new IllegalStateException(failure);
            }
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
            listener.onComplete(this);
            return this;
        }
    }
}
