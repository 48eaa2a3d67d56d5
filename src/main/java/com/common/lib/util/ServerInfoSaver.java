/*
 * Stores only the status from the notice's data under server_notice_status; both the notice and
 * its data must be non-null.
 */
package com.common.lib.util;

import android.content.Context;

import com.common.lib.c.ServerNotice;

/** Keeps the status of the server notice. */
public class ServerInfoSaver {

    public static void handle(Context context, ServerNotice notice) {
        PreferenceUtil.put(context, "server_notice_status", notice.getData().getStatus());
    }
}
