/*
 * Stand-in for the channel's (Downjoy's) sign-in and billing SDK, which can't be had here; see
 * Downjoy.java and the README.
 */
package com.downjoy;

/**
 * A login dialog's answer: the user on success, or a message saying why it failed.
 */
public class LoginInfo {
    private final String umid;
    private final String userName;
    private final String token;
    private final String msg;

    LoginInfo(String umid, String userName, String token, String msg) {
        this.umid = umid;
        this.userName = userName;
        this.token = token;
        this.msg = msg;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }
}
