/*
 * Asks a check-login server whether a channel login is valid and hands back the raw response body.
 * checkLogin builds a form body from the UserInfo, then posts it on a new worker thread through
 * post. The result is then posted to the main looper, so the HttpCallback always runs on the main
 * thread. The server address is read from a system property at request time, with a localhost
 * default when the property is unset.
 */
package com.syroro.javagame;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syroro.mangosdk.UserInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Demo login check: asks the check-login server whether the channel's login is valid.
 */
public class TestCheckLogin {
    private static final String TAG = "TestCheckLogin";
    /**
     * The system property that holds the check-login server's address.
     */
    public static final String URL_PROPERTY = "checklogin.url";
    private static final String DEFAULT_URL = "http://localhost:8080/checkLogin";

    /**
     * Posts the user's packageId, appId, userId and token off the main thread, and hands the
     * response body to the callback on the main thread; an empty string when the request fails.
     */
    public static void checkLogin(UserInfo userInfo, final HttpCallback callback) {
        // Only userId and token pass through encode; packageId and appId go in as they are. For
        // example, a token "a b&c" is sent as "a+b%26c", so an '&' or '=' inside it cannot split
        // the form into extra fields.
        final String params = "packageId=" + userInfo.getPackageId()
                + "&appId=" + userInfo.getAppId()
                + "&userId=" + encode(userInfo.getUserId())
                + "&token=" + encode(userInfo.getToken());
        // The Handler is bound to the main looper, not the caller's looper, so the callback
        // reaches the main thread whichever thread called checkLogin.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The property is read on the worker thread at each request, so a change made
                // before a later checkLogin call takes effect for that call.
                final String result = post(System.getProperty(URL_PROPERTY, DEFAULT_URL), params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHttpResponse(result);
                    }
                });
            }
        }).start();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch only turns a
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String post(String address, String params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Each timeout is 5000 ms: a server that cannot connect, or sends nothing, within that
            // time makes post return "".
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // HttpURLConnection.getInputStream throws when the status is 400 or above, so an error
            // status also yields "" rather than the server's error body.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // readLine drops line breaks, so a body spread over several lines comes back
                // joined into one line.
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            Log.w(TAG, "check login failed", e);
            return "";
        }
    }
}
