/*
 * Shared base for the Robolectric tests. Before each test it clears the SDK's static state and
 * starts a stub server on a free port that carries the SDK's traffic. It then gives the
 * application a game's meta-data and creates a plain game activity and a Channel that has run
 * applicationInit. After each test the server stops. Tests call initChannel first, drive screens
 * through launchNext or startNext, and let waitFor run the main looper. They assert on the reports
 * list, toasts and the server's request counts.
 */
package com.dorratia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.common.lib.bestsellerterriblepwidget.FloatViewManager;
import com.common.lib.bestsellerterriblepwidget.LoadingDialog;
import com.common.lib.bestsellerterriblepwidget.FloatWindowManager;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.pouchesdemesnemmpbase.GameBaseCommonApi;
import com.dorratia.cdk.DorratiaCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sdkserver.StubServer;

/**
 * Plays the host for the tests: a game activity whose manifest meta-data is a game's, the channel
 * plug-in the host SDK loads, a callback that records the host's reports, and the stub server the
 * SDK's own hosts reach through the proxy setting.
 */
public abstract class SdkTestSupport {
    protected StubServer server;
    protected Application app;
    protected Activity game;
    protected Channel channel;
    /**
     * A copy-on-write list lets the test thread stream over the reports while callbacks add to
     * them, with no ConcurrentModificationException.
     */
    protected final List<String> reports = new CopyOnWriteArrayList<>();

    /**
     * Each callback appends one line: the event name, then the code and message, or the JSON for
     * loginSuccess. Tests match on these prefixes.
     */
    protected final DorratiaCallback callback = new DorratiaCallback() {
        public void initSuccess() { reports.add("initSuccess"); }
        public void initFail(String msg) { reports.add("initFail " + msg); }
        public void loginSuccess(JSONObject params, boolean switchAccount) { reports.add("loginSuccess " + params); }
        public void loginFail(String msg, int code) { reports.add("loginFail " + code + " " + msg); }
        public void logoutSuccess() { reports.add("logoutSuccess"); }
        public void exitSuccess() { reports.add("exitSuccess"); }
        public void paySuccess(String msg) { reports.add("paySuccess " + msg); }
        public void payFail(String msg, int code) { reports.add("payFail " + code + " " + msg); }
        public void eventLog(String msg, int code) { reports.add("eventLog " + code + " " + msg); }
    };

    @Before
    public void setUpHost() throws Exception {
        // Runs before anything in this test touches the SDK, so singletons from the previous test
        // do not carry over.
        resetSdk();
        // Port 0 lets the system pick a free port, which server.port() reports afterwards.
        server = StubServer.start(0);
        server.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // The meta-data is in place before the game activity and the Channel are created and
        // applicationInit runs.
        giveGameMetaData(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new Channel();
        channel.applicationInit(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What a game's manifest gives; digits come back as Integers, as aapt stores them. */
    static void giveGameMetaData(Application app) {
        Bundle meta = new Bundle();
        meta.putInt("PID", 123);
        meta.putInt("GID", 45);
        meta.putString("GOOGLE_CLIENT_ID", "game-client-id");
        meta.putInt("PLATFORM_ID", 7);
        meta.putInt("DEBUG_MODE", 1);
        meta.putInt("SHOW_LOG", 1);
        meta.putInt("INIT_CALL_TIME", 3000);
        // Writes into the package info Robolectric keeps for the app, so later package-manager
        // lookups of this package see this Bundle.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = meta;
    }

    /** The SDK keeps singletons; each test starts from a fresh SDK as a new process would. */
    static void resetSdk() throws Exception {
        AppState.clearData();
        // The fields are named as strings and set by reflection. If a name is missing,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        setStatic(GameBaseCommonApi.class, "instance", null);
        setStatic(GameBaseCommonApi.class, "billingClient", null);
        for (String name : new String[]{"windowManager", "floatView", "tipView", "secondaryView", "layoutParams"}) {
            setStatic(FloatWindowManager.class, name, null);
        }
        setStatic(FloatWindowManager.class, "isShowing", false);
        // state is assigned directly, while the other fields go through setStatic.
        FloatWindowManager.state = 0;
        setStatic(FloatViewManager.class, "floatBall", null);
        for (String name : new String[]{"dialogs", "progressBars"}) {
            // The two static lists are emptied in place rather than replaced.
            Field list = LoadingDialog.class.getDeclaredField(name);
            list.setAccessible(true);
            ((List<?>) list.get(null)).clear();
        }
    }

    /**
     * Sets a static field, hence the null receiver. setAccessible opens private fields, but a
     * static final field still makes set throw IllegalAccessException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public void initChannel() {
        // The initSuccess callback is awaited, so every test starts from an initialised channel. A
        // failed init ends in the timeout, whose message shows the reports.
        channel.init(game, callback);
        waitFor(() -> reports.contains("initSuccess"));
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    protected void waitFor(BooleanSupplier condition) {
        // Each round checks the condition, fails once the 15 s have passed, runs every task due on
        // the main looper, then sleeps 10 ms so that background work can post its results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; reports " + reports, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Makes an account on the server, as another device would have. */
    protected void registerAccount(String name, String password) throws Exception {
        // Goes straight to the stub on the loopback address, not through the SDK, so nothing is
        // saved on this device. The reply must contain "code":1.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/sdk/register").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("name=" + name + "&password=" + password + "&password_2=" + password
                + "&channel_id=3&device_id=other-device").getBytes("UTF-8"));
        assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":1"));
    }

    /** Lets the requests under way finish. */
    protected void settle() {
        // With a time condition, waitFor just runs the main looper for about 600 ms, handling
        // whatever results are posted meanwhile.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Creates the screen of the next activity the SDK started, as the system would. */
    public <T extends Activity> T launchNext(Class<T> screen) {
        return startNext(screen).get();
    }

    /** The same, keeping the controller that follows the screen when it is recreated. */
    public <T extends Activity> ActivityController<T> startNext(Class<T> screen) {
        // getNextStartedActivity removes intents from the queue as it reads them. Intents for
        // other screens are dropped on the way and cannot be launched later. The assertion fails
        // once the queue runs out.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(screen.getName()))) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("no " + screen.getSimpleName() + " started", intent != null);
        // The screen is built from the very intent the SDK started, so its extras reach it, and
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
