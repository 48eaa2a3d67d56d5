/*
 * Checks the channel's reporting calls after a visitor login. A role report of type 2 reaches the
 * server once through sdk/serverLogin, a type 4 report updates the stored role, and null roles are
 * not sent but yield eventLog callbacks instead. Game events go to Adjust and Firebase Analytics,
 * with tokens and ids taken from the event table that EventJsonUtil loads and Firebase names from
 * the stub server's mapping.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.dorratia.cdk.EventInfo;
import com.dorratia.cdk.EventJsonUtil;
import com.dorratia.cdk.RoleInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReportEventTest extends SdkTestSupport {

    @Test
    public void roleReportsReachTheServerAndNullRolesAreLogged() throws Exception {
        initChannel();
        channel.login(game);
        // Visitor login needs no credentials and gives the user_id under which the server stores
        // roles.
        launchNext(ImpostorsMould.class).findViewById("visitor_login").performClick();
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
        String login = reports.stream().filter(r -> r.startsWith("loginSuccess")).findFirst().get();
        String userId = new JSONObject(login.substring("loginSuccess ".length())).getString("user_id");

        RoleInfo role = new RoleInfo();
        role.setAreaId("s1");
        role.setRoleId("r1");
        role.setRoleName("Hero One");
        role.setRoleLevel(35);
        channel.report(game, 2, role);
        // The wait relies on AppState marking the server-login report as done once the request has
        // succeeded.
        waitFor(() -> AppState.getInstance().isServerLoginReport());
        // The stub stores a role as area, role id, name and level joined by slashes.
        assertEquals("s1/r1/Hero One/35", server.lastRole(userId));

        role.setRoleLevel(36);
        channel.report(game, 4, role);
        // The type 4 report changes the stored level from 35 to 36 without a second serverLogin,
        // as the next line checks.
        waitFor(() -> "s1/r1/Hero One/36".equals(server.lastRole(userId)));
        assertEquals(1, server.count("sdk/serverLogin"));

        channel.report(game, 2, null);
        channel.report(game, 3, null);
        channel.report(game, 4, null);
        List<String> logged = reports.stream().filter(r -> r.startsWith("eventLog"))
                .map(r -> r.substring(0, 14)).collect(Collectors.toList());
        // Three null reports give exactly these two eventLog entries. Only the first 14
        // characters, "eventLog " plus the five-digit code, are compared, so the message text does
        // not matter.
        assertEquals(Arrays.asList("eventLog 10006", "eventLog 10007"), logged);
    }

    @Test
    public void gameEventsGoToAdjustAndFirebaseWithTheEventMapping() {
        // The stub's configuration maps the event name level_up to the Firebase name fb_level_up.
        server.set("event.level_up", "fb_level_up");
        initChannel();
        EventJsonUtil.load("{\"point_type\":\"special\",\"events\":[{\"event_id\":\"e1\",\"event_name\":\"level_up\","
                + "\"event_token\":\"tok1\",\"event_value\":\"1\"}]}");
        // Only the entries added after these counts are compared, so events tracked earlier do not
        // disturb the check.
        int adjustBefore = Adjust.getTrackedEvents().size();
        int firebaseBefore = FirebaseAnalytics.getLoggedEvents().size();
        RoleInfo role = new RoleInfo();

        // The id e1 maps to token tok1 and name level_up, which Firebase receives as fb_level_up.
        // The id "unknown" is in no table and sends nothing.
        channel.gameEventReport(game, "e1", role);
        channel.gameEventReport(game, "unknown", role);
        // The explicit form sends its token and name as given, unmapped.
        channel.gameEventReport(game, "tok2", "tutorial", "1");
        EventInfo issue = new EventInfo();
        issue.setIssueEvent(true);
        issue.setPointName("e1");
        // An issue event is looked up by its point name like an id, so e1 repeats tok1 and
        // fb_level_up, while "unknown" again sends nothing.
        channel.gameEventReport(game, issue, role);
        issue.setPointName("unknown");
        channel.gameEventReport(game, issue, role);
        EventInfo special = new EventInfo();
        // "SPECIAL" matches the table's "special" despite the case. A special event keeps its own
        // token, tok3, and maps its name, giving fb_level_up: six calls, four events.
        special.setPointType("SPECIAL");
        special.setPointName("level_up");
        special.setPointToken("tok3");
        channel.gameEventReport(game, special, role);

        List<String> tokens = Adjust.getTrackedEvents().stream().skip(adjustBefore)
                .map(AdjustEvent::getEventToken).collect(Collectors.toList());
        assertEquals(Arrays.asList("tok1", "tok2", "tok1", "tok3"), tokens);
        List<String> names = FirebaseAnalytics.getLoggedEvents().stream().skip(firebaseBefore)
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("fb_level_up", "tutorial", "fb_level_up", "fb_level_up"), names);
    }
}
