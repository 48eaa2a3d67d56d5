/*
 * paysuccess carries the amount as a double; payerror and firstPaySuccess carry nothing.
 */
package com.common.lib.shouldnguessistener;

/** The app's pay listener. */
public interface PayListener {
    void paysuccess(double amount);

    void payerror();

    void firstPaySuccess();
}
