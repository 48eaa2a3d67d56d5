/*
 * Wraps the guide dialog's answer in one Data holding three url strings; AppState keeps the whole
 * bean through setGuideBean and hands it back from getGuideBean.
 */
package com.common.lib.c;

/** Answer of PlatformCoin/coinGuidePop: the guide dialog's images and link. */
public class CoinGuideBean {
    private Data data;

    public CoinGuideBean(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String guide_image_url;
        public String confirm_image_url;
        public String jump_url;

        public String getGuideImageUrl() {
            return guide_image_url;
        }

        public String getConfirmImageUrl() {
            return confirm_image_url;
        }

        public String getJumpUrl() {
            return jump_url;
        }
    }
}
