/*
 * Holds the SDK's shared state in one instance, created lazily and reached through getInstance.
 * Setters that return AppState can be chained at init, while the per-session and per-order setters
 * return void. clearData swaps in a fresh instance, so a caller still holding the old reference
 * keeps stale values. Only getInstance and clearData are synchronized; plain field reads and
 * writes take no lock, so another thread may see an older value.
 */
package com.common.lib.collectorideasmmpbean;

import android.content.Context;

import com.common.lib.c.ActiveResponse;
import com.common.lib.c.CoinConfirmBean;
import com.common.lib.c.CoinGuideBean;
import com.common.lib.c.CoinInfo;
import com.common.lib.c.DeviceInfo;
import com.common.lib.c.GameParams;
import com.common.lib.c.GiftInfo;
import com.common.lib.c.LoginResponse;
import com.common.lib.c.ProductData;
import com.common.lib.c.ServerNotice;
import com.common.lib.shouldnguessistener.ActiveListener;
import com.common.lib.shouldnguessistener.FloatAccountChangeListener;
import com.common.lib.shouldnguessistener.LoginListener;
import com.common.lib.shouldnguessistener.PayListener;

/**
 * The SDK's state singleton: context, device and game params, url data, the logged-in user, the
 * app's listeners and the fields of the pay order under way.
 */
public class AppState {
    /**
     * Null until the first getInstance call; clearData replaces it rather than resetting its
     * fields.
     */
    private static AppState instance;

    /**
     * Kept exactly as passed; an Activity given here stays referenced until setContext replaces it
     * or clearData drops the instance.
     */
    private Context context;
    private DeviceInfo deviceInfo;
    private GameParams gameParams;
    private String googleClientId;
    private String baseUrl;
    private String requsturl;
    private String platformId;
    /**
     * Starts true, unlike the boolean flags below, which start false until set.
     */
    private boolean showLog = true;
    /**
     * The switches and urls of the active answer; null until setUrlData, so readers must check it
     * before use.
     */
    private ActiveResponse.Data urlData;
    private LoginResponse.UserInfo userInfo;
    /**
     * login and userInfo change through separate setters, and nothing here ties them together.
     */
    private boolean login;
    private boolean loginoutFlag;
    private boolean serverLoginReport;
    private boolean payResult;
    private long postActiveTime;
    private LoginListener appLoginListener;
    private ActiveListener activeListener;
    private FloatAccountChangeListener floatAccountChangeListener;
    private PayListener payListener;
    /**
     * From here down to total, the fields describe the pay order under way; each new order
     * overwrites them, so only one order is tracked at a time.
     */
    private ConsumerData cosumerData;
    private ServiceInfo serviceInfo;
    private ProductData productData;
    private String orderId;
    private String developerPayload;
    /**
     * An int that stays 0 unless set.
     */
    private int firstPay;
    /**
     * Price, id and total are kept as strings, just as received; nothing here parses them.
     */
    private String product_price;
    private String product_id;
    private String total;
    private GiftInfo giftInfo;
    private CoinInfo coininfoBean;
    private CoinConfirmBean coinFirmPopBean;
    private CoinGuideBean guideBean;
    private ServerNotice serverNotice;

    /**
     * Synchronized so two threads racing on the first call still share one instance.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /** Drops every field, as when the SDK is destroyed. */
    public static synchronized void clearData() {
        // A fresh object, not cleared fields, so every field returns to its initial value, showLog
        // to true and the rest to null, 0 or false.
        instance = new AppState();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns this so init can chain calls, for example
     * getInstance().setContext(c).setDeviceInfo(d).
     */
    public AppState setContext(Context context) {
        this.context = context;
        return this;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppState setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public GameParams getGameParams() {
        return gameParams;
    }

    public AppState setGameParams(GameParams gameParams) {
        this.gameParams = gameParams;
        return this;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public AppState setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public AppState setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getRequsturl() {
        return requsturl;
    }

    public AppState setRequsturl(String requsturl) {
        this.requsturl = requsturl;
        return this;
    }

    public String getPlatformId() {
        return platformId;
    }

    public AppState setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public AppState setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public ActiveResponse.Data getUrlData() {
        return urlData;
    }

    public void setUrlData(ActiveResponse.Data urlData) {
        this.urlData = urlData;
    }

    public LoginResponse.UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Replacing userInfo leaves the login flag as it was; setLogin changes it separately.
     */
    public AppState setUserInfo(LoginResponse.UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public boolean isLogin() {
        return login;
    }

    public AppState setLogin(boolean login) {
        this.login = login;
        return this;
    }

    public boolean isLoginoutFlag() {
        return loginoutFlag;
    }

    public void setLoginoutFlag(boolean loginoutFlag) {
        this.loginoutFlag = loginoutFlag;
    }

    public boolean isServerLoginReport() {
        return serverLoginReport;
    }

    public void setServerLoginReport(boolean serverLoginReport) {
        this.serverLoginReport = serverLoginReport;
    }

    public boolean isPayResult() {
        return payResult;
    }

    public void setPayResult(boolean payResult) {
        this.payResult = payResult;
    }

    public long getPostActiveTime() {
        return postActiveTime;
    }

    public void setPostActiveTime(long postActiveTime) {
        this.postActiveTime = postActiveTime;
    }

    public LoginListener getAppLoginListener() {
        return appLoginListener;
    }

    public void setAppLoginListener(LoginListener appLoginListener) {
        this.appLoginListener = appLoginListener;
    }

    public ActiveListener getActiveListener() {
        return activeListener;
    }

    public void setActiveListener(ActiveListener activeListener) {
        this.activeListener = activeListener;
    }

    public FloatAccountChangeListener getFloatAccountChangeListener() {
        return floatAccountChangeListener;
    }

    public void setFloatAccountChangeListener(FloatAccountChangeListener listener) {
        this.floatAccountChangeListener = listener;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public ConsumerData getCosumerData() {
        return cosumerData;
    }

    public void setCosumerData(ConsumerData cosumerData) {
        this.cosumerData = cosumerData;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public ProductData getProductData() {
        return productData;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public int getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Null until setGiftInfo; GiftInfo.getFloatConfig then also needs the bean's own data set.
     */
    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    public void setCoininfoBean(CoinInfo coininfoBean) {
        this.coininfoBean = coininfoBean;
    }

    /**
     * Returns the confirm dialog bean stored by setCoinFirmPopBean, or null before that.
     */
    public CoinConfirmBean getCoinFirmPopBean() {
        return coinFirmPopBean;
    }

    public void setCoinFirmPopBean(CoinConfirmBean coinFirmPopBean) {
        this.coinFirmPopBean = coinFirmPopBean;
    }

    public CoinGuideBean getGuideBean() {
        return guideBean;
    }

    public void setGuideBean(CoinGuideBean guideBean) {
        this.guideBean = guideBean;
    }

    /**
     * Returns null until the field is assigned, so callers check it before calling getData.
     */
    public ServerNotice getServerNotice() {
        return serverNotice;
    }
}
