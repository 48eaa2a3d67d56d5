// Stand-in for the Dorratia host SDK (com.dorratia.cdk): the callback through which the host
// receives the channel plug-in's reports, one method per report.
package com.dorratia.cdk;

import org.json.JSONObject;

public interface DorratiaCallback {
    void initSuccess();

    void initFail(String msg);

    void loginSuccess(JSONObject params, boolean switchAccount);

    void loginFail(String msg, int code);

    void logoutSuccess();

    void exitSuccess();

    void paySuccess(String msg);

    void payFail(String msg, int code);

    void eventLog(String msg, int code);
}
