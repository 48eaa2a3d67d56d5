/*
 * Lets the user bind a mobile number to the account identified by the token saved in preferences.
 * A caller starts it through launch with an initial number and area code, which getExtraParams
 * reads and findViewById shows, so getExtraParams must run first. The send button posts area code
 * plus number to sdk/sendMsg and, on code 1, starts a background countdown that keeps the button
 * disabled. The confirm button posts number, token and typed code to sdk/bindMobile and closes the
 * screen on code 1. Tapping the area-code row fetches the code list, shows it in a popup and
 * writes the chosen code back into the label.
 */
package com.common.lib.helloimperfectimmpui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.bean.AreaCodeResponse;
import com.common.lib.collectorideasmmpbean.ContextHolder;
import com.common.lib.net.HttpRequest;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.popup.AccountPopupWindow;
import com.common.lib.util.JsonParser;
import com.common.lib.util.Logger;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码页面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from preferences in getExtraParams, defaulting to an empty string, and sent as the
     * token parameter by both sendVerificationCode and bindPhone.
     */
    private String token;
    private Context context = this;
    private TextView areaCodeText;
    private EditText phoneEdit;
    private String phone;
    private EditText codeEdit;
    private String code;
    private TextView sendCodeButton;
    /**
     * Loop flag for the countdown worker; only the posted UI runnable clears it, once the count
     * drops below zero.
     */
    private volatile boolean countingDown = true;
    /**
     * Seconds left in the current countdown, reset to 62 by each startCountdown; the worker
     * decrements it and the UI runnable reads it.
     */
    private volatile int countdownSeconds = 62;
    /**
     * Counter of countdowns started; startCountdown increments it, and each worker keeps looping
     * only while its captured value still equals it.
     */
    private volatile int countdownRun;
    private TextView confirmButton;
    /**
     * Null until the first successful area-code load; each load builds a new popup, and the item
     * listener dismisses the current one.
     */
    private AccountPopupWindow<AreaCodeResponse.Data.AreaCode> areaCodePopup;
    private View areaCodeLayout;
    private RelativeLayout backLayout;
    private ImageView backButton;
    /**
     * Both initial values come from intent extras and are null if the caller passed none.
     */
    private String initialPhone;
    private String initialAreaCode;
    /**
     * Replaced by the list from the latest area-code response; popup item positions index into
     * this same list.
     */
    private List<AreaCodeResponse.Data.AreaCode> areaCodes = new ArrayList<>();


    /**
     * Does nothing for a null activity. It stores the activity in ContextHolder before starting,
     * and uses request code 1002 so the caller receives the result in onActivityResult.
     */
    public static void launch(Activity activity, String getphone, String getAreaCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            ContextHolder.getInstance().setContext(activity);
            intent.putExtra("getphone", getphone);
            intent.putExtra("getAreaCode", getAreaCode);
            activity.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView("quotingher");
    }

    @Override
    protected void getExtraParams() {
        token = (String) PreferenceUtil.get(context, "token", "");
        // Logs only whether a token is present, writing "***" in place of its value.
        Log.e("BindPhone", "token=" + (TextUtils.isEmpty(token) ? "" : "***"));
        Intent intent = getIntent();
        initialAreaCode = intent.getStringExtra("getAreaCode");
        initialPhone = intent.getStringExtra("getphone");
    }

    @Override
    protected void findViewById() {
        backLayout = (RelativeLayout) findViewById("iv_login_back_rl");
        backButton = (ImageView) findViewById("iv_login_back");
        phoneEdit = (EditText) findViewById("et_user_name");
        codeEdit = (EditText) findViewById("et_user_psd");
        sendCodeButton = (TextView) findViewById("getsmscode_btn");
        confirmButton = (TextView) findViewById("confirmtext");
        ImageView sdk_username_delete_icon = (ImageView) findViewById("select_image");
        areaCodeText = (TextView) findViewById("select_text");
        areaCodeLayout = findViewById("select_ll");
        // Relies on getExtraParams having already filled initialPhone and initialAreaCode.
        phoneEdit.setText(initialPhone);
        areaCodeText.setText(initialAreaCode);
    }

    @Override
    protected void setListener() {
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        areaCodeLayout.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name at click time through ResourceUtil and compared
        // against the clicked view.
        if (v.getId() == ResourceUtil.getId(context, "iv_login_back_rl") || v.getId() == ResourceUtil.getId(context, "iv_login_back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(context, "getsmscode_btn")) {// 发送验证码
            // The number is taken untrimmed here, while the verification code below is trimmed.
            phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(context, ResourceUtil.getStringId(context, "Mobile_phone_number_cannot_be_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(areaCodeText.getText())) {
                // Area code text and number are joined directly, so a label of 60 and a number of
                // 123 send mobile=60123.
                sendVerificationCode(areaCodeText.getText() + phone);
            } else {
                Toast.makeText(context, ResourceUtil.getStringId(context, "Please_select_the_area_code"), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == ResourceUtil.getId(context, "confirmtext")) {// 确认绑定
            phone = phoneEdit.getText().toString();
            code = codeEdit.getText().toString().trim();
            // Both fields are checked before the area code, so an empty field is reported first.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                Toast.makeText(context, ResourceUtil.getStringId(context, "The_mobile_phone_number_and_verification_code_cannot_be_blank"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(areaCodeText.getText())) {
                bindPhone(areaCodeText.getText() + phone, code);
            } else {
                Toast.makeText(context, ResourceUtil.getStringId(context, "Please_select_the_area_code"), Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == ResourceUtil.getId(context, "select_ll")) {
            // Each tap sends a new request; the popup appears only after a successful, non-empty
            // response.
            loadAreaCodes();
        }
    }

    private void sendVerificationCode(String phon) {
        // ParamsFactory supplies the base parameter map, and mobile and token are added to it.
        Map<String, String> map = ParamsFactory.createParams();
        map.put("mobile", phon);
        map.put("token", token);
        HttpRequest.post("sdk/sendMsg", map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.log("请求结果", msg);
                //提示内容
                NetworkErrorHandler.showError(context);
            }

            @Override
            public void onResponseData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt returns 0 when code is missing, so a reply without it is treated as a
                    // failure and its msg is shown.
                    int status = object.optInt("code");
                    String msg = object.optString("msg");
                    if (status == 1) {
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the button enabled.
                        startCountdown();
                        Toast.makeText(context, ResourceUtil.getStringId(context, "email_send_finsh"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindPhone(String mobile, String vcode) {
        Map<String, String> map = ParamsFactory.createParams();
        // Uses the same mobile format as the send request, so the number bound matches the one the
        // code was sent to.
        map.put("mobile", mobile);
        map.put("token", token);
        map.put("vcode", vcode);
        HttpRequest.post("sdk/bindMobile", map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.log("请求结果", msg);
                //提示内容
                NetworkErrorHandler.showError(context);
            }

            @Override
            public void onResponseData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("code");
                    String msg = object.optString("msg");
                    if (status == 1) {
                        Toast.makeText(context, ResourceUtil.getStringId(context, "Binding_success"), Toast.LENGTH_SHORT).show();
                        // The screen finishes without calling setResult, so the caller's
                        // onActivityResult for request 1002 receives the default RESULT_CANCELED.
                        finish();

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void startCountdown() {
        countingDown = true;
        countdownSeconds = 62;
        // A thread of an earlier send stops once a newer send has started.
        final int run = ++countdownRun;
        // The button stays disabled until the UI runnable sees the count fall below zero.
        sendCodeButton.setEnabled(false);
        new Thread(new Runnable() {// 在后台处理倒计时
            @Override
            public void run() {
                // The worker thread lowers the count once a second and posts each value to the UI
                // thread. The UI thread stops the loop once the count drops below zero, and it
                // also re-enables the button and restores its label.
                while (countingDown && run == countdownRun) {
                    // Decrementing before the sleep means the first label, posted about a second
                    // later, reads 61S.
                    countdownSeconds--;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field when the runnable runs, not the value from when it
                            // was posted. From 62, the 62nd tick shows 0S and the 63rd sees -1 and
                            // restores the button.
                            if (countdownSeconds < 0) {// 倒计时结束后
                                countingDown = false;
                                sendCodeButton.setEnabled(true);
                                sendCodeButton.setText(context.getText(ResourceUtil
                                        .getStringId(context, "get_vcode")));
                            } else {// 每秒修改按钮文字
                                sendCodeButton.setText(countdownSeconds + "S");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    //加载区域号
    public void loadAreaCodes() {
        HttpRequest.get("sdk/getCodeNumber", new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.log("请求结果", msg);
                //提示内容
                NetworkErrorHandler.showError(context);
            }

            @Override
            public void onResponseData(String result) {
                Log.e("GameBindPhoneActivity", "onResponseData:response    ---- > " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("code");
                    if (status == 1) {
                        // The list is checked for entries before the full reply is parsed, so an
                        // empty list shows no popup.
                        JSONArray array = object.optJSONObject("data").optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            // The same JSON text is parsed again into typed objects for the popup
                            // adapter.
                            AreaCodeResponse areaCodeResponse = JsonParser.parseAreaCodeResponse(result);
                            areaCodes = areaCodeResponse.getData().getList();
                            areaCodePopup = new AccountPopupWindow<AreaCodeResponse.Data.AreaCode>(BindPhoneActivity.this, areaCodes, areaCodeClickListener);
                            areaCodePopup.showAsDropDown(areaCodeLayout);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 下拉框item点击选中的监听
    private final AdapterView.OnItemClickListener areaCodeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps into areaCodes, which is the list handed to the popup when it was
            // built.
            AreaCodeResponse.Data.AreaCode areaCode = areaCodes.get(position);
            areaCodeText.setText(areaCode.getCode());
            areaCodePopup.dismiss();
        }
    };

}
