package com.galsaza.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.router.activities.MainDesktopActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Runs the app's real activities under Robolectric against the stand-ins of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RouterTestBase {

    protected static final String PHONE = "13800138000";
    protected static final String PASS = "secret123";

    @Before
    public void startStandIns() {
        StandIn.start();
        StandIn.reset();
    }

    /** Runs the main looper until the condition holds: the stand-ins answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the app opens, checks it and starts it as the system would. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The phone joins the stand-in router's Wi-Fi. */
    protected static void joinRouterWifi() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(StandIn.ROUTER_MAC);
        shadowOf(info).setSSID(StandIn.ROUTER_SSID);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Stored credentials of an account registered with the cloud stand-in, as a former login leaves them. */
    protected static void storeAccount() {
        StandIn.addAccount(PHONE, PASS);
        BaseApplication.getInstance().getPreferenceConfig().setString("userName", PHONE);
        BaseApplication.getInstance().getPreferenceConfig().setString("userPass", PASS);
    }

    /** The account of storeAccount() bound the stand-in router before; the phone is on its Wi-Fi. */
    protected static MainDesktopActivity startWithRouter() {
        storeAccount();
        StandIn.bindRouter(PHONE, "MyRouter");
        joinRouterWifi();
        open(MainActivity.class);
        return next(MainDesktopActivity.class);
    }

    /** Starts the app as a user does and follows it to the desktop. */
    protected static MainDesktopActivity startLoggedIn() {
        storeAccount();
        open(MainActivity.class);
        return next(MainDesktopActivity.class);
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(view(activity, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top, once it shows. */
    protected static Dialog waitForDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** All the text a view tree shows. */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    protected static String dialogText() {
        return textOf(waitForDialog().getWindow().getDecorView());
    }
}
