/*
 * Runs the channel flow once on the fixtures SdkTestSupport provides, printing and clearing what
 * the host heard after init and again after the visitor login. The login screen is whatever
 * ImpostorsMould activity is started next, and the run moves on only once a report starting with
 * loginSuccess has arrived.
 */
package com.dorratia.example;

import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.dorratia.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the host SDK that loads the channel plug-in. A game activity with a game's
 * meta-data creates com.dorratia.Channel, calls applicationImplement and init, then login; on the
 * login screen the player taps the visitor login. Every report the host hears is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample extends SdkTestSupport {

    @Test
    public void run() {
        System.out.println("[example] stub server on 127.0.0.1:" + server.port());
        initChannel();
        print();
        channel.login(game);
        ImpostorsMould loginScreen = launchNext(ImpostorsMould.class);
        System.out.println("[example] login screen shown; tapping visitor login");
        loginScreen.findViewById("visitor_login").performClick();
        // Only a report starting with loginSuccess meets this condition; a loginFail report does
        // not.
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
        print();
    }

    private void print() {
        for (String report : reports) {
            System.out.println("[host heard] " + report);
        }
        // Clearing after each print makes the second print show only the reports that arrived
        // after the first.
        reports.clear();
    }
}
