/*
 * Two outcomes: initSuccess passes an int code, while initError passes no detail at all.
 */
package com.common.lib.shouldnguessistener;

/** Told how the SDK's activation ended. */
public interface ActiveListener {
    void initSuccess(int code);

    void initError();
}
