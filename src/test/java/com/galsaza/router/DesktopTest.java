/*
 * Starts MainDesktopActivity through startWithRouter or startLoggedIn and checks what the desktop
 * shows and opens as the router's state, cloud availability and binding change in StandIn. Timed
 * polling is driven by advancing the main Looper's clock with idleFor, so each state change has to
 * happen before the idle that should observe it. Dialogs are found by scanning ShadowDialog's
 * shown dialogs for text, because more than one may be up at once. The helpers at the end wrap
 * those lookups, the device-list wait, Android ID and last-known-location setup, and a count of
 * LocationReporter log lines.
 */
package com.galsaza.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.router.activities.AboutAppActivity;
import com.galsaza.router.activities.DeviceConnectedActivity;
import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.NetWorkSetupActivity;
import com.galsaza.router.activities.PromptBindRouterActivity;
import com.galsaza.router.activities.RegisterWiFiActivity;
import com.galsaza.router.activities.RouterCheckUpdateActivity;
import com.galsaza.router.activities.RouterStateActivity;
import com.galsaza.router.activities.SeniorFunctionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import standin.StandIn;

/**
 * The desktop after login: the bound router's state (5220, 1104, 5112), its connected devices (1102),
 * its dialogs, the daily location report (5200) and the tiles.
 */
public class DesktopTest extends RouterTestBase {

    @Test
    public void desktopShowsBoundRouterAndItsDevices() {
        MainDesktopActivity desk = startWithRouter();
        // Rows 0 and 2 of the three devices are checked by host name. Row 1 is covered in
        // devicesPanelOpensConnectedDevicesAndBackReturns.
        ListView list = waitForDeviceList(desk);
        assertEquals("iPhone", hostOf(list, 0));
        assertEquals("ThinkPad", hostOf(list, 2));

        TextView runLength = view(desk, R.id.tv_run_length);
        // The run length fills in after the device list, so the test waits for it before reading
        // the SSID and the speed.
        waitUntil(() -> runLength.getText().length() > 0);
        // the live SSID replaces the name given at binding
        assertEquals(StandIn.ROUTER_SSID, textIn(desk, R.id.tv_wifi_name));
        // Only the leading part is compared, so whatever follows it may vary between runs.
        assertTrue(runLength.getText().toString().startsWith("1天2小时"));
        // Float.parseFloat throws if the speed text is not numeric, which fails the test as surely
        // as a zero would.
        assertTrue(Float.parseFloat(textIn(desk, R.id.tv_speed)) > 0);

        // the stand-in's router runs older firmware: 5112 offers the update
        View update = view(desk, R.id.tv_router_update);
        waitUntil(() -> update.getVisibility() == View.VISIBLE);
        click(desk, R.id.tv_router_update);
        next(RouterCheckUpdateActivity.class);
    }

    @Test
    public void routerOfflineAndBackShowsInBothPanels() {
        // Set before starting, so the desktop's first state request already sees the router
        // offline.
        StandIn.setRouterOnline(false);
        MainDesktopActivity desk = startWithRouter();
        TextView name = waitForView(desk, R.id.tv_wifi_name);
        // While the router is offline, the binding name stays, with the off-line label appended in
        // parentheses.
        assertEquals("MyRouter(" + desk.getString(R.string.str_off_line) + ")", name.getText().toString());
        assertEquals(desk.getString(R.string.str_connect_device_after_online), textIn(desk, R.id.tv_connect_device));
        click(desk, R.id.fm_connect_device);
        // The devices panel refuses with a toast and opens nothing.
        assertEquals(desk.getString(R.string.str_router_is_offline), ShadowToast.getTextOfLatestToast());

        // the desktop keeps polling 5220 every 15 s until the router is online
        StandIn.setRouterOnline(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitForDeviceList(desk);
        // Once online, the binding name gives way to the live SSID.
        waitUntil(() -> name.getText().toString().equals(StandIn.ROUTER_SSID));

        // Each refresh below meets a different failure, and each one leaves its own text in
        // tv_has_no_device.
        StandIn.setCloudDown(true);
        click(desk, R.id.btn_refresh);
        waitUntil(() -> textIn(desk, R.id.tv_has_no_device).equals(desk.getString(R.string.str_net_error_refresh)));
        // The cloud must be back before the rebinding, or the next refresh would show the network
        // error again.
        StandIn.setCloudDown(false);
        // the router was reset and bound by another account
        StandIn.addAccount("13900139000", PASS);
        StandIn.bindRouter("13900139000", "Other");
        click(desk, R.id.btn_refresh);
        waitUntil(() -> textIn(desk, R.id.tv_has_no_device).equals(desk.getString(R.string.str_load_failed_refresh)));
        // Binding the router back to PHONE leaves only the offline state to be reported by the
        // third refresh.
        StandIn.bindRouter(PHONE, "MyRouter");
        StandIn.setRouterOnline(false);
        click(desk, R.id.btn_refresh);
        waitUntil(() -> textIn(desk, R.id.tv_has_no_device).equals(desk.getString(R.string.str_offline)));

        // the next 1104 poll (every 8 s) finds the router offline
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitUntil(() -> name.getText().toString().endsWith("(" + desk.getString(R.string.str_off_line) + ")"));
        // While offline, the speed reads "0" and the firmware update offer is hidden.
        assertEquals("0", textIn(desk, R.id.tv_speed));
        assertEquals(View.GONE, view(desk, R.id.tv_router_update).getVisibility());
        click(desk, R.id.fm_connect_device);
        assertEquals(desk.getString(R.string.str_router_is_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turnedDesktopStopsPollingTheOldScreen() {
        // Offline at start, so the registration prompt cannot appear until a poll after the
        // recreate finds the router online.
        StandIn.setRouterOnline(false);
        MainDesktopActivity desk = startWithRouter();
        waitForView(desk, R.id.tv_wifi_name);
        // the screen turns: the old desktop is destroyed and a new one polls in its place
        desk.recreate();
        StandIn.setRouterOnline(true);
        // 15 s lets the new desktop's poll fire. Had the destroyed one kept polling, it would
        // raise a second prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        String prompt = desk.getString(R.string.str_prompt_to_register_wifi);
        dialogWith(prompt);
        // Waits half a second of real time so that a late second prompt would have time to show
        // before the count.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // Exactly one showing prompt proves the destroyed desktop stopped its polling.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && textOf(d.getWindow().getDecorView()).contains(prompt)).count());
    }

    @Test
    public void devicesPanelOpensConnectedDevicesAndBackReturns() {
        MainDesktopActivity desk = startWithRouter();
        waitForDeviceList(desk);
        click(desk, R.id.fm_connect_device);
        DeviceConnectedActivity devices = next(DeviceConnectedActivity.class);
        ListView list = view(devices, R.id.lv_device_connected);
        // Waits for all three rows and for the first two logos to load, so the icon and text
        // checks below see finished rows.
        waitUntil(() -> list.getChildCount() == 3 && logoLoaded(list.getChildAt(0)) && logoLoaded(list.getChildAt(1)));
        assertEquals("iPhone\nIP:192.168.1.100\nMAC:3c:22:fb:41:07:9a\n", textOf(list.getChildAt(0)));
        // iv_mod tells the devices apart by how they are connected: row 0 is on Wi-Fi, row 1 on
        // the wired LAN.
        assertEquals(R.mipmap.icon_device_connected_wifi, iconOf(list.getChildAt(0), R.id.iv_mod));
        assertEquals("MiTV\nIP:192.168.1.101\nMAC:28:6c:07:8e:12:c4\n", textOf(list.getChildAt(1)));
        assertEquals(R.mipmap.icon_device_connected_lan, iconOf(list.getChildAt(1), R.id.iv_mod));
        click(devices, R.id.btn_back);
        // Back finishes only the devices screen and leaves the desktop running.
        assertTrue(devices.isFinishing());
        assertFalse(desk.isFinishing());

        // the cloud fails: the list says so
        StandIn.setCloudDown(true);
        click(desk, R.id.fm_connect_device);
        DeviceConnectedActivity failed = next(DeviceConnectedActivity.class);
        waitUntil(() -> view(failed, R.id.tv_has_no_device).getVisibility() == View.VISIBLE);
        assertEquals(failed.getString(R.string.str_network_error), textIn(failed, R.id.tv_has_no_device));
        click(failed, R.id.btn_back);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void withoutRouterDesktopAsksToBindAndToConnectFirst() {
        MainDesktopActivity desk = startLoggedIn();
        // With no router bound, the desktop starts the bind prompt at once.
        next(PromptBindRouterActivity.class);
        String connectFirst = desk.getString(R.string.str_prompt_connect_first);
        for (int tile : new int[]{R.id.view_net_setup, R.id.view_senior_function, R.id.fm_connect_device}) {
            // Cleared before each click, so each assertion sees the toast from that click and not
            // one left from the previous tile.
            ShadowToast.reset();
            click(desk, tile);
            assertEquals(connectFirst, ShadowToast.getTextOfLatestToast());
        }
        // Router state and about-app still open without a router; router state leads to the bind
        // prompt again.
        click(desk, R.id.view_router_state);
        next(PromptBindRouterActivity.class);
        click(desk, R.id.view_about_app);
        next(AboutAppActivity.class);
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainDesktopActivity desk = startWithRouter();
        waitForView(desk, R.id.tv_wifi_name);
        click(desk, R.id.view_router_state);
        next(RouterStateActivity.class);
        click(desk, R.id.view_net_setup);
        next(NetWorkSetupActivity.class);
        click(desk, R.id.view_senior_function);
        next(SeniorFunctionActivity.class);
        click(desk, R.id.view_about_app);
        next(AboutAppActivity.class);
    }

    @Test
    public void loginFromAnotherPhoneShowsAbnormalLoginNotice() {
        // The first start happens under another Android ID, so the account's last login is
        // recorded for a different device.
        setAndroidId("other-phone");
        startWithRouter();
        setAndroidId("my-phone");
        // Reopening MainActivity under the original ID leads to a desktop that must show the
        // abnormal-login notice.
        open(MainActivity.class);
        MainDesktopActivity desk = next(MainDesktopActivity.class);
        Dialog notice = dialogWith(desk.getString(R.string.str_abnormal_login));
        // The notice names this device's model via Build.MODEL.
        assertTrue(textOf(notice.getWindow().getDecorView()).contains("在另一台设备" + Build.MODEL + "上登录"));
        notice.findViewById(R.id.btn_pos).performClick();
        assertFalse(notice.isShowing());
        // Confirming the notice also clears the stored abnormal-login entity, so it is not shown
        // again.
        assertNull(BaseApplication.getInstance().getAbnormalLoginEntity());
    }

    @Test
    public void appUpdateOfferRemindsLaterOnceAndDownloads() {
        StandIn.setNewestAppVersion("1.1.0");
        MainDesktopActivity desk = startWithRouter();
        AlertDialog offer = updateOffer("1.1.0");
        assertTrue(offer != null && offer.isShowing());
        // The negative button puts this version off; idle runs the queued dismissal before
        // isShowing is checked.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());

        // the version put off is not offered again
        open(MainActivity.class);
        next(MainDesktopActivity.class);
        // updateOffer does not wait, so null here means no offer for 1.1.0 was showing after the
        // second desktop started.
        assertNull(updateOffer("1.1.0"));

        // A newer version is offered again even though an older one was put off.
        StandIn.setNewestAppVersion("1.2.0");
        open(MainActivity.class);
        next(MainDesktopActivity.class);
        updateOffer("1.2.0").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an ACTION_VIEW intent whose data points at the APK for the
        // offered version.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("router-1.2.0.apk"));
        // Starting the download leaves the desktop open.
        assertFalse(desk.isFinishing());
    }

    @Test
    public void unregisteredRouterOffersBroadbandRegistration() {
        MainDesktopActivity desk = startWithRouter();
        Dialog offer = dialogWith(desk.getString(R.string.str_prompt_to_register_wifi));
        // The positive button opens registration and closes the offer.
        offer.findViewById(R.id.btn_pos).performClick();
        next(RegisterWiFiActivity.class);
        assertFalse(offer.isShowing());
    }

    @Test
    public void backTogglesExitDialog() {
        MainDesktopActivity desk = startWithRouter();
        desk.onBackPressed();
        Dialog exit = dialogWith(desk.getString(R.string.str_str_to_exit_app));
        // The negative button hides the exit dialog.
        exit.findViewById(R.id.btn_neg).performClick();
        assertFalse(exit.isShowing());
        // The same dialog is shown again by back, and back hides it once more. The desktop never
        // finishes, so back alone never exits.
        desk.onBackPressed();
        assertTrue(exit.isShowing());
        desk.onBackPressed();
        assertFalse(exit.isShowing());
        assertFalse(desk.isFinishing());
    }

    @Test
    public void locationIsReportedOnceADayOnTheRoutersWifi() {
        // The position is set before any desktop starts, so every run below has it available.
        setLocation(39.9087, 116.3975);
        // The account and the binding are set up directly rather than through startWithRouter, so
        // the first desktop starts while the phone is off the router's Wi-Fi.
        storeAccount();
        StandIn.bindRouter(PHONE, "MyRouter");

        // not on the router's Wi-Fi: no report
        open(MainActivity.class);
        waitForDeviceList(next(MainDesktopActivity.class));
        // Off the router's Wi-Fi, no position was logged at all.
        assertEquals(0, locatings());

        joinRouterWifi();
        open(MainActivity.class);
        next(MainDesktopActivity.class);
        waitUntil(() -> !StandIn.site().isEmpty());
        // StandIn.site() holds "latitude,longitude"; each part is compared within 1e-4.
        String[] site = StandIn.site().split(",");
        assertEquals(39.9087, Double.parseDouble(site[0]), 1e-4);
        assertEquals(116.3975, Double.parseDouble(site[1]), 1e-4);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1. The date is year/month/day with no zero
        // padding, as the app stores it under the router's MAC.
        String today = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DATE);
        waitUntil(() -> BaseApplication.getInstance().getPreferenceConfig().getString(StandIn.ROUTER_MAC, "").equals(today));

        // the same day: no second report
        setLocation(31.2304, 121.4737);
        open(MainActivity.class);
        waitForDeviceList(next(MainDesktopActivity.class));
        assertEquals(1, locatings());
    }

    // ********************************** helpers **********************************

    private static ListView waitForDeviceList(MainDesktopActivity desk) {
        // Waits for the adapter to hold all three devices, not only for the list view to exist.
        ListView list = waitForView(desk, R.id.lv_device_connected);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    private static String hostOf(ListView list, int row) {
        // trim drops the whitespace around the row text, leaving the host name.
        return textOf(rowOf(list, row)).trim();
    }

    private static boolean logoLoaded(View row) {
        // True once iv_header holds a BitmapDrawable; any other drawable, or none, counts as not
        // yet loaded.
        return ((ImageView) row.findViewById(R.id.iv_header)).getDrawable() instanceof BitmapDrawable;
    }

    /** The showing dialog whose text holds the given text. */
    private static Dialog dialogWith(String text) {
        // A one-element array, because the lambda cannot assign to a local variable.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            // getShownDialogs also keeps dialogs that have since been dismissed, hence the
            // isShowing filter. When several match, the last one in the list wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && textOf(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The showing app update offer (MessageDialog) for that version, or null. */
    private static AlertDialog updateOffer(String version) {
        // Returns immediately without waiting, so callers that expect an offer must already be
        // past the point where it shows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("版本号：V" + version)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static void setAndroidId(String id) {
        // Robolectric lets the test write ANDROID_ID, which the app reads as this device's
        // identity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** The system's last known position, which the location SDK's stand-in hands on. */
    private static void setLocation(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Stamped with the current time, and the GPS provider is enabled before the location is
        // stored under it.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** How often the reporter got a position (it logs each one on the main thread). */
    private static int locatings() {
        // Runs pending main-thread work first, so that logs posted there are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Only messages with a comma count, which matches the "latitude,longitude" positions and
        // skips other messages from that tag.
        return ShadowLog.getLogsForTag("LocationReporter").stream().filter(l -> l.msg.contains(",")).toArray().length;
    }
}
