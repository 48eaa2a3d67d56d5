/*
 * Checks channel init. Against the fake server, init calls sdk/getSs and sdk/active once each and
 * stores URL data and the pid "123". With the server stopped, no initSuccess is reported within 4
 * s and no URL data is stored.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.common.lib.collectorideasmmpbean.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

    @Test
    public void initActivatesAgainstTheServerAndTellsTheHost() {
        initChannel();
        assertEquals(1, server.count("sdk/getSs"));
        assertEquals(1, server.count("sdk/active"));
        assertNotNull(AppState.getInstance().getUrlData());
        assertEquals("123", AppState.getInstance().getGameParams().getPid());
    }

    @Test
    public void withNoServerTheHostIsNeverToldSuccess() {
        server.stop();
        channel.init(game, callback);
        long end = System.currentTimeMillis() + 4000;
        // waitFor serves here as a 4-second wait in real time, so that a late success report would
        // still be caught.
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(reports.contains("initSuccess"));
        assertEquals(null, AppState.getInstance().getUrlData());
    }
}
