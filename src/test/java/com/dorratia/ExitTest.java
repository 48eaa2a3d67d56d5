/*
 * Checks that exit shows an ExitDialog and reports exitSuccess at once. Cancel then only dismisses
 * the dialog and does not finish the game activity.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.common.lib.dialog.ExitDialog;
import com.common.lib.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends SdkTestSupport {

    @Test
    public void exitShowsDialogAndCancelClosesIt() {
        initChannel();
        channel.exit(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        // exitSuccess is already reported while the dialog is showing, before any button is
        // pressed.
        assertTrue(reports.contains("exitSuccess"));

        dialog.findViewById(ResourceUtil.getId(game, "exit_cancel_btn")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(false, game.isFinishing());
    }
}
