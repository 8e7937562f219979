/*
 * Stand-in for the channel's (Downjoy's) sign-in and billing SDK, which can't be had here; see
 * Downjoy.java and the README.
 */
package com.downjoy;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String msg);
}
