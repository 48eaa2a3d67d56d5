/*
 * Displays a guide picture and a confirm picture whose URLs come from AppState's guide data;
 * tapping the confirm picture opens that data's jump URL.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.util.ImageLoader;
import com.common.lib.util.ResourceUtil;
import com.common.lib.util.UrlOpener;
import com.common.lib.pouchesdemesnemmpbase.BaseDialog;

/**
 * Shows a guide image with a confirm button, both taken from the guide data in AppState. The
 * context must be an Activity.
 */
public class GuideDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private ImageView guideImage;
	private ImageView makeSureImage;

	public GuideDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void dialogSetListener() {
		// Only the confirm image gets a listener, so taps on the guide image are ignored.
		makeSureImage.setOnClickListener(this);
	}

	@Override
	protected void dialogInitView() {
		// A null guide bean or data object in AppState throws NullPointerException here, before
		// either image loads.
		ImageLoader.loadImage((Activity) context, AppState.getInstance().getGuideBean().getData().getConfirmImageUrl(), makeSureImage);
		ImageLoader.loadImage((Activity) context, AppState.getInstance().getGuideBean().getData().getGuideImageUrl(), guideImage);
	}

	@Override
	protected void findViewById() {
		guideImage = (ImageView) findViewById(ResourceUtil.getId(context, "guide_url_image"));
		makeSureImage = (ImageView) findViewById(ResourceUtil.getId(context, "make_sure_image"));
	}

	@Override
	protected void getExtraParams() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView("stabbedforlorn");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context, "make_sure_image")) {
			// The jump URL is read when tapped, and onClick itself does not dismiss the dialog.
			UrlOpener.open((Activity) context, AppState.getInstance().getGuideBean().getData().getJumpUrl());
		}
	}
}
