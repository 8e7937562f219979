/*
 * Stand-in for the channel's (Downjoy's) sign-in and billing SDK, which can't be had here. It has
 * only the members the Dangle plugin calls: a plain login dialog that takes any account name,
 * billing that always answers unpaid (a test alone may set it paid), and a plain exit dialog.
 */
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class Downjoy {
    private static final String TAG = "Downjoy";
    private static final int CODE_SUCCESS = 2000;
    private static final int CODE_FAILED = 2001;
    private static final int CODE_CANCEL = 2002;

    private static Downjoy instance;
    private static boolean paid = false;

    private LogoutListener logoutListener;
    private LoginInfo user;

    private Downjoy() {
    }

    /**
     * Returns the instance, and reports onInitComplete on the main thread after returning.
     */
    public static synchronized Downjoy getInstance(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey, final InitListener initListener) {
        Log.i(TAG, "init merchantId=" + merchantId + " appId=" + appId + " server=" + serverSeqNum);
        if (instance == null) {
            instance = new Downjoy();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initListener.onInitComplete();
            }
        });
        return instance;
    }

    /**
     * For tests only: whether billing answers paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void showDownjoyIconAfterLogined(boolean show) {
        Log.i(TAG, "icon after login: " + show);
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void resume(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        synchronized (Downjoy.class) {
            if (instance == this) {
                instance = null;
            }
        }
        user = null;
    }

    /**
     * Code 2000 with the user for a given account name; another code with the reason otherwise.
     */
    public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
        final EditText nameField = new EditText(activity);
        nameField.setHint("帐号");
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(nameField)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameField.getText().toString().trim();
                        if (name.isEmpty()) {
                            listener.callback(CODE_FAILED, new LoginInfo("", "", "", "请输入帐号"));
                            return;
                        }
                        // The same name always gives the same umid; the token is new each time.
                        String umid = Long.toString(UUID.nameUUIDFromBytes(
                                name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
                        String token = UUID.randomUUID().toString().replace("-", "");
                        user = new LoginInfo(umid, name, token, "");
                        listener.callback(CODE_SUCCESS, user);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(CODE_CANCEL, new LoginInfo("", "", "", "用户取消登录"));
                    }
                })
                .show();
    }

    public void logout(Activity activity) {
        if (user == null) {
            logoutListener.onLogoutError("没有登录的用户");
        } else {
            user = null;
            logoutListener.onLogoutSuccess();
        }
    }

    /**
     * Billing answers unpaid, with a message naming what reached the channel, unless a test set it
     * paid.
     */
    public void openPaymentDialog(Activity activity, float money, String orderName, String orderDesc,
            String orderId, String areaName, String playerName, CallbackListener<String> listener) {
        String order = String.format(Locale.US, "订单%s %s（%s）%.2f元，区服：%s，角色：%s",
                orderId, orderName, orderDesc, money, areaName, playerName);
        Log.i(TAG, "pay " + order);
        if (paid) {
            listener.callback(CODE_SUCCESS, order);
        } else {
            listener.callback(CODE_FAILED, "未支付：" + order);
        }
    }

    /**
     * 退出 answers 2000, 继续 another code.
     */
    public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(CODE_SUCCESS, "退出");
                    }
                })
                .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(CODE_CANCEL, "继续");
                    }
                })
                .show();
    }
}
