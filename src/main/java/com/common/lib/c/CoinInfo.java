package com.common.lib.c;

/** Answer of PlatformCoin/getCoinInfo: 1 confirm with coins, 2 guide to get coins. */
public class CoinInfo {
    private Data data;

    public CoinInfo(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Stays 0 unless assigned, which matches neither of the two values the class comment
         * lists.
         */
        public int type;

        public int getType() {
            return type;
        }
    }
}
