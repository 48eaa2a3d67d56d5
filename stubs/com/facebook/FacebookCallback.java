// Stand-in for the Facebook Android SDK (com.facebook): the outcome of a Facebook call
// (success with a result, cancel, or error).
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
