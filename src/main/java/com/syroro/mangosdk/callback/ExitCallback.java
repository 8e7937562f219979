package com.syroro.mangosdk.callback;

/**
 * 退出回调: onGameExit when the game must confirm the exit itself, onChannelExit when the channel
 * already did.
 */
public interface ExitCallback {
    void onGameExit();

    void onChannelExit();
}
