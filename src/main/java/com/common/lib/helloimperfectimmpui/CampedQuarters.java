/*
 * Binds a new platform name and password to the third-party account that is already logged in. The
 * typed values go through ObsessiveTeach.checkAccount, the same checks registration uses. Only
 * when that returns null are they posted, with the saved token, to sdk/bindAccount. On a reply
 * code of 1 the activity given to attach is recreated and this screen closes. caller is a static
 * field and is cleared in onDestroy.
 */
package com.common.lib.helloimperfectimmpui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.net.HttpRequest;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform account bind screen: binds a name and password to the third-party account that is
 * logged in. The float menu calls attach(itself) before starting it.
 */
public class CampedQuarters extends BaseActivity {
    /**
     * Static, so one value is shared by every instance: attach must run before the screen starts,
     * and any instance's onDestroy clears it for all of them.
     */
    private static Activity caller;
    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private View bindButton;
    private View closeView;

    public static void attach(Activity activity) {
        caller = activity;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("platform_bind_screen");
    }

    @Override
    protected void findViewById() {
        nameEdit = (EditText) findViewById("platform_bind_et_name");
        passwordEdit = (EditText) findViewById("platform_bind_et_psd");
        passwordAgainEdit = (EditText) findViewById("platform_bind_et_psd_again");
        bindButton = findViewById("platform_bind_button");
        closeView = findViewById("platform_bind_close");
    }

    @Override
    protected void setListener() {
        bindButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "platform_bind_button")) {
            validateAndBind();
        } else if (v.getId() == ResourceUtil.getId(mContext, "platform_bind_close")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Not kept past this screen, so the menu activity is not held on to.
        caller = null;
    }

    private void validateAndBind() {
        String name = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        // Returns a string resource name such as login_psd_less6, which toast looks up and shows;
        // null means every check passed.
        String problem = ObsessiveTeach.checkAccount(name, password, passwordAgain);
        if (problem != null) {
            toast(problem);
        } else {
            bindAccount(name, password, passwordAgain);
        }
    }

    private void bindAccount(String name, String password, String passwordAgain) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", (String) PreferenceUtil.get(mContext, "token", ""));
        params.put("name", name);
        params.put("password", password);
        // Both entries are sent, although checkAccount has already made sure they match.
        params.put("password_2", passwordAgain);
        HttpRequest.post("sdk/bindAccount", params, new HttpCallback() {
            @Override
            public void onResponseData(String body) {
                try {
                    JSONObject root = new JSONObject(body);
                    if (root.optInt("code") == 1) {
                        // Passed as a resource name, while the failure branch shows the server's
                        // msg text as it comes.
                        toast("Binding_success");
                        // Null when attach was never called or onDestroy has already run; in that
                        // case only this screen closes.
                        if (caller != null) {
                            // The menu left open reloads its bind state.
                            caller.recreate();
                        }
                        finish();
                    } else {
                        Toast.makeText(mContext, root.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    NetworkErrorHandler.showError(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                NetworkErrorHandler.showError(mContext);
            }
        });
    }

    /**
     * Takes a string resource name, not the text itself; ResourceUtil turns the name into an id.
     */
    private void toast(String stringName) {
        Toast.makeText(mContext, ResourceUtil.getStringId(mContext, stringName), Toast.LENGTH_SHORT).show();
    }
}
