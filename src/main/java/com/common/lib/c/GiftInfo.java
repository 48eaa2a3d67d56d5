/*
 * Wraps the gift float answer: Data carries the show switches and limits, and FloatConfig gives
 * the position. getFloatConfig reads through data without a null check, so data must be set before
 * it is called.
 */
package com.common.lib.c;

/** Answer of sdk/iosComment: whether and how the gift float shows. */
public class GiftInfo {
    private Data data;

    public GiftInfo(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public FloatConfig getFloatConfig() {
        return data.float_config;
    }

    public static class Data {
        /**
         * Every value is a string, counts and delay included, so callers parse them before any
         * comparison or arithmetic.
         */
        public String is_show;
        public String reset;
        public String max_times;
        public String delay;
        public FloatConfig float_config;

        public String getIs_show() {
            return is_show;
        }

        public String getReset() {
            return reset;
        }

        public String getMaxTimes() {
            return max_times;
        }

        public String getDelay() {
            return delay;
        }
    }

    /** Where the gift float stands, as ratios of the display size. */
    public static class FloatConfig {
        /**
         * The ratios are strings too; a caller parses them to numbers and multiplies by the
         * display size.
         */
        public String x_ratio;
        public String y_ratio;

        public String getXRatio() {
            return x_ratio;
        }

        public String getYRatio() {
            return y_ratio;
        }
    }
}
