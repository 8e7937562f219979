/*
 * Adapts the Downjoy channel SDK to the plugin base. onGetParams loads five configuration strings.
 * init uses isGameReleased to choose the release or debug server number, creates the Downjoy
 * instance, and reports plugin init success when its listener completes. login, pay and exit open
 * channel dialogs; result code 2000 maps to success callbacks and other codes to failure. Every
 * method checks the shared downjoy field for null, which is the state before init and after
 * releaseResource.
 */
package com.syroro.mangosdk.plugins;

import android.app.Activity;
import android.util.Log;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class Dangle extends MangoPlugin {

	private String merchantId = "";
	private String appId = "";
	private String debugServerNum = "";
	private String releaseServerNum = "";
	private String appKey = "";

	Downjoy downjoy;

	@Override
	protected boolean onGetParams(JSONObject params) {
		// Stays false if any key is missing; keys read before the missing one keep their new
		// values.
		boolean result = false;
		try {
			merchantId = params.getString("merchantId");
			appId = params.getString("appId");
			debugServerNum = params.getString("debugServerNum");
			releaseServerNum = params.getString("releaseServerNum");
			appKey = params.getString("appKey");
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void init(Activity activity) {
		String serverNum = "";

		if (this.isGameReleased()) {
			serverNum = releaseServerNum;
		} else {
			serverNum = debugServerNum;
		}

		// Plugin init success is reported only from this listener, not when getInstance returns.
		downjoy = Downjoy.getInstance(activity, merchantId, appId, serverNum,
				appKey, new InitListener() {
					@Override
					public void onInitComplete() {
						Dangle.this.onPluginInitSucceed();
					}
				});

		if (downjoy != null) {
			downjoy.showDownjoyIconAfterLogined(true);
			// logoutListener is a field initialised at construction, so it is already set here;
			// channel logouts reach the base through it.
			downjoy.setLogoutListener(logoutListener);
		} else {
			Log.e(TAG, "downjoy is null");
		}
	}

	@Override
	protected void splash(Activity activity) {
		onSplashFinish();
	}

	@Override
	protected void login(final Activity activity) {
		if (downjoy == null) {
			onPluginLoginFailed(activity, "尚未初始化");
		} else {
			downjoy.openLoginDialog(activity, new CallbackListener<LoginInfo>() {
				@Override
				public void callback(int code, LoginInfo data) {

					// Any code other than 2000, or a null result, is a failure; with null data a
					// fixed message is used because data.getMsg() cannot be called.
					if (code == 2000 && data != null) {

						String userName = data.getUserName();
						String userId = data.getUmid();
						String token = data.getToken();
						// Passes token, umid as user id, user name and an empty extra-info string.
						onPluginLoginSucceed(activity, token, userId, userName, "");
					} else {

						String msg = data == null ? "登录失败" : data.getMsg();
						onPluginLoginFailed(activity, msg);
					}
				}
			});
		}
	}

	@Override
	protected void logout(final Activity activity) {
		if (downjoy != null) {
			downjoy.logout(activity);
		}
	}

	@Override
	protected void pay(Activity activity, MGPayParams params) {
		if (downjoy == null) {
			onPluginPayFailed("尚未初始化");
		} else {

			float money = fenToYuan(params.getTotalPrice());
			String orderName = params.getGoodsName();
			String orderDesc = params.getGoodsDes();
			String orderID = params.getOrderId();
			// Area and player names come from the plugin base, not from the pay parameters.
			String areaName = getZoneName();
			String playerName = getRoleName();

			downjoy.openPaymentDialog(activity, money, orderName, orderDesc, orderID, areaName,
					playerName, new CallbackListener<String>() {
						@Override
						public void callback(int code, String data) {

							if (code == 2000) {
								onPluginPaySucceed();
							} else {
								onPluginPayFailed(data);
							}
						}
					});
		}
	}

	@Override
	protected void submitData(Activity activity, MangoGameData data) {
		Log.w(TAG, "渠道无此接口");
	}

	@Override
	protected void exit(Activity activity) {

		if (downjoy == null) {
			// With no instance there is no channel dialog, so the game exit path runs at once.
			onGameExit();
		} else {
			downjoy.openExitDialog(activity, new CallbackListener<String>() {
				@Override
				public void callback(int code, String data) {
					// Other codes do nothing, so no exit callback fires and the game keeps
					// running.
					if (2000 == code)
						onChannelExit();
				}
			});
		}
	}

	@Override
	protected void releaseResource(Activity activity) {
		if (downjoy != null) {
			downjoy.destroy();
			// Clearing the field sends later calls into their not-initialised branches.
			downjoy = null;
		}
	}

	private LogoutListener logoutListener = new LogoutListener() {
		@Override
		public void onLogoutSuccess() {
			// Passes null custom data to the base logout handling.
			onPluginLogout(null);
		}

		@Override
		public void onLogoutError(final String msg) {
			// A logout error is only logged; no callback reaches the game.
			Log.w(TAG, "注销失败");
		}
	};

	@Override
	protected void onResume(Activity activity) {
		super.onResume(activity);
		// The base handling runs first, then the event is forwarded only when an instance exists.
		if (downjoy != null) {
			downjoy.resume(activity);
		}
	}

	@Override
	protected void onPause(Activity activity) {
		super.onPause(activity);
		if (downjoy != null) {
			downjoy.pause();
		}
	}
}
