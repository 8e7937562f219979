/*
 * An abstract base class for a platform plugin. Subclasses implement splash, init, login, logout,
 * pay, submitData, exit and releaseResource, and report results through the onPlugin methods.
 * Those methods update the init and login flags and the shared UserInfo, then forward to the
 * MangoSdk singleton. onNewInstance reads packageId and landscape from the application meta-data.
 * Package-private setters let code in the SDK package supply the callback URL, the game data and
 * the flags. Subclasses read role and zone values through getters, which fall back to "" or 0 when
 * no game data is set, and use helpers that convert fen amounts.
 */
package com.syroro.mangosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.text.DecimalFormat;

import org.json.JSONObject;

public abstract class MangoPlugin {
    protected static final String TAG = "MangoPlugin";
    /**
     * A single UserInfo instance filled in step by step: package and app ids in onNewInstance, and
     * token and names at each login. The same object goes to every onLoginSucceed call.
     */
    private UserInfo userInfo = new UserInfo();
    private boolean isInit = false;
    private boolean isLogin = false;
    private boolean isLandscape = true;
    private boolean payUrlNeedPackageId = false;
    /**
     * Changes only through setIsGameReleased; nothing in this class sets it to true.
     */
    private boolean isGameReleased = false;
    private MangoGameData gameData;
    /**
     * If this is never set, getPayCallbackUrl returns "" or "/" followed by the package id.
     */
    private String payCallbackUrl = "";

    protected void onNewInstance(Application application) {
        int packageId = MangoUtil.getIntMetaData(application, "packageId");
        // Integer division: a packageId of 1234567 gives appId 12.
        int appId = packageId / 100000;
        userInfo.setPackageId(packageId);
        userInfo.setAppId(appId);
        // The flag is true only when the meta-data value is exactly 1; any other value, including
        // an absent key that reads as a different number, makes it false and replaces the field's
        // default of true.
        isLandscape = MangoUtil.getIntMetaData(application, "landscape") == 1;
    }

    /**
     * Empty lifecycle hooks; a subclass overrides only those it needs.
     */
    protected void onCreate(Activity activity) {
    }

    protected void onStop(Activity activity) {
    }

    protected void onDestroy(Activity activity) {
    }

    protected void onResume(Activity activity) {
    }

    protected void onPause(Activity activity) {
    }

    protected void onStart(Activity activity) {
    }

    protected void onRestart(Activity activity) {
    }

    protected void onNewIntent(Activity activity, Intent intent) {
    }

    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){

    }

    // 以下方法由具体的插件实现
    protected abstract void splash(Activity activity);

    protected abstract boolean onGetParams(JSONObject payParams);

    protected abstract void init(Activity activity);

    protected abstract void login(Activity activity);

    protected abstract void logout(Activity activity);

    protected abstract void pay(Activity activity, MGPayParams payParams);

    protected abstract void submitData(Activity activity, MangoGameData gameData);

    protected abstract void exit(Activity activity);

    protected abstract void releaseResource(Activity activity);

    // 此函数由插件调用，表示闪屏结束
    protected void onSplashFinish() {
        MangoSdk.getInstance().onSplashFinish();
    }

    // 以下回调方法由插件调用，具体处理由平台负责
    protected void onPluginInitSucceed() {
        // The flag is set before forwarding, so any code reached from the SDK's success callback
        // already sees isInit() as true.
        isInit = true;
        MangoSdk.getInstance().onInitSucceed();
    }

    protected void onPluginInitFailed(String msg) {
        MangoSdk.getInstance().onInitFailed(MangoUtil.toValidString(msg));
    }

    protected void onPluginLoginSucceed(Activity activity, String token, String userId, String userName, String exInfo) {
        // The flag and every UserInfo field are updated before the SDK is told, so its callback
        // sees the new token and ids. A failed login changes none of this state.
        isLogin = true;
        userInfo.setToken(MangoUtil.toValidString(token));
        userInfo.setUserId(MangoUtil.toValidString(userId));
        userInfo.setUserName(MangoUtil.toValidString(userName));
        userInfo.setExInfo(MangoUtil.toValidString(exInfo));
        MangoSdk.getInstance().onLoginSucceed(activity, userInfo);
    }

    protected void onPluginLoginFailed(Activity activity, String msg) {
        MangoSdk.getInstance().onLoginFailed(activity, MangoUtil.toValidString(msg));
    }

    protected void onPluginLogout(Activity activity) {
        // Only the flag is cleared; the token, user id and names stay in userInfo until the next
        // login overwrites them.
        isLogin = false;
        MangoSdk.getInstance().onLogout(activity);
    }

    protected void onPluginPaySucceed() {
        MangoSdk.getInstance().onPaySucceed();
    }

    protected void onPluginPayFailed(String msg) {
        MangoSdk.getInstance().onPayFailed(MangoUtil.toValidString(msg));
    }

    protected void onGameExit() {
        MangoSdk.getInstance().onGameExit();
    }

    protected void onChannelExit() {
        MangoSdk.getInstance().onChannelExit();
    }

    protected void debugLog(String msg) {
        MangoSdk.getInstance().debugLog(TAG, msg);
    }

    protected String getPayCallbackUrl() {
        // Example: with the flag set, a base of "cb" and package id 1234567 give "cb/1234567";
        // with the flag clear, the result is "cb". Each call also writes the result through
        // debugLog.
        String url = payUrlNeedPackageId ? payCallbackUrl + "/" + getPackageId() : payCallbackUrl;
        debugLog("getPayCallbackUrl:" + url);
        return url;
    }

    protected String getRoleId() {
        // Every role getter reads the object passed to setGameData; before that object exists,
        // strings come back as "" and numbers as 0.
        return gameData == null ? "" : MangoUtil.toValidString(gameData.getRoleId());
    }

    protected String getRoleName() {
        return gameData == null ? "" : MangoUtil.toValidString(gameData.getRoleName());
    }

    protected int getRoleLevel() {
        return gameData == null ? 0 : gameData.getRoleLevel();
    }

    protected int getZoneId() {
        return gameData == null ? 0 : gameData.getZoneId();
    }

    protected String getZoneName() {
        return gameData == null ? "" : MangoUtil.toValidString(gameData.getZoneName());
    }

    protected int getBalance() {
        return gameData == null ? 0 : gameData.getBalance();
    }

    protected int getVipLevel() {
        return gameData == null ? 0 : gameData.getVipLevel();
    }

    protected String getPartyName() {
        return gameData == null ? "" : MangoUtil.toValidString(gameData.getPartyName());
    }

    protected long getRoleCreateTime() {
        return gameData == null ? 0 : gameData.getRoleCreateTime();
    }

    protected long getRoleLevelChangeTime() {
        return gameData == null ? 0 : gameData.getRoleLevelChangeTime();
    }

    protected boolean isDebugMode() {
        return MangoSdk.getInstance().isDebugMode();
    }

    protected boolean isLandscape() {
        return isLandscape;
    }

    protected int getPackageId() {
        return userInfo.getPackageId();
    }

    protected boolean isInit() {
        return isInit;
    }

    protected boolean isLogin() {
        return isLogin;
    }

    protected boolean isGameReleased() {
        return isGameReleased;
    }

    protected float fenToYuan(int fen) {
        // Floating-point division: 150 fen gives 1.5.
        return fen / 100.0f;
    }

    protected int fenToIntegerYuan(int fen) {
        // Rounds a partial yuan up: 150 fen gives 1, then 2 because the remainder 50 is not zero;
        // 200 fen stays at 2.
        int yuan = fen / 100;
        if (fen % 100 != 0) {
            yuan += 1;
        }
        return yuan;
    }

    protected String fenToYuanString(int fen) {
        // Always two decimals and at least one integer digit: 5 gives "0.05" and 12345 gives
        // "123.45". The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(fen / 100.0d);
    }

    /**
     * These setters are package-private, so only code in com.syroro.mangosdk changes this state.
     */
    void setPayCallbackUrl(String payCallbackUrl) {
        this.payCallbackUrl = MangoUtil.toValidString(payCallbackUrl);
    }

    void setGameData(MangoGameData gameData) {
        // The reference is stored, so later changes to the caller's object are visible through the
        // getters.
        this.gameData = gameData;
    }

    void setPayUrlNeedPackageId(boolean payUrlNeedPackageId) {
        this.payUrlNeedPackageId = payUrlNeedPackageId;
    }

    void setIsInit(boolean b) {
        // This can override the value that onPluginInitSucceed set, and setIsLogin likewise for
        // the login callbacks.
        isInit = b;
    }

    void setIsLogin(boolean b) {
        isLogin = b;
    }

    void setOrientation(boolean b) {
        isLandscape = b;
    }

    void setIsGameReleased(boolean b) {
        isGameReleased = b;
    }
}
