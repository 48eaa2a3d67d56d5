/*
 * Called once the user confirms a dialog, such as deleting a saved account.
 */
package com.common.lib.listener;

/** Told when a dialog is confirmed. */
public interface ConfirmListener {
    void onConfirm();
}
