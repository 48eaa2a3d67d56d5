/*
 * Adapts the channel's GameBaseCommonApi to the AbstractSDK contract by forwarding each overridden
 * hook to the channel API and turning channel callbacks into the base class's success and failure
 * calls. init must run first: it stores the activity and callback, fetches the shared API instance
 * and builds the login and logout listeners that login, logout and the float-ball account switch
 * reuse later. Payments and role reports copy JSONObject or RoleInfo fields into channel beans.
 * Custom events go to both the channel's adjustSubmit and GameAnalyticsUtils.firebaseSubmit, and
 * onDestroy releases the channel SDK.
 */
package com.dorratia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.common.lib.pouchesdemesnemmpbase.GameBaseCommonApi;
import com.common.lib.collectorideasmmpbean.ConsumerData;
import com.common.lib.collectorideasmmpbean.ServiceInfo;
import com.common.lib.shouldnguessistener.ActiveListener;
import com.common.lib.shouldnguessistener.PayListener;
import com.common.lib.shouldnguessistener.LogoutListener;
import com.common.lib.shouldnguessistener.FloatAccountChangeListener;
import com.common.lib.shouldnguessistener.LoginListener;
import com.common.lib.analytics.GameAnalyticsUtils;
import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.EventInfo;
import com.dorratia.cdk.EventJsonUtil;
import com.dorratia.cdk.GameEvent;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.dorratia.cdk.util.ManifestMetaDataUtil;

import org.json.JSONObject;

public class Channel extends AbstractSDK {
	private LogoutListener logoutListener;
	private LoginListener mApploginListener;
	/**
	 * Filled by applicationImplement from manifest metadata, and 0 when the key is absent or not a
	 * whole number.
	 */
	private long INIT_CALL_TIME;//初始化等待时长
	/**
	 * Set by init to the activity it was called with.
	 */
	Activity activity;

	@Override
	protected void applicationImplement(Application application) {
		try {
			String data = ManifestMetaDataUtil.getMetaDataInApplicaiton(application,
					"INIT_CALL_TIME");
			// Long.parseLong throws on null or non-numeric text, which the catch below turns into
			// 0; for example, metadata "3000" gives 3000.
			INIT_CALL_TIME = Long.parseLong(data);
		} catch (Exception e) {
			INIT_CALL_TIME = 0;
			e.printStackTrace();
		}
	}

	/**
	 * 支付方法
	 *
	 */
	@Override
	protected void toPay(Activity activity, JSONObject jsonObject, final PayOrder payOrder) {
		try {
			// A null JSON fails at once with code 1 and never contacts the channel.
			if (jsonObject == null) {
				Log.e("[DorratiaOpenSDK]","支付失败");
				payHtCallFail("平台支付失败：返回json为null",1);
			} else {
				Log.d("[DorratiaOpenSDK]", "支付....");
				ConsumerData payInfoBean = new ConsumerData();
				// optString yields an empty string for a missing key, so absent fields are sent as
				// "" instead of throwing; areaId is copied into the cpsid field.
				payInfoBean.setRole_id(jsonObject.optString("roleId"));
				payInfoBean.setRole_name(jsonObject.optString("roleName"));
				payInfoBean.setCpsid(jsonObject.optString("areaId"));
				payInfoBean.setExtension(jsonObject.optString("extension"));
				// The result arrives later through the payListener field, not through a return
				// value.
				this.baseChildApi.sdkPay(activity, jsonObject.optString("productId"), payInfoBean, payListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Thrown errors use code 1, like the null case, while channel-reported failures in
			// payListener use code 0.
			payHtCallFail("平台支付失败:"+e.getMessage(),1);
		}

	}

	/**
	 * Null until init assigns it, so the methods that dereference it need init to have run.
	 */
	GameBaseCommonApi baseChildApi;

	/**
	 * 初始化
	 */
	@Override
	public void init(final Activity activity, DorratiaCallback dorratiaCallback) {
		Channel.this.activity = activity;
		// Assigned through the class name, so the callback is a static shared by all instances and
		// the latest init replaces it.
		Channel.dorratiaCallback = dorratiaCallback;
		Log.d("[DorratiaOpenSDK]", "初始化....");

        baseChildApi = GameBaseCommonApi.getInstance();
        baseChildApi.initData(activity);

       // Captured so initSuccess can log how many milliseconds activation took.
       final long currentTime = System.currentTimeMillis();
		ActiveListener activeListener = new ActiveListener() {
			/**
			 * 初始化成功
			 *
			 * @param code 状态码
			 */
			@Override
			public void initSuccess(int code) {
				Log.i("[DorratiaOpenSDK]", "渠道初始化成功--用时："
						+ (System.currentTimeMillis() - currentTime));
			// The status code is only logged, so every code maps to initHtCallSuc.
			Channel.this. initHtCallSuc();
			}

			/**
			 * 初始化失败
			 */
			@Override
			public void initError() {
				Log.i("[DorratiaOpenSDK]", "初始化失败");
				Channel.this.initHtCallFail("初始化失败");
			}
		};

		// Kept in a field because login and the post-logout activityCheckIsLogin both pass this
		// same listener, so every login result takes one path.
		mApploginListener = new LoginListener() {
			@Override
			public void onLoginSuccess(String token,  String user_id,boolean autoLogin) {
				Log.e("[DorratiaOpenSDK]", "onLoginSuccess: ");
				//登录成功后显示悬浮窗和礼包
				GameBaseCommonApi.showFloatView();
				GameBaseCommonApi.showGiftBag();

				try {
					JSONObject params = new JSONObject();
					params.put("user_id",user_id);
					params.put("token", token);
					// A failure while building the JSON or inside loginSuccess is reported as a
					// login failure with code 0.
					loginSuccess(params, false);
				} catch (Exception e) {
					Log.d("[DorratiaOpenSDK]", "登录异常");
					loginHtCallFail("渠道登录失败:"+e.getMessage(),0);
				}
			}

			@Override
			public void onLoginFailed(int errorCode, String errorMsg) {
				Log.e("登陆失败--->",errorMsg);
				// For example, code 1001 and message "timeout" give
				// "渠道登录失败:code=1001,msg=timeout".
				loginHtCallFail(String.format("渠道登录失败:code=%s,msg=%s",errorCode,errorMsg),0);
			}
		};
		logoutListener = new LogoutListener() {

			/**
			 * 注销成功
			 */
			@Override
			public void onLogoutSuccess() {
				baseChildApi.hideFloatView();
				baseChildApi.hideGiftBag();
				// Starts a fresh login check right after logout, and its result comes back through
				// mApploginListener.
				baseChildApi.activityCheckIsLogin(activity, mApploginListener);
				Log.e("[DorratiaOpenSDK]", "注销成功");
				onLogoutHtCall();
			}

			/**
			 * 注销失败
			 * @param message 失败信息
			 */
			@Override
			public void onLogoutFailed(String message) {
				// Only logged; the base class is not told about a failed logout.
				Log.e("[DorratiaOpenSDK]", "注销失败:"+message);
			}
		};


		// Both listeners are built before activation and before the float listener is set, so
		// their callbacks find the fields already assigned.
		baseChildApi.active(activity, activeListener);

		baseChildApi.setOnFloatAccountChangeListener(new FloatAccountChangeListener() {
			@Override
			public void onsuccess() {
				Log.e("[DorratiaOpenSDK]", "onsuccess: 点击了悬浮球的切换");
				// A float-ball account switch takes the normal logout path, which then hides the
				// UI and asks for a new login.
				logout(activity);
			}
		});
	}

	/**
	 * 登录方法
	 *
	 *调用该方法需要等待初始化完成后
	 *
	 */
	@Override
	public void login(final Activity activity) {
		Log.e("[DorratiaOpenSDK]", "调用login接口");

		// mApploginListener is null until init builds it.
		baseChildApi.sdkLogin(activity, mApploginListener);
	}


	/**
	 * 登出
	 *
	 *调用该方法需要等待初始化完成后
	 *
	 */
	@Override
	public void logout(final Activity activity) {
		baseChildApi.logout(logoutListener);
	}

	/**
	 * 退出
	 *
	 *调用该方法需要等待初始化完成后
	 *
	 */
	@Override
	public void exit(final Activity activity) {
		baseChildApi.exit(activity);
		// The exit callback fires right after exit returns, without waiting for any result
		// from the channel.
		onExitHtCall();
	}

	/**
	 * 显示悬浮窗
	 *
	 *调用该方法需要等待初始化完成后
	 *
	 */
	@Override
	public void showFloatView(final Activity activity) {
		// Calls the static methods, as the login success handler does.
		GameBaseCommonApi.showFloatView();
		GameBaseCommonApi.showGiftBag();
	}


	@Override
	public void onDestroy(Activity activity) {
		// The channel SDK is released here; it is the only lifecycle hook with any work.
		baseChildApi.destroySDK();
	}

	@Override
	public void onCreate(Activity activity, Bundle bundle) {
	}

	@Override
	public void attachBaseContext(Activity activity, Context context) {
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration configuration) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}


	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStart(final Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}
	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	/**
	 * 上报角色信息
	 */
	@Override
	public void report(Activity activity, int reportType, RoleInfo roleInfo) {
		try {
			Log.d("[DorratiaOpenSDK]", "report:reportType="+reportType+",roleInfo:" + roleInfo.toString());

			// Types 2 and 3 go to serviceInfo, type 4 goes to submitRoleInfo, and any other type
			// sends nothing. Level 25 becomes the string "25".
			if(reportType == 3||reportType == 2){
				ServiceInfo roleInfoBean = new ServiceInfo();
				roleInfoBean.setSid(roleInfo.getAreaId());
				roleInfoBean.setRole_name(roleInfo.getRoleName());
				roleInfoBean.setRole_level(""+roleInfo.getRoleLevel());
				roleInfoBean.setRole_id(roleInfo.getRoleId());
				// 向SDK上报
				baseChildApi.serviceInfo(activity, roleInfoBean);
			}else if(reportType == 4){
				ServiceInfo roleInfoBean = new ServiceInfo();
				roleInfoBean.setSid(roleInfo.getAreaId());
				roleInfoBean.setRole_name(roleInfo.getRoleName());
				roleInfoBean.setRole_level(""+roleInfo.getRoleLevel());
				roleInfoBean.setRole_id(roleInfo.getRoleId());
				// 向SDK上报
				baseChildApi.submitRoleInfo(activity, roleInfoBean);
			}
		} catch (Exception e) {
			// A null roleInfo fails at toString and also lands here; only types 3 (10007) and 2
			// (10006) log a failure event, and type 4 is only printed.
			e.printStackTrace();
			if (reportType == 3) {
				eventHttpLog(String.format("上报失败：%s", e.getMessage()),10007);
			}
			if (reportType == 2) {
				eventHttpLog(String.format("上报失败：%s", e.getMessage()),10006);
			}
		}

	}

	@Override
	@Deprecated
	public void gameEventReport(Activity activity, String eventId, RoleInfo roleInfo) {
		// Ids missing from the event JSON are ignored without a log line.
		GameEvent event = EventJsonUtil.getGameEventById(eventId);
		if (event != null) {
			baseChildApi.adjustSubmit(event.getEventToken());
			GameAnalyticsUtils.getInstance().firebaseSubmit(activity, event.getEventName());
			Log.d("[DorratiaOpenSDK]", "自定义事件上报eventId：" + eventId
					+ ";eventToken:" + event.getEventToken()
					+ ";eventName:" + event.getEventName());
		}
	}


	/**
	 * deprecated,请使用gameEventReport(Activity activity, EventInfo eventInfo,RoleInfo roleInfo)
	 */
	@Override
	@Deprecated
	public void gameEventReport(Activity activity, String eventId, String eventName, String eventValue) {
		Log.d("[DorratiaOpenSDK]", "自定义事件上报eventId:" + eventId + ",eventName：" + eventName + ",eventValue:" + eventValue);
		// Unlike the RoleInfo overload, the raw eventId is sent as the adjust token with no
		// lookup.
		baseChildApi.adjustSubmit(eventId);
		GameAnalyticsUtils.getInstance().firebaseSubmit(activity, eventName);
	}

	/**
	 * This overload sends nothing.
	 */
	@Override
	public void gameEventReport(Activity activity, String eventId, String eventName) {
	}


	@Override
	public void gameEventReport(Activity activity,EventInfo eventInfo, RoleInfo roleInfo) {
		Log.d("[DorratiaOpenSDK]", "进入自定义事件上报 eventInfo:" + eventInfo +",roleInfo："+roleInfo.toString());
		// Issue events are looked up by point name in the event JSON and return after sending, or
		// return early with a log line when not found.
		if (eventInfo.isIssueEvent()) {
			String eventId = eventInfo.getPointName();
			GameEvent event = EventJsonUtil.getGameEventById(eventId);
			if (event == null) {
				Log.d("[DorratiaOpenSDK]", "通用打点上报json文件没有找到事件名称："+eventInfo.getPointName());
				return;
			}
			baseChildApi.adjustSubmit(event.getEventToken());
			GameAnalyticsUtils.getInstance().firebaseSubmit(activity, event.getEventName());
			Log.d("[DorratiaOpenSDK]", "通用自定义事件上报eventName："+event.getEventName()+",eventToken:"
					+ event.getEventToken()+",eventValue:"+event.getEventValue());
			return;
		}

		//特殊事件
		if(eventInfo.getPointType().equalsIgnoreCase(EventJsonUtil.getPointType())){
			baseChildApi.adjustSubmit(eventInfo.getPointToken());
			GameAnalyticsUtils.getInstance().firebaseSubmit(activity, eventInfo.getPointName());
			Log.d("[DorratiaOpenSDK]", "特殊自定义事件上报pointName："+eventInfo.getPointName()
					+ ";pointName:" + eventInfo.getPointName()
					+ ";pointToken:" + eventInfo.getPointToken()
					+";pointValue:"+eventInfo.getPointValue());

		}
	}

	/**
	 * A field initializer, so it exists from construction, before any toPay call.
	 */
	PayListener payListener = new PayListener() {
		@Override
		public void paysuccess(double v) {
			Log.e("[DorratiaOpenSDK]", "支付成功");
			// The amount is appended, for example 6.99 gives "支付成功:6.99".
			payHtCallSuc("支付成功:"+v);
		}

		@Override
		public void payerror() {
			Log.e("[DorratiaOpenSDK]", "支付失败");
			payHtCallFail("渠道支付失败",0);

		}

		@Override
		public void firstPaySuccess() {
			Log.e("[DorratiaOpenSDK]", "首次付费成功");
			// A first payment reports success with no amount attached.
			payHtCallSuc("支付成功:");

		}
	};
}
