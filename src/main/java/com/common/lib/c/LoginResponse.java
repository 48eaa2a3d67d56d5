/*
 * Carries the code, message and user data of a login-type answer. AppState keeps only the UserInfo
 * part through setUserInfo, so the code and message are read only from this object.
 */
package com.common.lib.c;

/** Answer of sdk/login, sdk/register, sdk/refreshToken and sdk/tokensignin. */
public class LoginResponse {
    private int code;
    private String msg;
    private UserInfo data;

    public LoginResponse(int code, String msg, UserInfo data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo {
        /**
         * user_id and uid are separate fields, each with its own getter; neither is derived from
         * the other.
         */
        public String user_id;
        public String uid;
        public String username;
        public String token;
        /**
         * token_expire and login_days stay 0 unless assigned.
         */
        public long token_expire;
        public int login_days;
        public String login_channel;

        public String getUserId() {
            return user_id;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Same field as getUsername; both spellings return username.
         */
        public String getUserName() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public long getTokenExpire() {
            return token_expire;
        }

        public int getLoginDays() {
            return login_days;
        }

        public String getLoginChannel() {
            return login_channel;
        }
    }
}
