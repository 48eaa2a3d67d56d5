/*
 * getDeviceId reads through AppState's context, so AppState must hold a context before it is
 * called. The two random helpers share one SecureRandom.
 */
package com.common.lib.util;

import com.common.lib.collectorideasmmpbean.AppState;

import java.security.SecureRandom;

/** The device id of the SDK's context, and the random names and passwords of a quick register. */
public class DeviceUtil {
    private static final SecureRandom random = new SecureRandom();

    public static String getDeviceId() {
        return DeviceInfoUtil.getDeviceId(AppState.getInstance().getContext());
    }

    /** Eight digits, e.g. 40817263. */
    public static String randomAccount() {
        // nextInt(90000000) gives 0 to 89999999, so the result lies in 10000000 to 99999999 and
        // always has eight digits.
        return String.valueOf(10000000 + random.nextInt(90000000));
    }

    /** Eight letters and digits. */
    public static String randomPassword() {
        // There are 32 characters: the lower-case letters except l and o, and the digits 2 to 9,
        // so 0, 1, l and o never appear.
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }
}
