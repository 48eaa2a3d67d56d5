// Stand-in for the Play Install Referrer Library (com.android.installreferrer.api): told when the
// local referrer client has connected.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
