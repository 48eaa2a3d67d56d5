/*
 * Reports install attribution and purchase revenue to Adjust. Each method builds an AdjustEvent
 * from the caller's event token, attaches callback parameters, and passes it to Adjust.trackEvent.
 * Nothing is kept between calls.
 */
package com.common.lib.analytics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.common.lib.util.Logger;

public class AdjustUtils {

    /**
     * 安装上报
     */
    public static void installReport(String adjustToken,String referrerUrl,String referrerClickTime, String appInstallTime){

        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);

        // The three referrer and install values go along as callback parameters, passed exactly as
        // the caller gave them.
        adjustEvent.addCallbackParameter("referrerUrl",referrerUrl);
        adjustEvent.addCallbackParameter("referrerClickTime",referrerClickTime);
        adjustEvent.addCallbackParameter("appInstallTime",appInstallTime);
        Adjust.trackEvent(adjustEvent);

    }


    /**
     * 支付上报
     */
    public static void payReport(String money, String currency, String adjustToken, String orderId){

        Logger.log("money  --->  "+money);
        // money must be a decimal string such as "4.99". Otherwise this first Double.valueOf
        // throws, and no event is built or tracked.
        Logger.log("Double  money  --->  "+ Double.valueOf(money));
        Logger.log("adjustoken  --->  "+ adjustToken);
        Logger.log("orderId  --->  "+ orderId);
        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
        adjustEvent.setOrderId(orderId);
        adjustEvent.setRevenue(Double.valueOf(money),currency);
        adjustEvent.addCallbackParameter("order_sn",orderId);

        Adjust.trackEvent(adjustEvent);



    }




}
