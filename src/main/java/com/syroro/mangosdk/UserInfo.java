package com.syroro.mangosdk;

/**
 * Login result holder for one user. The string fields start empty, and every string setter stores
 * MangoUtil.toValidString of its argument rather than the argument itself, so getters return that
 * normalized form.
 */
public class UserInfo {
	private int packageId = 0;
	private int appId = 0;
	private String token = "";
	private String userId = "";
	private String userName = "";
	private String exInfo = "";

	/**
	 * 获取包号。
	 * 
	 * @return 包号。
	 */
	public int getPackageId() {
		return packageId;
	}

	/**
	 * 设置包号。
	 * 
	 * @param packageId
	 *            包号。
	 */
	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	/**
	 * 获取应用ID。
	 * 
	 * @return 应用ID。
	 */
	public int getAppId() {
		return appId;
	}

	/**
	 * 设置应用ID。
	 * 
	 * @param appId
	 *            应用ID。
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * 获取令牌。
	 * 
	 * @return 令牌。
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 设置令牌。
	 * 
	 * @param token
	 *            令牌。
	 */
	public void setToken(String token) {
		// The same normalization applies to userId, userName and exInfo below.
		this.token = MangoUtil.toValidString(token);
	}

	/**
	 * 获取用户ID。
	 * 
	 * @return 用户ID。
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置用户ID。
	 * 
	 * @param userId
	 *            用户ID。
	 */
	public void setUserId(String userId) {
		this.userId = MangoUtil.toValidString(userId);
	}

	/**
	 * 获取用户名。
	 * 
	 * @return 用户名。
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置用户名。
	 * 
	 * @param userName
	 *            用户名。
	 */
	public void setUserName(String userName) {
		this.userName = MangoUtil.toValidString(userName);
	}

	public String getExInfo() {
		return exInfo;
	}

	public void setExInfo(String exInfo) {
		this.exInfo = MangoUtil.toValidString(exInfo);
	}
}
