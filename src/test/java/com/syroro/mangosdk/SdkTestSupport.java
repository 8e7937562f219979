package com.syroro.mangosdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.syroro.mangosdk.plugins.Dangle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests read of the SDK's state, and the steps a user takes in the channel's dialogs.
 */
public class SdkTestSupport {

    public static MangoPlugin plugin() {
        return ReflectionHelpers.getField(MangoSdk.getInstance(), "plugin");
    }

    public static UserInfo userInfo() {
        return ReflectionHelpers.getField(plugin(), "userInfo");
    }

    public static boolean isInit() {
        return plugin().isInit();
    }

    /** The type of the game data the plugin last received. */
    public static int submittedType() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(plugin(), "gameData"), "type");
    }

    public static String partyName() {
        return plugin().getPartyName();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until done, for at most five seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks a button of the dialog shown last. */
    public static void clickDialog(int whichButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
        idle();
    }

    /** Types the account name into the channel's login dialog and presses 登录. */
    public static void enterLogin(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
    }

    /** Each lifecycle event an activity of this type passes to the plugin, from create to destroy. */
    public static List<String> lifecycleEventsOf(Class<? extends Activity> type) {
        List<String> events = recordLifecycle();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        controller.pause().stop().restart().resume().newIntent(new Intent());
        Intent request = new Intent("pick");
        controller.get().startActivityForResult(request, 1);
        shadowOf(controller.get()).receiveResult(request, 0, null);
        controller.pause().stop().destroy();
        return events;
    }

    public static final List<String> ALL_LIFECYCLE_EVENTS = List.of("create", "start", "resume", "pause",
            "stop", "restart", "start", "resume", "newIntent", "activityResult", "pause", "stop", "destroy");

    /** Puts a plugin in place that records each lifecycle event it is passed. */
    private static List<String> recordLifecycle() {
        final List<String> events = new ArrayList<>();
        ReflectionHelpers.setField(MangoSdk.getInstance(), "plugin", new Dangle() {
            @Override
            protected void onCreate(Activity activity) {
                events.add("create");
            }

            @Override
            protected void onStart(Activity activity) {
                events.add("start");
            }

            @Override
            protected void onRestart(Activity activity) {
                events.add("restart");
            }

            @Override
            protected void onResume(Activity activity) {
                events.add("resume");
            }

            @Override
            protected void onPause(Activity activity) {
                events.add("pause");
            }

            @Override
            protected void onStop(Activity activity) {
                events.add("stop");
            }

            @Override
            protected void onDestroy(Activity activity) {
                events.add("destroy");
            }

            @Override
            protected void onNewIntent(Activity activity, Intent intent) {
                events.add("newIntent");
            }

            @Override
            protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                events.add("activityResult");
            }
        });
        return events;
    }
}
