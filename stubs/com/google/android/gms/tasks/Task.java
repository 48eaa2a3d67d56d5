// Stand-in for Google Play services tasks (com.google.android.gms.tasks): the result of an
// asynchronous call. The sign-in stand-in only makes tasks that are already complete.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<T> {
    /** The result; throws the task's failure when it is of exceptionType. */
    public abstract <X extends Throwable> T getResult(Class<X> exceptionType) throws X;

    /** Calls listener with this task once it is complete. */
    public abstract Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener);
}
