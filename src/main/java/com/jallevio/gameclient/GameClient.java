package com.jallevio.gameclient;

import android.app.Activity;
import android.util.Log;

/**
 * The activity between the game and the SDK. The game sends each request through request(), by
 * name with its text, and hears each result by name with its text through its ResultListener.
 */
public abstract class GameClient extends Activity
{
	private static final String TAG = "GameClient";

	/**
	 * The game's side: a result's name is the method that reports it, e.g. "onLoginSuccess"; a
	 * result without text comes with "".
	 */
	public interface ResultListener
	{
		void onResult(String name, String text);
	}

	private ResultListener resultListener;

	public void setResultListener(ResultListener listener)
	{
		resultListener = listener;
	}

	/**
	 * The game's requests: login, logout, pay, submitRoleInfo, queryWithSDK and getSDKName.
	 */
	public void request(String name, String text)
	{
		switch (name) {
			case "login":
				login(text);
				break;
			case "logout":
				logout(text);
				break;
			case "pay":
				pay(text);
				break;
			case "submitRoleInfo":
				submitRoleInfo(text);
				break;
			case "queryWithSDK":
				queryWithSDK();
				break;
			case "getSDKName":
				onGetSDKName(text);
				break;
			default:
				Log.w(TAG, "unknown request: " + name);
				break;
		}
	}

	protected abstract void login(String loginInfo);

	protected abstract void logout(String logoutInfo);

	protected abstract void pay(String payInfo);

	protected abstract void submitRoleInfo(String roleInfo);

	protected abstract void queryWithSDK();

	protected void onGetSDKName(String result)
	{
		sendResult("onGetSDKName", result);
	}

	protected void onLoginSuccess(String result)
	{
		sendResult("onLoginSuccess", result);
	}

	protected void onBackToLogin()
	{
		sendResult("onBackToLogin", "");
	}

	protected void onLogoutSuccess()
	{
		sendResult("onLogoutSuccess", "");
	}

	protected void onPaySuccess(String result)
	{
		sendResult("onPaySuccess", result);
	}

	protected void onPayFailed(String error)
	{
		sendResult("onPayFailed", error);
	}

	protected void onWithSDK()
	{
		sendResult("onWithSDK", "");
	}

	/**
	 * Ends the game's activity.
	 */
	protected void exit()
	{
		finish();
	}

	private void sendResult(String name, String text)
	{
		if (resultListener != null) {
			resultListener.onResult(name, text);
		}
	}
}
