/*
 * A demo activity that drives the MangoSdk singleton. onCreate connects six buttons to one shared
 * click listener, registers the user listener and starts init, and every lifecycle override passes
 * its event to the SDK after calling super. A successful login goes to TestCheckLogin.checkLogin
 * with checkLoginCallback; a reply whose code is 200 stores userId and submits type 1 game data.
 * pay later puts that userId into each order. The exit button and the back key both call the SDK
 * exit method, and both of its exit paths submit type 4 data, release SDK resources and finish.
 */
package com.syroro.javagame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.mangosdk.UserInfo;
import com.syroro.mangosdk.callback.ExitCallback;
import com.syroro.mangosdk.callback.InitCallback;
import com.syroro.mangosdk.callback.PayCallback;
import com.syroro.mangosdk.callback.UserListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Stays empty until checkLoginCallback parses a code-200 reply, so an order created before
     * that carries an empty user id.
     */
    private String userId = "";

    /**
     * Shared by every button that setButtonListener registers and dispatched by view id; an id
     * that is not listed falls to default and does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() { // 监听按钮点击
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_init:
                    // Runs init again with the same callback that onCreate passes, so the result
                    // is again reported through initCallback.
                    MangoSdk.getInstance().init(MainActivity.this, initCallback);
                    break;
                case R.id.button_login:
                    // userListener casts customData to String, so whatever is passed here must be
                    // a String or null.
                    MangoSdk.getInstance().login(MainActivity.this, "自定义数据，在登录回调中原样返回"); // 调用登录接口
                    break;
                case R.id.button_logout:
                    MangoSdk.getInstance().logout(MainActivity.this, "自定义数据，在注销回调中原样返回"); // 调用注销接口
                    break;
                case R.id.button_pay:
                    pay(); // 支付
                    break;
                case R.id.button_data:
                    // Every call to submitData sends the same fixed role values, and only the type
                    // changes: 3 here, 1 in enterGame and 4 on both exit paths.
                    submitData(3); // 上报数据
                    break;
                case R.id.button_exit:
                    exit(); // 调用退出接口
                    break;
                default:
                    break;
            }
        }
    };

    private UserListener userListener = new UserListener() { // 用户回调监听器

        @Override
        public void onLogout(Object customData) { // 注销回调
            // A null value becomes "", so the toast's second line is blank; a non-String value
            // would throw ClassCastException here.
            String data = (customData == null) ? "" : (String) customData;
            showToast(String.format("用户已注销\n%s", data));
        }

        @Override
        public void onLoginSucceed(UserInfo userInfo, Object customData) { // 登录回调
            String data = (customData == null) ? "" : (String)customData;
            showToast(String.format("登录成功\n%s", data));
            // The toast appears before server verification, and the game is entered only if
            // checkLoginCallback later receives code 200.
            TestCheckLogin.checkLogin(userInfo, checkLoginCallback);
        }

        @Override
        public void onLoginFailed(String errorMsg, Object customData) { // 登录失败回调
            String data = (customData == null) ? "" : (String)customData;
            // A null or empty message is replaced by the default text, so the toast always has a
            // first line.
            errorMsg = TextUtils.isEmpty(errorMsg) ? "登录失败" : errorMsg;
            showToast(String.format("%s\n%s", errorMsg, data));
        }
    };

    private InitCallback initCallback = new InitCallback() { // 初始化回调

        @Override
        public void onInitSucceed() { // 初始化成功
            showToast("初始化成功");
        }

        @Override
        public void onInitFailed(String errorMsg) { // 初始化失败
            showToast(TextUtils.isEmpty(errorMsg) ? "初始化失败" : errorMsg);
        }
    };

    private HttpCallback checkLoginCallback = new HttpCallback() { // http回调

        @Override
        public void onHttpResponse(String data) {
            // Any code other than 200 is ignored. Malformed JSON or a missing key throws; the
            // catch below only prints the trace, so userId keeps its previous value and enterGame
            // is not called.
            Log.d(TAG, "check login result:" + data);
            try {
                JSONObject result = new JSONObject(data);
                int code = result.getInt("code"); // 200:验证成功，失败不做处理
                if (code == 200) {
                    JSONObject userData = result.getJSONObject("data");
                    // Example: the reply {"code":200,"data":{"userId":"42"}} sets userId to "42"
                    // and then submits type 1 data.
                    userId = userData.getString("userId");
                    // 成功登录
                    enterGame();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setButtonListener runs, because findViewById searches this
        // layout and would otherwise return null.
        setContentView(R.layout.activity_main);

        setButtonListener();

        // The user listener is registered before init, so it is already in place when login or
        // logout is called later.
        MangoSdk.getInstance().onCreate(this); // SDK生命周期管理
        MangoSdk.getInstance().setUserListener(this, userListener); // 设置用户回调监听器
        MangoSdk.getInstance().init(this, initCallback); //SDK初始化
    }

    private void setButtonListener() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(R.id.button_init);
        ids.add(R.id.button_login);
        ids.add(R.id.button_logout);
        ids.add(R.id.button_pay);
        ids.add(R.id.button_data);
        ids.add(R.id.button_exit);

        // Every id must exist in activity_main; if one is missing, findViewById returns null and
        // setOnClickListener throws.
        for (int i = 0; i < ids.size(); i++) {
            Button button = findViewById(ids.get(i));
            button.setOnClickListener(buttonClickListener);
        }
    }

    private String createTestOrderId() {
        // The order id is the current time in milliseconds, so two orders created within the same
        // millisecond get the same id.
        return String.valueOf(System.currentTimeMillis());
    }

    private void pay() {
        MGPayParams params = new MGPayParams();
        params.setOrderId(createTestOrderId()); // 厂商自己创建订单ID
        params.setGoodsId("1"); // 商品ID
        params.setGoodsName("测试物品"); // 商品名字
        params.setGoodsDes("用于支付测试"); // 商品描述
        params.setTotalPrice(100); // 商品价格，单位：分
        params.setAmount(1); // 商品个数
        params.setCurrency("金币"); // 货币名称
        // This is "" if no login has yet passed server verification.
        params.setUserId(userId); // 登录成功后返回的用户ID
        params.setCustomData("自定义支付数据"); // 自定义数据
        MangoSdk.getInstance().pay(this, params, new PayCallback() {

            @Override
            public void onPaySucceed() { // 支付服务发送成功（不表示支付成功）
                showToast("已发起支付");
            }

            @Override
            public void onPayFailed(String errorMsg) { // 支付失败
                showToast(TextUtils.isEmpty(errorMsg) ? "支付失败" : errorMsg);
            }
        });
    }

    private void exit() { // 调用退出接口
        MangoSdk.getInstance().exit(this, new ExitCallback() { // 请在exit方法中设置退出游戏回调
            @Override
            public void onGameExit() { // 退出游戏，弹出确认对话框
                showGameExitDialog();
            }

            @Override
            public void onChannelExit() { // 退出渠道
                submitData(4);
                MangoSdk.getInstance().releaseResource(MainActivity.this); // 释放资源
                // onDestroy, and so the SDK's onDestroy, runs after this finish, which means after
                // releaseResource.
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        MangoSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MangoSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MangoSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MangoSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MangoSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MangoSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MangoSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed through without filtering, so the SDK also receives results
        // meant for this activity.
        MangoSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 按返回键时走退出流程
        exit();
    }

    private void showToast(String str) {
        // Every message is also logged under TAG, so it stays traceable after the toast
        // disappears.
        Log.d(TAG, str);
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void showGameExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出游戏吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Same order as onChannelExit: submit exit data, then release SDK resources, then
                // finish.
                submitData(4);
                MangoSdk.getInstance().releaseResource(MainActivity.this); // 释放资源
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, and the activity keeps running.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 游戏进入游戏
    private void enterGame() {
        // Reached only from checkLoginCallback after a code-200 reply.
        submitData(1);
    }

    private void submitData(int type) {
        MangoGameData gameData = new MangoGameData();
        gameData.setType(type);
        gameData.setRoleId("123456");
        gameData.setRoleName("古尔丹");
        gameData.setRoleLevel(99);
        gameData.setZoneId(1011);
        gameData.setZoneName("暴风城");
        gameData.setBalance(99999);
        gameData.setVipLevel(10);
        gameData.setPartyName("为了部落");
        // The creation time is in seconds: 1700000000123 ms divided by 1000 gives 1700000000.
        // Because it is recomputed on every call, each submission sends a new value.
        gameData.setRoleCreateTime(System.currentTimeMillis() / 1000);
        MangoSdk.getInstance().submitData(this, gameData);
    }
}
