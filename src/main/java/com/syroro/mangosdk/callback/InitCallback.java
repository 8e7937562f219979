/*
 * Told by MangoSdk whether init succeeded, with a failure message.
 */
package com.syroro.mangosdk.callback;

/**
 * 初始化回调。
 */
public interface InitCallback {
    void onInitSucceed();

    void onInitFailed(String errorMsg);
}
