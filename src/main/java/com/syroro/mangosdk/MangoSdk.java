/*
 * Singleton entry point between the game and one channel plugin. InitPlugin must run first: it
 * reads a JSON asset, creates the plugin class named there and gives it its parameters. After
 * that, lifecycle and game calls are forwarded to the plugin, and each one is skipped and logged
 * when no plugin was loaded. Game calls first store their callback or custom data in fields. The
 * plugin later reports through the package-private methods, which read those fields to reach the
 * game.
 */
package com.syroro.mangosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.syroro.mangosdk.callback.ExitCallback;
import com.syroro.mangosdk.callback.InitCallback;
import com.syroro.mangosdk.callback.PayCallback;
import com.syroro.mangosdk.callback.UserListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * The game's entry to the SDK. It passes each call on to the channel plugin named in the plugin
 * config, keeping the game's listener, callbacks and custom data, and passes the plugin's reports
 * back to them.
 */
public class MangoSdk {
    private static final String TAG = "MangoSdk";
    /**
     * The plugin config asset: the plugin's class, debug mode, whether the game is released, and
     * the plugin's parameters.
     */
    private static final String PLUGIN_CONFIG = "mango_plugin.json";
    /**
     * Created lazily under the class lock, so every caller shares one instance and one loaded
     * plugin.
     */
    private static MangoSdk instance;

    private MangoPlugin plugin;
    private boolean debugMode = false;
    private UserListener userListener;
    private InitCallback initCallback;
    private PayCallback payCallback;
    private ExitCallback exitCallback;
    private Object loginCustomData;
    private Object logoutCustomData;

    private MangoSdk() {
    }

    public static synchronized MangoSdk getInstance() {
        if (instance == null) {
            instance = new MangoSdk();
        }
        return instance;
    }

    /**
     * The config text is built by joining lines without separators, which JSON parsing tolerates.
     * Any exception at any step leaves no plugin, and every later forwarded call then only logs
     * "no plugin".
     */
    public void InitPlugin(Application application) {
        // Clearing first means a failed reload does not leave an earlier plugin in use.
        plugin = null;
        try {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(application.getAssets().open(PLUGIN_CONFIG), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                text.append(line);
            }
            reader.close();
            JSONObject config = new JSONObject(text.toString());
            debugMode = config.getBoolean("debugMode");
            MangoPlugin newPlugin = (MangoPlugin) Class.forName(config.getString("pluginClass"))
                    .getDeclaredConstructor().newInstance();
            newPlugin.onNewInstance(application);
            // Incomplete parameters are only logged; the plugin is still installed and used.
            if (!newPlugin.onGetParams(config.getJSONObject("params"))) {
                Log.e(TAG, "plugin parameters incomplete");
            }
            newPlugin.setIsGameReleased(config.getBoolean("isGameReleased"));
            // The plugin is assigned last, so one that threw during setup is never reached.
            // debugMode, though, keeps any value already read before the failure.
            plugin = newPlugin;
        } catch (Exception e) {
            Log.e(TAG, "plugin config not read, no plugin", e);
        }
    }

    /**
     * This logs once for each skipped call, which is how a call made without a plugin shows up.
     */
    private boolean hasPlugin() {
        if (plugin == null) {
            Log.e(TAG, "no plugin");
        }
        return plugin != null;
    }

    // 生命周期
    public void onCreate(Activity activity) {
        if (hasPlugin()) plugin.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if (hasPlugin()) plugin.onStart(activity);
    }

    public void onRestart(Activity activity) {
        if (hasPlugin()) plugin.onRestart(activity);
    }

    public void onResume(Activity activity) {
        if (hasPlugin()) plugin.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (hasPlugin()) plugin.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (hasPlugin()) plugin.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (hasPlugin()) plugin.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (hasPlugin()) plugin.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (hasPlugin()) plugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    // 游戏调用的接口
    public void setUserListener(Activity activity, UserListener listener) {
        userListener = listener;
    }

    /**
     * The callback is stored before the plugin call, so a plugin that reports at once still finds
     * it.
     */
    public void init(Activity activity, InitCallback callback) {
        initCallback = callback;
        if (hasPlugin()) plugin.init(activity);
    }

    public void login(Activity activity, Object customData) {
        // This is kept until the next login call, so every login report returns the custom data of
        // the most recent login call.
        loginCustomData = customData;
        if (hasPlugin()) plugin.login(activity);
    }

    public void logout(Activity activity, Object customData) {
        logoutCustomData = customData;
        if (hasPlugin()) plugin.logout(activity);
    }

    public void pay(Activity activity, MGPayParams payParams, PayCallback callback) {
        payCallback = callback;
        if (hasPlugin()) plugin.pay(activity, payParams);
    }

    public void submitData(Activity activity, MangoGameData gameData) {
        if (hasPlugin()) {
            // The plugin gets the role as its current game data before the submit runs.
            plugin.setGameData(gameData);
            plugin.submitData(activity, gameData);
        }
    }

    public void exit(Activity activity, ExitCallback callback) {
        exitCallback = callback;
        if (hasPlugin()) plugin.exit(activity);
    }

    public void releaseResource(Activity activity) {
        if (hasPlugin()) plugin.releaseResource(activity);
    }

    // 插件的回报
    void onSplashFinish() {
        Log.i(TAG, "splash finished");
    }

    /**
     * Each report goes to the callback stored by the most recent matching game call; a later call
     * replaces it for all later reports.
     */
    void onInitSucceed() {
        initCallback.onInitSucceed();
    }

    void onInitFailed(String msg) {
        initCallback.onInitFailed(msg);
    }

    void onLoginSucceed(Activity activity, UserInfo userInfo) {
        userListener.onLoginSucceed(userInfo, loginCustomData);
    }

    void onLoginFailed(Activity activity, String msg) {
        userListener.onLoginFailed(msg, loginCustomData);
    }

    void onLogout(Activity activity) {
        // The custom data belongs to the logout call that asked for this logout; a logout the
        // channel made by itself has none.
        Object customData = logoutCustomData;
        // Clearing here means a later logout that the channel starts by itself is reported with
        // null, not with stale data.
        logoutCustomData = null;
        userListener.onLogout(customData);
    }

    void onPaySucceed() {
        payCallback.onPaySucceed();
    }

    void onPayFailed(String msg) {
        payCallback.onPayFailed(msg);
    }

    void onGameExit() {
        exitCallback.onGameExit();
    }

    void onChannelExit() {
        exitCallback.onChannelExit();
    }

    /**
     * This logs only when the config turned debugMode on; if the config was not read that far,
     * debugMode keeps its false default.
     */
    void debugLog(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    boolean isDebugMode() {
        return debugMode;
    }
}
