/*
 * Immutable record of account, password and user id, all set once in the constructor; the password
 * is held exactly as given.
 */
package com.common.lib.c;

/** One saved account of the "selectphone" list. */
public class AccountInfo {
    private String account;
    private String password;
    private String user_id;

    public AccountInfo(String account, String password, String user_id) {
        this.account = account;
        this.password = password;
        this.user_id = user_id;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the account field, the same value as getAccount, since there is no separate display
     * name.
     */
    public String getName() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return user_id;
    }
}
