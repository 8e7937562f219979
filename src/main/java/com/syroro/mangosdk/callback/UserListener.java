package com.syroro.mangosdk.callback;

import com.syroro.mangosdk.UserInfo;

/**
 * 用户回调监听器. customData is the object given to the login or logout call, returned as it was.
 */
public interface UserListener {
    void onLoginSucceed(UserInfo userInfo, Object customData);

    void onLoginFailed(String errorMsg, Object customData);

    void onLogout(Object customData);
}
