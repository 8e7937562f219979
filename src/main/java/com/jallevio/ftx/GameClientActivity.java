/*
 * Connects the GameClient base to the SDK singleton. onCreate reads gid from resources and
 * packageId from manifest metadata, registers this activity and a user listener, then starts SDK
 * init. login, logout, pay and submitRoleInfo receive the game's string requests, mostly JSON, and
 * turn them into SDK calls. SDK callbacks report results back through base-class methods such as
 * onLoginSuccess and onPaySuccess. The m_isLogining and m_isLogin flags are shared between login()
 * and the listener callbacks, and each lifecycle override calls super before forwarding to the
 * SDK.
 */
package com.jallevio.ftx;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.syroro.javagame.R;
import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.mangosdk.UserInfo;
import com.syroro.mangosdk.callback.ExitCallback;
import com.syroro.mangosdk.callback.InitCallback;
import com.syroro.mangosdk.callback.PayCallback;
import com.syroro.mangosdk.callback.UserListener;
import com.jallevio.gameclient.GameClient;

import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class GameClientActivity extends GameClient
{
	/**
	 * Set while an SDK login is in progress; every user-listener callback clears it.
	 */
	private boolean m_isLogining = false;
	private String userId;
	/**
	 * True from a login success until a logout callback; login() uses it to log the current user
	 * out before starting a new login.
	 */
	private boolean m_isLogin = false;
	private String m_gid;
	private String m_pid; // 包号
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// m_gid and m_pid are both sent with the login result and in the pay custom data, and are
		// joined to form the SDK name.
		m_gid = getResources().getString(R.string.gid);	
		ApplicationInfo appinfo = null;
		try {
			appinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			
		// The integer metadata becomes a decimal string, e.g. packageId 12 becomes "12".
		m_pid = "" + appinfo.metaData.getInt("packageId");	
		// 设置Activity
		MangoSdk.getInstance().onCreate(this);
		// 设置用户监听器
		setUserListener();
		InitSDK();
	}
	
	private void InitSDK() {
		MangoSdk.getInstance().init(this, new InitCallback()
		{
			public void onInitSucceed()
			{
			}
	
			/**
			 * 初始化失败时重新初始化。
			 * 
			 * @param message
			 *            错误内容。
			 */
			public void onInitFailed(String message)
			{
				// Retries at once with no counter, so each failure starts another init attempt.
				InitSDK();
			}
		});
	}
	
	private String encode(String string)
	{
		try
		{
			return URLEncoder.encode(string, "UTF-8");
		}
		catch (Exception e)
		{
			// If encoding fails the token field becomes an empty string, and the login result is
			// still reported.
			return "";
		}
	}
	
	/**
	 * Writes each UTF-8 byte as lowercase hex with no separator, e.g. "Ab" (0x41, 0x62) becomes
	 * "4162". The & 0xFF turns negative bytes into 0..255, so byte -61 gives "c3" instead of a
	 * sign-extended value.
	 */
	private String strToHex(String str) {
		byte[] aryByte = str.getBytes(Charset.forName("UTF-8"));
		String strOut = "";
		for(int i = 0 ; i< aryByte.length; i++)
		{
		    strOut+=Integer.toHexString(aryByte[i] & 0xFF);
		}
		return strOut;		
	}
		
	private void setUserListener()
	{
		MangoSdk.getInstance().setUserListener(this, new UserListener()
		{
			public void onLoginSucceed(UserInfo userInfo, Object customData)
			{
				m_isLogining = false;
				m_isLogin = true;		
				
				userId = userInfo.getUserId();	
				// Token and extra info are hex-encoded so their characters cannot break the inner
				// JSON. The whole inner JSON is then URL-encoded so it can sit as a plain string
				// value in the outer JSON, e.g. token "ab" gives {"token":"6162",...} and then
				// %7B%22token%22...
				String token = encode("{\"token\":\"" + strToHex(userInfo.getToken()) +
						"\",\"exInfo\":\"" + strToHex(userInfo.getExInfo()) + 
						"\",\"pack\":\"" + userInfo.getPackageId() + "\"}");
				
				// The outer JSON carries the user id, the encoded token, gid and pid, and is what
				// the game receives on login.
				final String result = "{\"username\":\"" + userInfo.getUserId() 
						+ "\",\"token\":\"" + token 
						+ "\",\"gid\":\"" + m_gid +"\""  
						+ ",\"pid\":\"" + m_pid + "\"}";
				onLoginSuccess(result);
			}

			public void onLoginFailed(String message, Object customData)
			{
				m_isLogining = false;
			}

			public void onLogout(Object customData)
			{
				m_isLogining = false;
				m_isLogin = false;
				// Tells the game to go back to its login screen after an SDK-side logout.
				onBackToLogin();
			}
		});
	}

	protected void login(String loginInfo)
	{		
		// Repeated login requests are dropped until a success, failure or logout callback clears
		// the flag; it is set after the logout below, whose callback clears it.
		if (!m_isLogining) {
			if(m_isLogin){
				MangoSdk.getInstance().logout(this,"");
			} 
			m_isLogining = true;
			MangoSdk.getInstance().login(this,"");
		}
	}

	protected void logout(String logoutInfo)
	{	
		// A game logout request closes the whole app: both exit callbacks release SDK resources,
		// report the logout and then exit.
		MangoSdk.getInstance().exit(this, new ExitCallback()
		{
			public void onGameExit()
			{
				MangoSdk.getInstance().releaseResource(GameClientActivity.this);
				onLogoutSuccess();
				exit();
			}

			public void onChannelExit()
			{
				MangoSdk.getInstance().releaseResource(GameClientActivity.this);
				onLogoutSuccess();
				exit();
			}
		});
	}

	private String createTestOrderId()
    {
        // 由当前时间戳和四位随机数组成订单号
        long t1 = System.currentTimeMillis();
        // Math.random() is in [0,1), so rdm is 1000..9999, e.g. 0.5 gives 5500 and an id of the
        // form "<millis>_5500".
        int rdm = (int)(1000 + Math.random() * (9000));
        return String.valueOf(t1) + '_' + String.valueOf(rdm);
    }
	
	protected void pay(String payInfo) {
		JSONObject jo;
		try {
			jo = new JSONObject(payInfo);

			// 构造支付参数对象
			MGPayParams params = new MGPayParams();
			// 设置订单号
			params.setOrderId(createTestOrderId());
			params.setGoodsId(jo.getString("producename"));
			params.setGoodsName(jo.getString("producedesc"));
			params.setGoodsDes(jo.getString("producedesc"));
			// 此处以分为单位
			int price = jo.getInt("money") * 100;
			params.setTotalPrice(price);

			params.setAmount(1);
			// 货币单位
			params.setCurrency(getResources().getString(R.string.zuanshi));
			// 设置User ID，取充值账号中"@"之前的部分，无"@"时取整个账号
			int index = jo.getString("accountname").indexOf("@"); 
			// This overwrites the userId field that was set at login with the account name taken
			// from the pay request.
			userId = index < 0 ? jo.getString("accountname") : jo.getString("accountname").substring(0, index); //截取userId
			params.setUserId(userId);	
			
			JSONObject customData = new JSONObject();	
			customData.put("accountName", jo.getString("accountname"));
			customData.put("charid", jo.getString("charid"));
			customData.put("chargeType", jo.getString("chargetype"));
			customData.put("gccid", jo.getString("gccid"));
			customData.put("channel", jo.getString("channel"));
			customData.put("gid", m_gid); //游戏id
			customData.put("pid", m_pid); //包号
			// Only context is optional. Any other missing key throws JSONException: no payment is
			// started, and the game hears onPayFailed.
			customData.put("context", jo.has("context") ? jo.getString("context") : "");
			customData.put("productname", jo.getString("producename"));
			params.setCustomData(customData.toString());
			// 发起充值
			MangoSdk.getInstance().pay(this, params, new PayCallback() {
				/**
				 * 发起充值流程成功
				 */
				public void onPaySucceed() {
					showToast("已发起支付");
					onPaySuccess("已发起支付");
				}

				/**
				 * 发起充值流程失败
				 * 
				 * @param error
				 *            错误内容。
				 */
				@Override
				public void onPayFailed(String error) {
					showToast(TextUtils.isEmpty(error) ? "支付失败" : error);
					// The explicit outer reference is needed because a bare onPayFailed call here
					// would resolve to this callback's own method and call itself.
					GameClientActivity.this.onPayFailed(error);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			onPayFailed(e.getMessage());
		}
	}	

	private void showToast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void queryWithSDK() {
		onWithSDK();
	}
	
	@Override
	protected void onGetSDKName(String result)
	{
		// Ignores the argument and reports "<gid>_<pid>", e.g. "101_12".
		super.onGetSDKName(m_gid + "_" + m_pid);
	}

	@Override
	protected void submitRoleInfo(String roleInfo)
	{
		JSONObject tmpData;
		try
		{
			// Numeric fields arrive as strings and are parsed. A missing key or a non-numeric
			// value throws, the empty catch swallows it, and nothing is submitted or reported.
			tmpData = new JSONObject(roleInfo);
			// 创建一些游戏数据。
			MangoGameData data = new MangoGameData();
			// 设置类型。
			data.setType(Integer.parseInt(tmpData.getString("type")));
			// 设置角色ID。
			data.setRoleId(tmpData.getString("charid"));
			// 设置角色名。
			data.setRoleName(tmpData.getString("charname"));
			// 设置角色等级。
			data.setRoleLevel(Integer.parseInt(tmpData.getString("charlevel")));
			// 设置区服ID。
			data.setZoneId(Integer.parseInt(tmpData.getString("serverid")));
			// 设置区服名称。
			data.setZoneName(tmpData.getString("servername"));
			// 设置当前玩家拥有的货币数量。
			data.setBalance(Integer.parseInt(tmpData.getString("balance")));
			// 设置当前玩家VIP等级
			data.setVipLevel(Integer.parseInt(tmpData.getString("viplevel")));
			// 角色创建时间，毫秒
			data.setRoleCreateTime(System.currentTimeMillis());
			// 角色所在等级开始游戏的时间，毫秒。
			data.setRoleLevelChangeTime(System.currentTimeMillis());
			// 公会名称，为空时使用默认名称。
			String partyName;
			if ((tmpData.getString("partyname").length() == 0) || (tmpData.getString("partyname") == null))
				partyName = "无帮会";
			else
				partyName = tmpData.getString("partyname");
			data.setPartyName(partyName);
			MangoSdk.getInstance().submitData(this, data);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Each lifecycle override below calls super first and then forwards the same event to the SDK
	 * with this activity.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		MangoSdk.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MangoSdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MangoSdk.getInstance().onResume(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		MangoSdk.getInstance().onRestart(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MangoSdk.getInstance().onPause(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		MangoSdk.getInstance().onStart(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		MangoSdk.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		MangoSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
