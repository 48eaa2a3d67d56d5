/*
 * Gets the row position and the popup's own list, which the popup then redraws.
 */
package com.common.lib.listener;

import com.common.lib.c.AccountInfo;

import java.util.List;

/** Told to remove a saved account from the drop-down's list. */
public interface AccountRemoveListener {
    void onRemove(int position, List<AccountInfo> items);
}
