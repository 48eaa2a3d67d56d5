/*
 * A single callback with no arguments, so the listener learns only that the tap happened.
 */
package com.common.lib.shouldnguessistener;

/** Told when the float menu's switch account is tapped. */
public interface FloatAccountChangeListener {
    void onsuccess();
}
