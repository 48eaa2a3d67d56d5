/*
 * Wraps the pay-with-coins dialog's answer in one Data object of url strings. AppState keeps the
 * whole bean through setCoinFirmPopBean, and callers reach the urls through getData.
 */
package com.common.lib.c;

/** Answer of PlatformCoin/coinConfirmPop: the images of the pay-with-coins dialog. */
public class CoinConfirmBean {
    private Data data;

    public CoinConfirmBean(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Every url field stays null unless assigned, so a missing image shows here as null, not
         * as an empty string.
         */
        public String background_url;
        public String icon_url;
        public String close_icon_url;
        public String right_icon_url;
        public String left_icon_url;
        public String right_icon_link_url;

        public String getBackgroundUrl() {
            return background_url;
        }

        public String getIconUrl() {
            return icon_url;
        }

        public String getCloseIconUrl() {
            return close_icon_url;
        }

        public String getRightIconUrl() {
            return right_icon_url;
        }

        public String getLeftIconUrl() {
            return left_icon_url;
        }

        public String getRightIconLinkUrl() {
            return right_icon_link_url;
        }
    }
}
