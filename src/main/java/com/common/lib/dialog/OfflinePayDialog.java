/*
 * Offline payment prompt built entirely from constructor arguments: three image URLs for the
 * close, background and button images, plus an optional action URL. The close image dismisses. The
 * button opens the action URL when one was given; otherwise it starts SocksBladders on the
 * work-order page from AppState, with the cached token appended.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.util.ImageLoader;
import com.common.lib.util.Logger;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;
import com.common.lib.util.UrlOpener;
import com.common.lib.leapdoubtimmpweb.SocksBladders;
import com.common.lib.pouchesdemesnemmpbase.BaseDialog;

public class OfflinePayDialog extends BaseDialog implements View.OnClickListener {
	private ImageView closeImage;
	private ImageView backgroundImage;
	private ImageView buttonImage;
	private Context context;
	/**
	 * Read from preferences in getExtraParams, defaulting to an empty string, and used only to
	 * build the work-order URL.
	 */
	private String token;
	private String backgroundUrl;//背景图片地址
	private String buttonUrl;//按钮图片地址
	private String closeUrl;//关闭按钮图片地址
	private String actionUrl;//点击按钮后，打开的链接

	public OfflinePayDialog(Context context, String background,
			String button, String close, String actionUrl) {
		super(context);
		this.context = context;
		this.backgroundUrl = background;
		this.buttonUrl = button;
		this.closeUrl = close;
		this.actionUrl = actionUrl;
	}

	@Override
	protected void dialogSetListener() {
		buttonImage.setOnClickListener(this);
		closeImage.setOnClickListener(this);
	}

	@Override
	protected void dialogInitView() {
		ImageLoader.loadImage((Activity) context, closeUrl, closeImage);
		ImageLoader.loadImage((Activity) context, backgroundUrl, backgroundImage);
		ImageLoader.loadImage((Activity) context, buttonUrl, buttonImage);
	}

	@Override
	protected void findViewById() {
		closeImage = (ImageView) findViewById(ResourceUtil.getId(context, "offinepay_closeimage"));
		backgroundImage = (ImageView) findViewById(ResourceUtil.getId(context, "offinepay_background"));
		buttonImage = (ImageView) findViewById(ResourceUtil.getId(context, "offinepay_btn"));
	}

	@Override
	protected void getExtraParams() {
		token = (String) PreferenceUtil.get(context, "token", "");
	}

	@Override
	protected void loadViewLayout() {
		setContentView("gratifiedadventitious");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context, "offinepay_closeimage")) {
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(context, "offinepay_btn")) {
			// A non-empty action URL takes priority; otherwise the button opens the work-order
			// page in SocksBladders.
			if (!TextUtils.isEmpty(actionUrl)) {
				// Here the dialog is dismissed before the link opens, whereas the work-order
				// branch below dismisses after starting the activity.
				dismiss();
				UrlOpener.open((Activity) context, actionUrl);
			} else {
				String baseUrl = AppState.getInstance()
						.getUrlData().getWorkOrderUrl();
				// The token is appended with "&", so the base URL is expected to carry a query
				// already: base "page?a=1" and token "abc" give "page?a=1&token=abc". An empty
				// token leaves a trailing "&token=".
				String workorderUrl = baseUrl + "&token=" + token;
				// The log prints the base URL, not the one carrying the token.
				Logger.logWithTag("FantasyOfflinepaymentDialog",
						"onClick:workorderUrl "+ "  " + baseUrl);
				Intent intent = new Intent(context, SocksBladders.class);
				// SocksBladders receives the full URL under the "url" extra.
				intent.putExtra("url", workorderUrl);
				context.startActivity(intent);
				dismiss();
			}
			
			
		}
	}
}
