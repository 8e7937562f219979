package com.syroro.javagame;

/**
 * http回调: the response body, or an empty string when the request failed.
 */
public interface HttpCallback {
    void onHttpResponse(String data);
}
