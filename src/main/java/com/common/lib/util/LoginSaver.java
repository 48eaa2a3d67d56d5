/*
 * Reads the saved list, drops every entry whose account equals the username, and inserts the new
 * entry at index 0. Each account therefore appears once, with the latest login first.
 */
package com.common.lib.util;

import android.content.Context;

import com.common.lib.c.AccountInfo;
import com.common.lib.c.LoginResponse;

import java.util.List;

/** Puts the logged-in account first in the saved accounts, "selectphone". */
public class LoginSaver {

    public static void save(Context context, LoginResponse response, String password) {
        LoginResponse.UserInfo user = response.getData();
        List<AccountInfo> accounts = PreferenceUtil.getList(context, "selectphone");
        // Walks backwards so that a removal does not shift entries still to be checked; for
        // example, [x, y, x] with x removes index 2, then index 0.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getAccount().equals(user.getUsername())) {
                accounts.remove(i);
            }
        }
        // The stored password is the one passed in, not one taken from the response.
        accounts.add(0, new AccountInfo(user.getUsername(), password, user.getUserId()));
        PreferenceUtil.saveList(context, accounts, "selectphone");
    }
}
