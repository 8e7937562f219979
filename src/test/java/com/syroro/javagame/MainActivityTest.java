/*
 * Robolectric tests open MainActivity from its launcher intent and press its buttons. A local
 * check-login server runs for the whole class, and TestCheckLogin's URL property points at it
 * before each activity is built. Because the login check answers from a worker thread,
 * loginAndCheck waits until MainActivity logs its check result. The tests cover plugin loading
 * from config, init, login with its custom data and server check, logout, pay, submitting data,
 * exit through the channel's or the game's own dialog, and forwarding of lifecycle events.
 */
package com.syroro.javagame;

import static com.syroro.mangosdk.SdkTestSupport.ALL_LIFECYCLE_EVENTS;
import static com.syroro.mangosdk.SdkTestSupport.clickDialog;
import static com.syroro.mangosdk.SdkTestSupport.enterLogin;
import static com.syroro.mangosdk.SdkTestSupport.idle;
import static com.syroro.mangosdk.SdkTestSupport.idleUntil;
import static com.syroro.mangosdk.SdkTestSupport.lifecycleEventsOf;
import static com.syroro.mangosdk.SdkTestSupport.plugin;
import static com.syroro.mangosdk.SdkTestSupport.submittedType;
import static com.syroro.mangosdk.SdkTestSupport.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import checklogin.CheckLoginServer;
import com.downjoy.Downjoy;
import com.syroro.mangosdk.MGApplication;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.mangosdk.plugins.Dangle;
import com.sun.net.httpserver.HttpServer;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LOGIN_DATA = "自定义数据，在登录回调中原样返回";
    /**
     * One server serves every test in the class; its URL is built from the port the started server
     * reports.
     */
    private static HttpServer checkLoginServer;
    private static String checkLoginUrl;
    private MainActivity activity;

    @BeforeClass
    public static void startCheckLoginServer() throws Exception {
        checkLoginServer = CheckLoginServer.start(0);
        checkLoginUrl = "http://localhost:" + checkLoginServer.getAddress().getPort() + "/checkLogin";
    }

    @AfterClass
    public static void stopCheckLoginServer() {
        checkLoginServer.stop(0);
    }

    @Before
    public void openApp() {
        // This is set before the activity is built, so every check in a test goes to the local
        // server unless the test overrides it.
        System.setProperty(TestCheckLogin.URL_PROPERTY, checkLoginUrl);
        Application app = RuntimeEnvironment.getApplication();
        // The activity is built with the launcher intent, as the system would start it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
    }

    @After
    public void releaseChannel() {
        Downjoy.setPaid(false);
        MangoSdk.getInstance().releaseResource(activity);
    }

    /**
     * After the click, idle runs the queued main-looper work, so toasts and dialogs are in place
     * before the asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The check answers from a worker thread through the main looper, so tests poll the
     * "MainActivity" log for the result line instead of asserting at once.
     */
    private boolean checkAnswered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.startsWith("check login result:")) {
                return true;
            }
        }
        return false;
    }

    private void loginAndCheck(String name) throws InterruptedException {
        click(R.id.button_login);
        enterLogin(name);
        idleUntil(this::checkAnswered);
    }

    @Test
    public void sdkStartLoadsThePluginWithItsParameters() {
        // The application class and the plugin class are both those named by the app and its
        // plugin config.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MGApplication);
        assertTrue(plugin() instanceof Dangle);
        // packageId 1234567 without its last five digits
        assertEquals(1234567, userInfo().getPackageId());
        assertEquals(12, userInfo().getAppId());
        // not released: the debug server number
        assertTrue(ShadowLog.getLogsForTag("Downjoy").get(0).msg.contains("merchantId=1001 appId=2002 server=1"));
    }

    @Test
    public void initAtStartAndFromTheButton() {
        // Init runs once at start and shows one toast; the init button shows a second toast with
        // the same text.
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        click(R.id.button_init);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginIsCheckedThenEntersTheGame() throws Exception {
        click(R.id.button_login);
        enterLogin("player1");
        assertEquals("登录成功\n" + LOGIN_DATA, ShadowToast.getTextOfLatestToast());
        idleUntil(this::checkAnswered);
        assertEquals(1, submittedType());
        assertEquals(userInfo().getUserId(), ReflectionHelpers.getField(activity, "userId"));
    }

    @Test
    public void loginFailuresShowTheFailureToast() {
        click(R.id.button_login);
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("用户取消登录\n" + LOGIN_DATA, ShadowToast.getTextOfLatestToast());

        MangoSdk.getInstance().releaseResource(activity);
        click(R.id.button_login);
        assertEquals("尚未初始化\n" + LOGIN_DATA, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkThatFailsOrIsNotCode200LeavesTheGameNotEntered() throws Exception {
        // Port 1 makes the post fail, so the callback gets "". That answer, a code 400 and a
        // non-JSON body all leave no game data and an empty userId.
        System.setProperty(TestCheckLogin.URL_PROPERTY, "http://localhost:1/checkLogin");
        loginAndCheck("player1");
        assertEquals(null, ReflectionHelpers.getField(plugin(), "gameData"));

        HttpCallback check = ReflectionHelpers.getField(activity, "checkLoginCallback");
        check.onHttpResponse("{\"code\":400,\"msg\":\"userId and token are required\"}");
        check.onHttpResponse("<html>not json</html>");
        assertEquals(null, ReflectionHelpers.getField(plugin(), "gameData"));
        assertEquals("", ReflectionHelpers.getField(activity, "userId"));
    }

    @Test
    public void logoutAfterLoginShowsItsCustomData() throws Exception {
        click(R.id.button_logout);
        assertEquals("注销失败", ShadowLog.getLogsForTag("MangoPlugin").get(0).msg);
        assertEquals(1, ShadowToast.shownToastCount());

        loginAndCheck("player1");
        click(R.id.button_logout);
        assertEquals("用户已注销\n自定义数据，在注销回调中原样返回", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payReachesTheChannelAndAnswersUnpaidUnlessSetPaid() {
        click(R.id.button_data);
        click(R.id.button_pay);
        String answer = ShadowToast.getTextOfLatestToast();
        assertTrue(answer, answer.startsWith("未支付："));
        assertTrue(answer, answer.contains("测试物品（用于支付测试）1.00元，区服：暴风城，角色：古尔丹"));

        Downjoy.setPaid(true);
        click(R.id.button_pay);
        assertEquals("已发起支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataButtonHandsTheRoleToThePlugin() {
        // The data button submits role type 3.
        click(R.id.button_data);
        assertEquals(3, submittedType());
    }

    @Test
    public void exitThroughTheChannelDialog() {
        click(R.id.button_exit);
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals(null, ReflectionHelpers.getField(plugin(), "gameData"));

        activity.onBackPressed();
        idle();
        assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, submittedType());
        assertEquals(null, ReflectionHelpers.getField(plugin(), "downjoy"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithTheChannelReleasedAsksTheGamesOwnQuestion() {
        MangoSdk.getInstance().releaseResource(activity);
        click(R.id.button_exit);
        assertEquals("确定退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, submittedType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleEventsReachThePlugin() {
        assertEquals(ALL_LIFECYCLE_EVENTS, lifecycleEventsOf(MainActivity.class));
    }
}
