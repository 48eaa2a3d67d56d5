/*
 * Sends Firebase Analytics events for a game's registrations, purchases, retention days, spend
 * milestones and remotely renamed events. One lazily created instance serves all callers. Every
 * method that calls logEvent first fetches FirebaseAnalytics for the passed context into the
 * shared mFirebaseAnalytics field, so no setup call or call order is needed. Dispatchers such as
 * loginDay, payfirebase, pay_ltvtotal, total_purchase and firebaseSubmit choose which single-event
 * methods run. Spend milestones are stored in preferences under total_5, total_15, total_30 and
 * total_100, and total_purchase reads those keys to decide the next milestone to send.
 */
package com.common.lib.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.util.ErrorReporter;
import com.common.lib.util.Logger;
import com.common.lib.util.PreferenceUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GameAnalyticsUtils {

    private static final String TAG = "GameAnalyticsUtils";
    /**
     * Set once by getInstance. The second null check inside the class lock stops two threads that
     * both saw null from each building an instance.
     */
    private static GameAnalyticsUtils instance;
    /**
     * Overwritten by each logging method right before logEvent, so it only holds the instance for
     * the most recent context.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private GameAnalyticsUtils() {

    }

    public static GameAnalyticsUtils getInstance() {
        if (instance == null) {
            synchronized (GameAnalyticsUtils.class) {
                if (instance == null) {
                    instance = new GameAnalyticsUtils();
                }
            }
        }
        return instance;
    }


    /**
     * value must parse as a decimal string, so "2.99" becomes the double 2.99. A non-numeric or
     * null string makes Double.valueOf throw before anything is logged.
     */
    public void complete_purchase(Context context, String value, String currency, int frequency) {
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putDouble("value", Double.valueOf(value));
        bundle.putString("currency", currency);
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase", bundle);
    }

    public void  complete_registration( Context context, String loginMethod){
        Log.e(TAG, "purchase: loginMethod--- > "+loginMethod );
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("sign_upMethod", loginMethod);
        mFirebaseAnalytics.logEvent("complete_registration", bundle);
    }


    /**
     * firebase事件上报
     */
    public void day2_retention(Context context , int frequency) {
        Log.e(TAG, "day2_retention: frequency--- > "+frequency );
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("Day2_Retention", bundle);



    }


    /**
     * firebase事件上报
     */
    public void day3_retention(Context context , int frequency) {
        Log.e(TAG, "day3_retention: frequency--- > "+frequency );
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("Day3_Retention", bundle);



    }


    /**
     * firebase事件上报
     */
    public void day4_retention(Context context , int frequency) {
        Log.e(TAG, "day3_retention: frequency--- > "+frequency );
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("Day4_Retention", bundle);



    }


    /**
     * firebase事件上报
     */
    public void day5_retention(Context context , int frequency) {
        Log.e(TAG, "day3_retention: frequency--- > "+frequency );
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("Day5_Retention", bundle);



    }


    // Submits the configured replacement name for the event if there is one, else the event itself
    public void firebaseSubmit(Context context,String  event){
        Logger.log("firebaseSubmit "+event);
        // The mapping comes from AppState's URL data and is read on every call, so the mapping
        // present at call time decides the name. Example: with "level_up" mapped to "lv_up", the
        // event goes out as lv_up, and the return below keeps the unmapped name from also being
        // sent. A missing or empty mapped value falls through and sends "level_up" itself.
        if (AppState.getInstance().getUrlData().getEventMapping() != null) {
            String mappedEvent = AppState.getInstance().getUrlData().getEventMapping().get(event);
            if (!TextUtils.isEmpty(mappedEvent)) {
                submitData(context, mappedEvent);
                return;
            }
        }
        submitData(context, event);



    }



    /**
     * firebase事件上报
     */
    public void initiate_payment(Context context , int frequency) {
        Log.e(TAG, "purchase: frequency--- > "+frequency );
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("initiate_payment", bundle);



    }
    /**
     * Maps a login day count to one retention event. 2, 3, 4 and 5 each send their own
     * DayN_Retention event, and any other value, such as 1 or 6, sends nothing.
     */
    public void loginDay(Context context ,int day){
        if(2==day){
            day2_retention(context,1);
        }else {
            if(3==day){
                day3_retention(context,1);
            }else if(4==day){
                day4_retention(context,1);
            }else if(5==day){
                day5_retention(context,1);
            }
        }
    }
    /**
     * firebase事件上报
     */
    public void pay_ltv(Context context) {
        // Logs the same pay_ltv event every time, with no stored gate. pay_ltvtotal calls it once
        // for each spend threshold reached.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("pay_ltv", bundle);

    }
    /**
     * firebase事件上报
     */
    public void pay_ltvtotal(Context context,Double amount) {

        // The three checks are independent rather than else-if, so pay_ltv is logged once per
        // threshold met. An amount of 0.50 logs none, 5.00 logs two (0.99 and 3.98 are met), and
        // 10.00 logs three.
        if(amount>= 0.99){
            pay_ltv(context);
        }

        if(amount>=  3.98){
            pay_ltv(context);
        }

        if(amount>= 7.69){
            pay_ltv(context);
        }




    }



    public void payfirebase(Context context, String payMoney){
        // Prices are matched as exact strings, so "4.99" matches but "4.990" or "5" does not.
        // "0.99" logs only purchase_99. Any other string, null included, first logs purchase_ex099
        // and then at most one price event: "4.99" gives purchase_ex099 then purchase_499, while
        // "5.00" gives purchase_ex099 alone.
        if(!"0.99".equals(payMoney)){
            purchase_ex099(context);

            if("1.99".equals(payMoney) ) {
                purchase_199(context);
                return;
            }
            if("4.99".equals(payMoney)) {
                purchase_499(context);
                return;
            }
            if("8.99".equals(payMoney) ) {
                purchase_899(context);
                return;
            }
            if("14.99".equals(payMoney)) {
                purchase_1499(context);
                return;
            }
            if("29.99".equals(payMoney)) {
                purchase_2999(context);
                return;
            }
            if("49.99".equals(payMoney)) {
                purchase_4999(context);
                return;
            }
            if("99.99".equals(payMoney)) {
                purchase_9999(context);
                return;
            }
            if("149.99".equals(payMoney)) {
                purchase_14999(context);
                return;
            }
        } else {
            purchase_99(context);
        }
    }
    public void purcahse_3rd(Context context){

    }



    /**
     * firebase事件上报
     */
    public void paying_Users(Context context , int frequency) {

        Log.e(TAG, "purchase: frequency--- > "+frequency );
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("Paying_Users", bundle);


    }

    /**
     * firebase事件上报
     */
    public void purchase_99(Context context ) {

        // Each price method logs a fixed event name carrying only frequency "1". The price is
        // carried in the event name, not in a value parameter.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_99", bundle);

    }




    /**
     * firebase事件上报
     */
    public void purchase_199(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_199", bundle);

    }



    /**
     * firebase事件上报
     */
    public void purchase_499(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_499", bundle);

    }



    /**
     * firebase事件上报
     */
    public void purchase_899(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_899", bundle);

    }



    /**
     * firebase事件上报
     */
    public void purchase_1499(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_1499", bundle);

    }


    /**
     * firebase事件上报
     */
    public void purchase_2999(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_2999", bundle);

    }



    /**
     * firebase事件上报
     */
    public void purchase_4999(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_4999", bundle);

    }


    /**
     * firebase事件上报
     */
    public void purchase_9999(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_9999", bundle);

    }


    /**
     * firebase事件上报
     */
    public void purchase_14999(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_14999", bundle);

    }


    /**
     * firebase事件上报
     */
    public void purchase_ex099(Context context ) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("purchase_ex099", bundle);

    }



    public void submitData(Context context, String event) {
        // The event name reaches logEvent unchanged, so it must meet Firebase's naming rules
        // (letters, digits and underscores, starting with a letter) for Firebase to accept it.
        Log.e(TAG, "firebaseSubmit: getEvent"+ event);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent(event, bundle);

        // Every submitted event is also passed to ErrorReporter under the tag
        // "firebase_event_submit", after the Firebase log call.
        ErrorReporter.report(event, "firebase_event_submit");

    }




    public void total_purchase(Context context,Double totalrmb){

        Log.e(TAG, "total_purchase: amount "+totalrmb );

        // pay_ltvtotal runs on every call with the same total, so its thresholds are logged again
        // each time the total still meets them. The milestone events below are instead gated by
        // stored keys.
        pay_ltvtotal(context,totalrmb);

        // Each block below checks the stored keys. A milestone is sent only when its own key is
        // empty and every lower key is set; otherwise the lowest unset milestone is sent in its
        // place.
        if(totalrmb >=5){

            Log.e(TAG, "package_999usd: total_purchase_d5--- > " );
            String totalMoney = (String) PreferenceUtil.get(context, "total_5", "");
            if(TextUtils.isEmpty(totalMoney)){
                total_purchase_d5( context , totalrmb);

            }

        }

        // Example with no keys stored and a total of 40: the 5 block sends d5. If the stored "1"
        // is read back right away, the 15 block sends d15 and the 30 block sends d30, so one call
        // can send three events. A later call with 40 then sends no milestone.
        if(totalrmb >=15){
            String totalMoney5 = (String) PreferenceUtil.get(context, "total_5", "");
            String totalMoney = (String) PreferenceUtil.get(context, "total_15", "");
            Log.e(TAG, "total_purchase: total_5 "+" --- > "+totalMoney5);
            Log.e(TAG, "total_purchase: "+" total_15"+"--- >    "+totalMoney);
            if(!TextUtils.isEmpty(totalMoney5)){
                if(TextUtils.isEmpty(totalMoney)){
                    total_purchase_d15( context , totalrmb);

                }

            }else {
                total_purchase_d5( context , totalrmb);
            }

        }

        if(totalrmb >= 30 ){
            String totalMoney5 = (String) PreferenceUtil.get(context, "total_5", "");
            String totalMoney15 = (String) PreferenceUtil.get(context, "total_15", "");
            String totalMoney = (String) PreferenceUtil.get(context, "total_30", "");


            if(!TextUtils.isEmpty(totalMoney5)){
                if(!TextUtils.isEmpty(totalMoney15)){
                    if(TextUtils.isEmpty(totalMoney)){
                        total_purchase_d30( context , totalrmb);
                    }
                }else {
                    total_purchase_d15( context , totalrmb);
                }
            }else {
                total_purchase_d5( context , totalrmb);
            }





        }


        // The 100 block climbs the same chain with four keys. d100 is sent only once total_5,
        // total_15 and total_30 all read as set; otherwise the lowest missing milestone is sent
        // here instead.
        if(totalrmb>=100){
            String totalMoney5 = (String) PreferenceUtil.get(context, "total_5", "");
            String totalMoney15 = (String) PreferenceUtil.get(context, "total_15", "");
            String totalMoney30 = (String) PreferenceUtil.get(context, "total_30", "");
            String totalMoney = (String) PreferenceUtil.get(context, "total_100", "");


            if(!TextUtils.isEmpty(totalMoney5)){
                if(!TextUtils.isEmpty(totalMoney15)){
                    if(!TextUtils.isEmpty(totalMoney30)){
                        if(TextUtils.isEmpty(totalMoney)){
                            total_purchase_d100( context , totalrmb);
                        }

                    }else {
                        total_purchase_d30( context , totalrmb);
                    }

                }else {
                    total_purchase_d15( context , totalrmb);
                }
            }else {
                total_purchase_d5( context , totalrmb);
            }

        }

    }

    /**
     * firebase事件上报
     */
    public void total_purchase_d5(Context context , double  amount) {

        Log.e(TAG, "total_purchase_d5: 上报10美金"  );

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();

        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("total_purchase_d5", bundle);
        // Storing "1" marks this milestone as sent. total_purchase treats any non-empty value as
        // sent, and nothing in this class clears it.
        PreferenceUtil.put(context, "total_5", "1");

    }


    /**
     * firebase事件上报
     */
    public void total_purchase_d15(Context context , double  amount) {

        Log.e(TAG, "total_purchase_d50: 上报30美金"  );

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("total_purchase_d15", bundle);
        // Marks the 15 milestone, which the 30 and 100 blocks require before sending their own.
        PreferenceUtil.put(context, "total_15", "1");

    }


    /**
     * firebase事件上报
     */
    public void total_purchase_d30(Context context , double  amount) {

        Log.e(TAG, "total_purchase_d50: 上报30美金"  );

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("total_purchase_d30", bundle);
        // Marks the 30 milestone, which the 100 block requires before sending d100.
        PreferenceUtil.put(context, "total_30", "1");

    }

    /**
     * firebase事件上报
     */
    public void total_purchase_d100(Context context , double  amount) {

        Log.e(TAG, "total_purchase_d100: 上报100美金"  );

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();

        // Only this milestone carries the total as a double value parameter; the other milestones
        // send frequency alone.
        bundle.putDouble("value", amount);
        bundle.putString("frequency", 1+"");
        mFirebaseAnalytics.logEvent("total_purchase_d100", bundle);
        PreferenceUtil.put(context, "total_100", "1");

    }


}
