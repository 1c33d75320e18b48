/*
 * Base for the router tests: it starts StandIn fresh for each test, clears static state that would
 * outlive a test, and gives helpers that drive the app's real activities. Every helper that
 * touches the UI idles the main looper afterwards. waitUntil idles again and again with short
 * sleeps, because replies are posted from other threads. Robolectric does not launch started
 * activities: next() takes the intent the app started and builds that activity. Dialogs are found
 * as ShadowDialog's latest dialog, and returnTo passes a closed screen's result back by hand.
 */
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.NetWorkSetupActivity;
import com.galsaza.router.activities.RegisterWiFiDetailActivity;
import com.galsaza.router.widget.ShowPassEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandIn;
import unnamed.DialogManager;
import unnamed.LocationReporter;

/**
 * Runs the app's real activities under Robolectric against the stand-ins of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RouterTestBase {

    /**
     * The account that storeAccount() registers and stores, and that startWithRouter() binds the
     * router to.
     */
    protected static final String PHONE = "13800138000";
    protected static final String PASS = "secret123";

    @Before
    public void startStandIns() {
        // reset() after start() clears the flags an earlier test set, such as firmware, online
        // state or cloud-down.
        StandIn.start();
        StandIn.reset();
    }

    /**
     * Robolectric keeps static fields from test to test but gives each test a new application:
     * drop the reporter a former test's desktop left bound to its old application.
     */
    @Before
    public void forgetLocationReporter() throws Exception {
        // Reflection on the private static field "instance". If it is renamed, getDeclaredField
        // throws and every test fails in setup.
        Field instance = LocationReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** DialogManager keeps its dialog across tests: close it while this test's looper still runs. */
    @After
    public void closeDialogManagerDialog() {
        // Runs after each test, while this test's looper still runs.
        DialogManager.getInstance().dismiss();
    }

    /** Runs the main looper until the condition holds: the stand-ins answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 20 s real-time limit; past it the assertion fails with "timed out waiting".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Runs what the other threads have posted so far, so the next check of the condition
            // can see it.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // 20 ms gives the answering threads time to post before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success runs work posted with the reply, so callers see a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the app opens, checks it and starts it as the system would. */
    protected static <T extends Activity> T next(Class<T> cls) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the intent out.
        Intent[] started = new Intent[1];
        // getNextStartedActivity() removes the intent it returns. A started screen that a test
        // never takes stays queued, and the next call then fails the class-name check.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // setup() takes the new activity through create, start and resume until it is visible,
        // with the app's own intent.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        // Built with no intent, for screens the test opens itself rather than ones the app starts.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The phone joins the Wi-Fi of this BSSID and SSID; a null one the phone does not read. */
    protected static void joinWifi(String bssid, String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A null argument leaves that field of the shadow WifiInfo unset.
        if (bssid != null) {
            shadowOf(info).setBSSID(bssid);
        }
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The phone joins the stand-in router's Wi-Fi. */
    protected static void joinRouterWifi() {
        joinWifi(StandIn.ROUTER_MAC, StandIn.ROUTER_SSID);
    }

    /** The phone joins another Wi-Fi than the router's. */
    protected static void joinOtherWifi() {
        // Values that differ from StandIn.ROUTER_MAC and ROUTER_SSID.
        joinWifi("a0:b1:c2:00:00:01", "Neighbour");
    }

    /** Stored credentials of an account registered with the cloud stand-in, as a former login leaves them. */
    protected static void storeAccount() {
        // The account must be known to StandIn and saved under the "userName" and "userPass" keys,
        // so the app logs in at start without the login screen.
        StandIn.addAccount(PHONE, PASS);
        BaseApplication.getInstance().getPreferenceConfig().setString("userName", PHONE);
        BaseApplication.getInstance().getPreferenceConfig().setString("userPass", PASS);
    }

    /** The account of storeAccount() bound the stand-in router before; the phone is on its Wi-Fi. */
    protected static MainDesktopActivity startWithRouter() {
        storeAccount();
        // The bind happens before the app starts, so the desktop can find the router when it
        // loads.
        StandIn.bindRouter(PHONE, "MyRouter");
        joinRouterWifi();
        // MainActivity goes on to the desktop, which next() then takes.
        open(MainActivity.class);
        return next(MainDesktopActivity.class);
    }

    /** The desktop, once it shows the router it found (5220). */
    protected static MainDesktopActivity waitForRouterOnDesktop(MainDesktopActivity desktop) {
        // The bind prompt becoming GONE is the sign that the desktop has found the router.
        waitUntil(() -> view(desktop, R.id.tv_bind_router).getVisibility() == View.GONE);
        return desktop;
    }

    protected static NetWorkSetupActivity openNetworkSetup(MainDesktopActivity desktop) {
        click(desktop, R.id.view_net_setup);
        return next(NetWorkSetupActivity.class);
    }

    /** Starts the app as a user does and follows it to the desktop. */
    protected static MainDesktopActivity startLoggedIn() {
        storeAccount();
        open(MainActivity.class);
        return next(MainDesktopActivity.class);
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        // Fails at once if the current layout lacks the id, rather than returning null to the
        // caller.
        assertNotNull(view);
        return view;
    }

    /** The view, once the screen has it (it may still be in a ViewStub). */
    protected static <T extends View> T waitForView(Activity activity, int id) {
        // Polls until the view has been inflated.
        waitUntil(() -> activity.findViewById(id) != null);
        return view(activity, id);
    }

    protected static String textIn(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void typePassword(Activity activity, int id, String text) {
        ((ShowPassEditText) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick() returns false when the view has no click listener, so a button that does
        // nothing fails here.
        assertTrue(view(activity, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tab (a radio button: its click toggles it, with no click listener). */
    protected static void clickTab(Activity activity, int id) {
        ((RadioButton) view(activity, id)).performClick();
        // No assertion here: the radio button has no click listener, so performClick() would
        // return false.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View rowOf(ListView list, int position) {
        // Builds a fresh row with a null convertView, not the row shown on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The image resource a row's icon shows; only shown icons count. */
    protected static int iconOf(View row, int id) {
        ImageView icon = row.findViewById(id);
        // A hidden icon fails the check, even if it has a drawable.
        assertEquals(View.VISIBLE, icon.getVisibility());
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Taps a row of the screen, picks the named entry in the list it opens and hands the choice back as the system does. */
    protected static void pick(Activity screen, int row, String name) {
        click(screen, row);
        RegisterWiFiDetailActivity picker = next(RegisterWiFiDetailActivity.class);
        ListView list = view(picker, R.id.lv_select);
        // The picker fills its adapter asynchronously.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // textOf ends each text with a newline, so trim() is needed. Every row that matches is
            // clicked, since the loop does not break.
            if (name.equals(textOf(rowOf(list, i)).trim())) {
                list.performItemClick(rowOf(list, i), i, i);
            }
        }
        // The picker must have finished after the click, or returnTo's assertion fails.
        returnTo(screen, picker);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen has closed; its result reaches the screen that opened it, as the system hands it on. */
    protected static void returnTo(Activity opener, Activity closed) {
        assertTrue(closed.isFinishing());
        // The closed screen's own intent is passed as the request, with its result code and result
        // data.
        shadowOf(opener).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /** Moves time on: the fixed waits of AsyncTasks started from now on (a router's reboot) end at once. */
    protected static void shortenAsyncTaskWaits() {
        // Each task runs on its own thread, which is interrupted right after it starts, so a sleep
        // inside the task throws InterruptedException at once.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            thread.interrupt();
        });
    }

    /** The dialog on top, once it shows. */
    protected static Dialog waitForDialog() {
        // The latest dialog may already be dismissed, so it must be both present and showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** All the text a view tree shows. */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        // Only the TextView's own visibility is checked; a group is walked whatever its
        // visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // Each text is followed by a newline: a title "A" and a message "B" give "A\nB\n".
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth-first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    protected static String dialogText() {
        // The decor view holds the whole dialog: title, message and buttons.
        return textOf(waitForDialog().getWindow().getDecorView());
    }

    /** The dialog on top shows this text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks once without waiting, so it can be used as a condition for waitUntil.
        return dialog != null && dialog.isShowing() && textOf(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The dialog on top, once it shows this text (a loading dialog may show first). */
    protected static Dialog waitForDialogWithText(String text) {
        // Waiting for the text, not just for any dialog, skips a loading dialog that shows first.
        waitUntil(() -> dialogShows(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top (R.id.btn_pos / btn_neg of the app's AlertDialogBuilder) and hands that dialog back. */
    protected static Dialog pressDialogButton(int id) {
        Dialog dialog = waitForDialog();
        // The button must belong to the latest dialog; findViewById returns null otherwise, and
        // the click throws.
        assertTrue(dialog.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Like next(), but hands back the screen's controller: a test can recreate the screen as a rotation does. */
    protected static <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
        // Same wait and check as next(), but the controller is kept so the test can call
        // recreate() on it.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup();
    }
}
