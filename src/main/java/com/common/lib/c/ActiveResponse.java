/*
 * Wraps the switch and url answer in one Data object whose public snake_case fields have camelCase
 * getters. AppState keeps only the Data part through setUrlData, so later code reads the urls from
 * there.
 */
package com.common.lib.c;

import java.util.Map;

/** Answer of sdk/getSs: the operator switches, the web urls and the event maps. */
public class ActiveResponse {
    private Data data;

    public ActiveResponse(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The three int switches stay 0 unless assigned, so a switch missing from the answer reads
         * as 0.
         */
        public int slmodel;
        public int float_switch;
        public int pay_report_switch;
        public String pay_report_token;
        public String protocol_url;
        public String privacy_url;
        public String work_order_url;
        public String vip_center_url;
        public String recharge_url;
        /**
         * Both maps stay null unless assigned, so a lookup must check the map itself before
         * calling get.
         */
        public Map<String, String> adjust_events;
        public Map<String, String> event_mapping;

        public int getSlmodel() {
            return slmodel;
        }

        public int getFloatSwitch() {
            return float_switch;
        }

        public int getPayReportSwitch() {
            return pay_report_switch;
        }

        public String getPayReportToken() {
            return pay_report_token;
        }

        public String getProtocolUrl() {
            return protocol_url;
        }

        public String getPrivacyUrl() {
            return privacy_url;
        }

        public String getWorkOrderUrl() {
            return work_order_url;
        }

        public String getVipCenterUrl() {
            return vip_center_url;
        }

        public String getRechargeUrl() {
            return recharge_url;
        }

        public Map<String, String> getAdjustEvents() {
            return adjust_events;
        }

        public Map<String, String> getEventMapping() {
            return event_mapping;
        }
    }
}
