/*
 * Shows the coin payment confirmation and turns its taps into actions: the left icon calls
 * confirmPay, the right icon opens a link from AppState, and the close icon dismisses.
 * getExtraParams caches the saved login token. confirmPay later sends that token with order,
 * product and user fields to PlatformCoin/coinConfirmPay. The dialog dismisses itself only when
 * that reply parses and carries code 1; a network failure, another code or bad JSON leaves it
 * open.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.net.HttpRequest;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.util.ImageLoader;
import com.common.lib.util.Logger;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;
import com.common.lib.util.UrlOpener;
import com.common.lib.pouchesdemesnemmpbase.BaseDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay-with-coins confirmation. All images and the right-icon link come from the coin popup data in
 * AppState, which must be loaded before showing. The context must be an Activity because of
 * the casts.
 */
public class CoinConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept as a Context but cast to Activity for image loading and link opening, and used for
     * every resource id lookup.
     */
    private Context context;
    private ImageView backgroundImage;
    private ImageView iconImage;
    private ImageView closeImage;
    private ImageView rightIconImage;
    private ImageView leftIconImage;
    /**
     * Saved login token, read once in getExtraParams with an empty-string default and sent
     * unchanged by confirmPay.
     */
    private String token;
    
    public CoinConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    protected void dialogSetListener() {
        // Relies on findViewById having already assigned all five images; a field still null
        // throws NullPointerException here.
        iconImage.setOnClickListener(this);
        rightIconImage.setOnClickListener(this);
        leftIconImage.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }
    
    @Override
    protected void dialogInitView() {
        // Each load walks AppState, the coin popup bean and its data object, so a null at any step
        // throws before the remaining images are loaded.
        ImageLoader.loadImage((Activity) context, AppState.getInstance()
            .getCoinFirmPopBean().getData().getBackgroundUrl(), backgroundImage);
        ImageLoader.loadImage((Activity) context, AppState.getInstance()
            .getCoinFirmPopBean().getData().getIconUrl(), iconImage);
        
        ImageLoader
            .loadImage((Activity) context, AppState.getInstance()
                .getCoinFirmPopBean().getData().getCloseIconUrl(), closeImage);
        ImageLoader.loadImage((Activity) context, AppState.getInstance()
            .getCoinFirmPopBean().getData().getRightIconUrl(), rightIconImage);
        ImageLoader.loadImage((Activity) context, AppState.getInstance()
            .getCoinFirmPopBean().getData().getLeftIconUrl(), leftIconImage);
    }
    
    @Override
    protected void findViewById() {
        // Ids are resolved by resource name at runtime; onClick compares against the same names,
        // so a rename must be made in both places.
        backgroundImage = (ImageView) findViewById(ResourceUtil.getId(context,
            "flattaffirm_bg"));
        iconImage = (ImageView) findViewById(ResourceUtil.getId(context, "icon_img"));
        closeImage = (ImageView) findViewById(ResourceUtil.getId(context,
            "close_icon_image"));
        rightIconImage = (ImageView) findViewById(ResourceUtil.getId(context,
            "r_icon_image"));
        leftIconImage = (ImageView) findViewById(ResourceUtil.getId(context,
            "l_icon_image"));
    }
    
    @Override
    protected void getExtraParams() {
        token = (String) PreferenceUtil.get(context, "token", "");
    }
    
    @Override
    protected void loadViewLayout() {
        setContentView("motorcyclechained");
    }
    
    @Override
    public void onClick(View v) {
        // Ids are looked up again on every click and tested in order; a view whose id matches none
        // of the names does nothing.
        if (v.getId() == ResourceUtil.getId(context, "l_icon_image")) {
            confirmPay();
        } else if (v.getId() == ResourceUtil.getId(context, "r_icon_image")) {
            // The link is read from AppState when tapped, and this branch does not dismiss the
            // dialog.
            UrlOpener.open((Activity) context, AppState.getInstance()
                .getCoinFirmPopBean().getData().getRightIconLinkUrl());
        } else if (v.getId() == ResourceUtil.getId(context, "close_icon_image")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(context, "flattaffirm_bg")) {
            // 点击背景不做处理
        }
    }
    
    /**
     * 确认支付
     */
    public void confirmPay() {
        // The order and user fields are read from AppState at click time, not when the dialog
        // was built.
        Map params = ParamsFactory.createParams();
        params.put("ver2", AppState.getInstance().getDeviceInfo()
            .getVersion());
        params.put("order_id", AppState.getInstance().getOrderId());
        params.put("order_token", AppState.getInstance()
            .getDeveloperPayload());
        params.put("product_id", AppState.getInstance().getProduct_id());
        params.put("user_id", AppState.getInstance().getUserInfo().getUserId());
        // Sends the token cached by getExtraParams, not a fresh read of preferences.
        params.put("token", token);
        HttpRequest.post("PlatformCoin/coinConfirmPay", params,
            new HttpCallback() {
                
                @Override
                public void onFailureData(int code, String failureData) {
                    Logger.logWithTag("请求结果", failureData);
                    // On failure the response is only logged and passed to the shared network
                    // error handler; the dialog stays open.
                    NetworkErrorHandler.handleError(context);
                }
                
                @Override
                public void onResponseData(String responseData) {
                    Logger.logWithTag(
                        "FlattaffirmDialogsdkPay coinConfirmPay--  >  ",
                        responseData);
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // optInt yields 0 when code is missing or not numeric, so only an explicit
                        // 1 closes the dialog: {"code":1,"msg":"ok"} dismisses, while {"code":0}
                        // or {} leaves it showing.
                        int code = jsonObject.optInt("code");
                        String data = jsonObject.optString("msg");
                        if (code == 1) {
                            dismiss();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, and the dialog stays open.
                        e.printStackTrace();
                    }
                }
            });
    }
    
}
