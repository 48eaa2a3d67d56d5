/*
 * Drives channel.pay as the host calls it, with a JSON order, through each branch of the SDK's pay
 * against the fake server. The branches are a null order, no login, the app-switch link, the
 * discount dialog, unpaid and paid Google purchases, a repeated order check, a purchase with no
 * order id, and platform coins. BillingClient.payNextPurchase decides how the next purchase ends.
 * The server counts, host reports, toasts, opened links and the Firebase and Adjust event lists
 * show which branch ran.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.GuideDialog;
import com.common.lib.dialog.OfflinePayDialog;
import com.common.lib.h.PayCallback;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.leapdoubtimmpweb.SocksBladders;
import com.common.lib.pouchesdemesnemmpbase.GameBaseCommonApi;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;
import com.common.lib.util.SignUtil;
import com.dorratia.cdk.PayOrder;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Channel's pay entry, as the host calls it, through every branch of the SDK's pay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestSupport {
    private static final String BASE = "http://test-api.sdk.example/";
    /**
     * This is set per test instance, as JUnit creates one instance for each test. events() uses it
     * to skip Firebase events logged by earlier tests.
     */
    private final int firstEvent = FirebaseAnalytics.getLoggedEvents().size();

    @Test
    public void nullOrderFailsNoLoginToastsAndPluginPayOpensTheWebScreen() throws Exception {
        initChannel();
        // A null order fails at once, and the last report is payFail with code 1.
        channel.pay(game, null, new PayOrder());
        assertTrue(reports.get(reports.size() - 1).startsWith("payFail 1 "));

        // Without a login the pay is refused with a toast and no order check is sent.
        pay("gold_small");
        waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.count("purchase/orderCheckPay"));

        // pluginPay opens the given URL in the web screen unchanged.
        GameBaseCommonApi.getInstance().pluginPay(game, BASE + "page/recharge");
        assertEquals(BASE + "page/recharge", launchNext(SocksBladders.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void appSwitchOpensTheSignedAppLink() throws Exception {
        server.set("apk_switch", "1");
        login();
        pay("gold_small");
        String url = nextView().getDataString();
        assertTrue(url, url.startsWith("appscheme://apphost.example/appinfo?"));
        // The signed part is the text between '?' and "&sign=". The signature starts 6 characters
        // after "&sign=", as that marker is 6 characters long.
        String query = url.substring(url.indexOf('?') + 1, url.indexOf("&sign="));
        assertEquals(SignUtil.sign(query.getBytes()), url.substring(url.indexOf("&sign=") + 6));
        for (String part : new String[]{"role_id=r1", "role_name=Hero", "product_id=gold_small",
                "username=player01", "language=" + Locale.getDefault()}) {
            assertTrue(query, query.contains(part));
        }
        // The app-switch branch returns before any discount check.
        assertEquals(0, server.count("sdk/discountPop"));
    }

    @Test
    public void discountPopShowsTheOfflinePayDialog() throws Exception {
        server.set("discount_pop", "1");
        login();
        OfflinePayDialog dialog = payForDialog(OfflinePayDialog.class);
        ImageView background = (ImageView) dialog.findViewById(id("offinepay_background"));
        // The dialog's background and both icon images are each fetched from the server exactly
        // once.
        waitFor(() -> background.getDrawable() != null && server.count("img/l_icon.png") == 1
                && server.count("img/close_icon.png") == 1);
        dialog.findViewById(id("offinepay_closeimage")).performClick();
        assertFalse(dialog.isShowing());

        OfflinePayDialog noUrl = payForDialog(OfflinePayDialog.class);
        // With no go_away_url, the button opens the work-order page with the token in the web
        // screen and closes the dialog.
        noUrl.findViewById(id("offinepay_btn")).performClick();
        assertEquals(BASE + "page/workorder?from=sdk&token=" + PreferenceUtil.get(game, "token", ""),
                launchNext(SocksBladders.class).getIntent().getStringExtra("url"));
        assertFalse(noUrl.isShowing());

        server.set("go_away_url", BASE + "page/offline");
        // Once go_away_url is set, the button opens that URL outside the app instead.
        payForDialog(OfflinePayDialog.class).findViewById(id("offinepay_btn")).performClick();
        assertEquals(BASE + "page/offline", nextView().getDataString());
        // No branch of the discount dialog made an order check.
        assertEquals(0, server.count("purchase/orderCheckPay"));
    }

    @Test
    public void unpaidGooglePurchaseTellsTheHostPayFail() throws Exception {
        login();
        pay("gold_small");
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("payFail 0 ")));
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.count("PlatformCoin/getSwitch"));
        settle();
        assertEquals(0, server.count("purchase/googlePayVerify"));
        assertFalse(reports.stream().anyMatch(r -> r.startsWith("paySuccess")));
    }

    @Test
    public void paidGooglePurchaseIsConsumedVerifiedAndCounted() throws Exception {
        // The price of gem_pack is 14.99, and the pay report switch is on.
        server.set("price.gem_pack", "14.99");
        server.set("pay_report_switch", "1");
        login();
        BillingClient.payNextPurchase(true);
        pay("gem_pack");
        waitFor(() -> events().contains("Paying_Users"));
        // Two success reports come: one with the amount and one with nothing after the colon.
        assertTrue(reports.containsAll(List.of("paySuccess 支付成功:14.99", "paySuccess 支付成功:")));
        // An empty list of owned purchases shows that the paid purchase was consumed.
        assertTrue(owned().isEmpty());
        assertEquals(1, server.count("purchase/googlePayVerify"));
        assertEquals("45", server.orderGid(AppState.getInstance().getOrderId()));
        assertTrue(Adjust.getTrackedEvents().stream().anyMatch(e -> "adj_pay_report".equals(e.getEventToken())
                && AppState.getInstance().getOrderId().equals(e.getOrderId())));
        // The price appears in the event name without its point: 14.99 gives purchase_1499.
        assertTrue(events().containsAll(List.of("total_purchase_d5", "purchase", "purchase_1499")));
        assertEquals(14.99, FirebaseAnalytics.getLoggedParams("purchase").getDouble("value"), 0);
        // The running paid total is kept as a string preference.
        assertEquals("14.99", PreferenceUtil.get(game, "paytotalamout", ""));
    }

    @Test
    public void aVerifiedOrderIsCountedOnce() throws Exception {
        login();
        BillingClient.payNextPurchase(true);
        pay("gold_small");
        waitFor(() -> events().contains("Paying_Users"));
        // This snapshot of the events after the first order is compared after the repeated check.
        List<String> counted = events();

        // The same order checked again, as a retried check or a re-queried purchase would.
        String data = new JSONObject().put("productId", "gold_small")
                .put("obfuscatedProfileId", AppState.getInstance().getOrderId()).toString();
        List<String> answers = new ArrayList<>();
        GameBaseCommonApi.getInstance().checkNewGoogleOrder(data, "signature", AppState.getInstance().getCosumerData(),
                AppState.getInstance().getProductData(), new PayCallback() {
                    public void onSuccess(String body) { answers.add("ok"); }
                    public void onFailed(int code, String error) { answers.add(code + " " + error); }
                });
        waitFor(() -> !answers.isEmpty());
        // The repeated check adds no events and leaves the total at 0.99.
        assertEquals(counted, events());
        assertEquals("0.99", PreferenceUtil.get(game, "paytotalamout", ""));

        // A second order adds to the total; the first-pay reports stay single.
        BillingClient.payNextPurchase(true);
        pay("gold_small");
        // A second 0.99 order brings the total to 0.99 + 0.99 = 1.98, while Paying_Users and the
        // first-pay report stay at one each.
        waitFor(() -> Collections.frequency(events(), "purchase") == 2);
        assertEquals("1.98", PreferenceUtil.get(game, "paytotalamout", ""));
        assertEquals(1, Collections.frequency(events(), "Paying_Users"));
        assertEquals(1, Collections.frequency(reports, "paySuccess 支付成功:"));
    }

    @Test
    public void purchaseWithNoOrderIdIsConsumedByThePurchaseHandler() throws Exception {
        login();
        BillingClient.payNextPurchase(false);
        pay("gold_small");
        // The success report with 0.99 arrives, the purchase is consumed and googlePayVerify is
        // never called.
        waitFor(() -> reports.contains("paySuccess 支付成功:0.99"));
        assertTrue(owned().isEmpty());
        settle();
        assertEquals(0, server.count("purchase/googlePayVerify"));
    }

    @Test
    public void platformCoinsPayWhenEnoughElseGuide() throws Exception {
        // Coin switch type 2 with 150 coins makes pay show the coin confirmation after one
        // getCoinInfo call.
        server.set("coin_switch_type", "2");
        server.set("coin_start_balance", "150");
        login();
        CoinConfirmDialog confirm = payForDialog(CoinConfirmDialog.class);
        assertEquals(1, server.count("PlatformCoin/getCoinInfo"));
        waitFor(() -> server.count("img/coin_left.png") == 1);
        // Tapping the confirm image pays with coins through one coinConfirmPay call and closes the
        // dialog.
        confirm.findViewById(id("l_icon_image")).performClick();
        waitFor(() -> !confirm.isShowing());
        assertEquals(1, server.count("PlatformCoin/coinConfirmPay"));

        // 99 of the 150 coins were taken: the next order is too dear and gets the guide.
        payForDialog(GuideDialog.class).findViewById(id("make_sure_image")).performClick();
        // The guide's button opens the recharge page outside the app, with the current order id.
        assertEquals(BASE + "page/recharge?order_id=" + AppState.getInstance().getOrderId(),
                nextView().getDataString());
    }

    /**
     * This registers player01 and logs in through the login screen, waiting for loginSuccess.
     */
    private void login() throws Exception {
        registerAccount("player01", "secret01");
        initChannel();
        channel.login(game);
        ImpostorsMould screen = launchNext(ImpostorsMould.class);
        ((EditText) screen.findViewById("et_user_name")).setText("player01");
        ((EditText) screen.findViewById("et_user_psd")).setText("secret01");
        screen.findViewById("tv_login").performClick();
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
    }

    private void pay(String productId) throws Exception {
        // The order carries the role, area, extension and product fields; the PayOrder is left
        // empty.
        channel.pay(game, new JSONObject().put("roleId", "r1").put("roleName", "Hero").put("areaId", "s1")
                .put("extension", "ext").put("productId", productId), new PayOrder());
    }

    private <T extends Dialog> T payForDialog(Class<T> type) throws Exception {
        // The dialog shown before this pay is remembered, so a dialog left over from an earlier
        // pay cannot end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        pay("gold_small");
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != before);
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The next link the SDK opened outside (ACTION_VIEW). */
    private Intent nextView() {
        // A one-element array lets the lambda keep the result. Each poll takes one queued start
        // and skips any start that is not ACTION_VIEW.
        Intent[] view = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                view[0] = next;
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** The purchases the billing stand-in still holds unconsumed. */
    private List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        boolean[] answered = new boolean[1];
        // The query answers asynchronously, so the method waits for the callback's flag before it
        // returns.
        BillingClient.newBuilder(app).build().queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> {
            owned.addAll(list);
            answered[0] = true;
        });
        waitFor(() -> answered[0]);
        return owned;
    }

    /** The Firebase events logged during this test. */
    private List<String> events() {
        List<String> all = FirebaseAnalytics.getLoggedEvents();
        // This returns a view of the events logged since this test instance was created.
        return all.subList(firstEvent, all.size());
    }

    private int id(String name) {
        return ResourceUtil.getId(game, name);
    }
}
