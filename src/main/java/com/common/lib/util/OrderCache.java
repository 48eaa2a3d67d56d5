/*
 * A process-wide set of order ids held in memory only, so it is empty again after the process
 * restarts. contains and add are synchronized on the single instance, so calls from different
 * threads do not corrupt the set.
 */
package com.common.lib.util;

import java.util.HashSet;
import java.util.Set;

/** The order ids already counted after their purchase check. */
public class OrderCache {
    private static final OrderCache instance = new OrderCache();
    private final Set<String> orders = new HashSet<>();

    public static OrderCache getInstance() {
        return instance;
    }

    public synchronized boolean contains(String orderId) {
        return orders.contains(orderId);
    }

    public synchronized void add(String orderId) {
        orders.add(orderId);
    }
}
