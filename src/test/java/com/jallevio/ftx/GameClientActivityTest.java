/*
 * Robolectric tests drive GameClientActivity only through GameClient.request. Each result is
 * recorded as "name:text", in order, in a list. The tests check the JSON returned by login,
 * relogin through a channel logout, logout finishing the activity, and pay orders built from the
 * game's JSON. They also check role info reaching the plugin, the queryWithSDK and getSDKName
 * answers, and that all lifecycle events are forwarded. Channel dialogs are answered with the
 * support helpers, and the paid flag is reset after every test.
 */
package com.jallevio.ftx;

import static com.syroro.mangosdk.SdkTestSupport.ALL_LIFECYCLE_EVENTS;
import static com.syroro.mangosdk.SdkTestSupport.clickDialog;
import static com.syroro.mangosdk.SdkTestSupport.enterLogin;
import static com.syroro.mangosdk.SdkTestSupport.idle;
import static com.syroro.mangosdk.SdkTestSupport.isInit;
import static com.syroro.mangosdk.SdkTestSupport.lifecycleEventsOf;
import static com.syroro.mangosdk.SdkTestSupport.partyName;
import static com.syroro.mangosdk.SdkTestSupport.submittedType;
import static com.syroro.mangosdk.SdkTestSupport.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.downjoy.Downjoy;
import com.syroro.mangosdk.MangoSdk;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameClientActivityTest {
    /**
     * This pay request has money 6, an account name containing '@', and all the keys the activity
     * requires.
     */
    private static final String PAY = "{\"producename\":\"gem60\",\"producedesc\":\"60钻石\",\"money\":6,"
            + "\"accountname\":\"u42@game.example\",\"charid\":\"c1\",\"chargetype\":\"1\",\"gccid\":\"g1\","
            + "\"channel\":\"dl\"}";
    /**
     * Each value in this role is a string, including type "2", and partyname is empty so that its
     * replacement can be checked.
     */
    private static final String ROLE = "{\"type\":\"2\",\"charid\":\"c1\",\"charname\":\"阿尔萨斯\",\"charlevel\":\"30\","
            + "\"serverid\":\"7\",\"servername\":\"洛丹伦\",\"balance\":\"500\",\"viplevel\":\"3\",\"partyname\":\"\"}";
    private final List<String> results = new ArrayList<>();
    private GameClientActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(GameClientActivity.class).setup().get();
        // Because name and text are joined with ':', a result without text reads as, for example,
        // "onLogoutSuccess:".
        activity.setResultListener((name, text) -> results.add(name + ":" + text));
        idle();
    }

    @After
    public void releaseChannel() {
        // Both the paid flag and the shared MangoSdk's channel are reset, so neither carries into
        // the next test.
        Downjoy.setPaid(false);
        MangoSdk.getInstance().releaseResource(activity);
    }

    private void login() {
        activity.request("login", "");
        enterLogin("player1");
    }

    /**
     * Every two hex characters become one byte, and the bytes are decoded as UTF-8, so "4142"
     * gives "AB". With an odd length, the last character is ignored because length / 2 rounds
     * down.
     */
    private static String fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void initAtCreate() {
        assertTrue(isInit());
    }

    @Test
    public void loginAnswersTheGamesJson() throws Exception {
        login();
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("onLoginSuccess:"));
        JSONObject answer = new JSONObject(results.get(0).substring("onLoginSuccess:".length()));
        assertEquals(userInfo().getUserId(), answer.getString("username"));
        assertEquals("1001", answer.getString("gid"));
        assertEquals("1234567", answer.getString("pid"));
        JSONObject token = new JSONObject(URLDecoder.decode(answer.getString("token"), "UTF-8"));
        assertEquals(userInfo().getToken(), fromHex(token.getString("token")));
        assertEquals("", token.getString("exInfo"));
        assertEquals("1234567", token.getString("pack"));
    }

    @Test
    public void repeatLoginWhileOneRunsIsDropped() {
        activity.request("login", "");
        activity.request("login", "");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // also while a relogin runs, after its channel logout
        enterLogin("player1");
        activity.request("login", "");
        activity.request("login", "");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loginAfterSuccessLogsOutOfTheChannelFirst() {
        login();
        String firstToken = userInfo().getToken();
        login();
        assertEquals("onBackToLogin:", results.get(1));
        assertTrue(results.get(2).startsWith("onLoginSuccess:"));
        assertNotEquals(firstToken, userInfo().getToken());
    }

    @Test
    public void logoutExitsThroughTheChannelAndEndsTheActivity() {
        activity.request("logout", "");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("onLogoutSuccess:"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payBuildsTheOrderFromTheGamesJson() {
        activity.request("pay", PAY);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("onPayFailed:未支付："));
        // money 6 is 600 fen, shown as 6.00 yuan
        assertTrue(results.get(0), results.get(0).contains("60钻石（60钻石）6.00元"));
        assertEquals("u42", ReflectionHelpers.getField(activity, "userId"));
        // an account name without '@' is the userId whole
        activity.request("pay", PAY.replace("u42@game.example", "u43"));
        assertEquals("u43", ReflectionHelpers.getField(activity, "userId"));

        Downjoy.setPaid(true);
        activity.request("pay", PAY);
        assertEquals("onPaySuccess:已发起支付", results.get(2));
    }

    @Test
    public void payMissingARequiredKeyFailsWithoutStarting() {
        Downjoy.setPaid(true);
        activity.request("pay", PAY.replace("\"gccid\"", "\"other\""));
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("onPayFailed:"));
    }

    @Test
    public void roleInfoReachesThePluginAndShowsInThePayment() {
        activity.request("submitRoleInfo", ROLE);
        assertEquals(2, submittedType());
        assertEquals("无帮会", partyName());
        activity.request("pay", PAY);
        assertTrue(results.get(0), results.get(0).contains("区服：洛丹伦，角色：阿尔萨斯"));
    }

    @Test
    public void queryWithSdkAnswersOnWithSdk() {
        activity.request("queryWithSDK", "");
        assertEquals(List.of("onWithSDK:"), results);
    }

    @Test
    public void sdkNameIsGidAndPackageId() {
        activity.request("getSDKName", "anything");
        assertEquals(List.of("onGetSDKName:1001_1234567"), results);
    }

    @Test
    public void lifecycleEventsReachThePlugin() {
        assertEquals(ALL_LIFECYCLE_EVENTS, lifecycleEventsOf(GameClientActivity.class));
    }
}
