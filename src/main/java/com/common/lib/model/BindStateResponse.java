/*
 * Holds one account's bind flags, one int for each sign-in kind: platform, Google, Facebook, mail
 * and phone. The fields are public and the getters only return them. A flag that is never set
 * stays 0, which reads as not bound.
 */
package com.common.lib.model;

/** Answer of sdk/getBindState: 1 where the account is bound. */
public class BindStateResponse {
    private Data data;

    public BindStateResponse(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public int platform_bind;
        public int google_bind;
        public int facebook_bind;
        public int mail_bind;
        public int phone_bind;

        public int getPlatformBind() {
            return platform_bind;
        }

        public int getGoogleBind() {
            return google_bind;
        }

        public int getFacebookBind() {
            return facebook_bind;
        }

        public int getMailBind() {
            return mail_bind;
        }

        public int getPhoneBind() {
            return phone_bind;
        }
    }
}
