package com.galsaza.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ToggleButton;

import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.NetWorkSetupActivity;
import com.galsaza.router.activities.RegisterWiFiActivity;
import com.galsaza.router.activities.RouterCheckUpdateActivity;
import com.galsaza.router.activities.SeniorFunctionActivity;
import com.galsaza.router.activities.WiFiRebootActivity;
import com.galsaza.router.activities.WiFiSettingActivity;
import com.galsaza.router.activities.WifiTimingSwitchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Wi-Fi name and password (router getWifi/setWifi, cloud 1103/2200) and the Wi-Fi on/off timer (1106, 2202, 2203). */
public class WifiTest extends RouterTestBase {

    @Test
    public void wifiSavedOnRouterIsWhatTheNextReadShows() {
        MainDesktopActivity desktop = startBound();
        // 路由器连不上云端也无妨：手机在它的无线上，读写都直接找路由器
        StandIn.setRouterOnline(false);
        WiFiSettingActivity setting = openWifiSetting(desktop);
        assertEquals(StandIn.ROUTER_SSID, textIn(setting, R.id.et_wifi_name));
        assertEquals("12345678", textIn(setting, R.id.et_pass));

        type(setting, R.id.et_wifi_name, "HomeNet");
        type(setting, R.id.et_pass, "newpass88");
        // After the save the app leaves for the reboot screen and comes back to a new desktop, so
        // the reread below goes through a new WiFiSettingActivity rather than the edited one.
        MainDesktopActivity again = saveAndWaitForReboot(setting);

        WiFiSettingActivity reread = openWifiSetting(again);
        assertEquals("HomeNet", textIn(reread, R.id.et_wifi_name));
        assertEquals("newpass88", textIn(reread, R.id.et_pass));
    }

    @Test
    public void offTheRouterWifiIsReadAndSavedThroughTheCloud() {
        MainDesktopActivity desktop = startBound();
        // From here the phone is off the router's Wi-Fi, so the read and the save below take the
        // cloud path instead of the router.
        joinOtherWifi();
        WiFiSettingActivity setting = openWifiSetting(desktop);
        assertEquals(StandIn.ROUTER_SSID, textIn(setting, R.id.et_wifi_name));

        type(setting, R.id.et_wifi_name, "CloudNet");
        MainDesktopActivity again = saveAndWaitForReboot(setting);

        // 手机回到路由器的无线上，路由器读到的正是经云端存下的
        joinRouterWifi();
        WiFiSettingActivity reread = openWifiSetting(again);
        assertEquals("CloudNet", textIn(reread, R.id.et_wifi_name));
        // The password field was left as loaded, and 12345678 still reads back after the cloud
        // save.
        assertEquals("12345678", textIn(reread, R.id.et_pass));
    }

    @Test
    public void saveChecksStopBeforeAnyRequest() {
        WiFiSettingActivity setting = openWifiSetting(startBound());
        // Each row is name, password and expected tip, and each row breaks one rule while the
        // fields checked before it pass. A lone space counts as no name, and a name in Chinese
        // characters fails the format check. The password 1234567 (7 characters) is too short,
        // while 12345678 (8) passes.
        String[][] cases = {
                {" ", "12345678", setting.getString(R.string.str_prompt_input_wifi_name)},
                {"我的网络", "12345678", setting.getString(R.string.str_wifi_format_failed)},
                {"HomeNet", "", setting.getString(R.string.str_prompt_input_wifi_pass)},
                {"HomeNet", "1234567", setting.getString(R.string.str_pass_too_shot)},
        };
        // No row reaches a request, so the same screen takes every case without reopening.
        for (String[] c : cases) {
            type(setting, R.id.et_wifi_name, c[0]);
            type(setting, R.id.et_pass, c[1]);
            click(setting, R.id.btn_submit);
            assertTrue(c[2], dialogText().contains(c[2]));
        }
        // The name is still HomeNet from the last row. A password with a space is refused by a
        // toast rather than a dialog, which is why this case sits outside the table.
        type(setting, R.id.et_pass, "pass word");
        click(setting, R.id.btn_submit);
        assertEquals(setting.getString(R.string.str_pass_format_failed), ShadowToast.getTextOfLatestToast());

        // 名称和密码都没改：不提交，直接返回
        type(setting, R.id.et_wifi_name, StandIn.ROUTER_SSID);
        type(setting, R.id.et_pass, "12345678");
        click(setting, R.id.btn_submit);
        // With nothing changed the screen finishes with RESULT_OK and starts no activity, so no
        // reboot screen and no save request follow.
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cloudFailuresShowTipsAndKeepTheScreen() {
        MainDesktopActivity desktop = startBound();
        joinOtherWifi();
        StandIn.setRouterOnline(false);
        WiFiSettingActivity setting = openWifiSetting(desktop);
        // With the phone on another network and the router offline, the first read fails and
        // leaves the name field empty.
        assertEquals("", textIn(setting, R.id.et_wifi_name));
        type(setting, R.id.et_wifi_name, "HomeNet");
        type(setting, R.id.et_pass, "newpass88");
        click(setting, R.id.btn_submit);
        waitForDialogWithText(setting.getString(R.string.str_wifi_setting_failed));
        assertFalse(setting.isFinishing());

        // With the cloud down as well, the same tap gets the network error tip instead of the
        // Wi-Fi setting tip, so the two failures stay distinguishable on screen.
        StandIn.setCloudDown(true);
        click(setting, R.id.btn_submit);
        waitForDialogWithText(setting.getString(R.string.str_network_error));
        assertFalse(setting.isFinishing());
    }

    @Test
    public void wifiTimerSwitchesAndTimesAreWhatTheNextReadShows() {
        SeniorFunctionActivity senior = openSenior(startBound());
        WifiTimingSwitchActivity timing = openTiming(senior);
        ToggleButton wifi = view(timing, R.id.toggle_wifi);
        // Starting state from the timer read: Wi-Fi on, the weekday schedule off, and its time
        // field disabled while the schedule is off.
        assertTrue(wifi.isChecked());
        assertFalse(((ToggleButton) view(timing, R.id.toggle_weekday)).isChecked());
        assertFalse(view(timing, R.id.tv_open_time_weekday).isEnabled());

        // Each switch change is its own request, and waitForLoaded lets it finish before the next
        // tap. Turning the weekday schedule on is what enables its time fields.
        click(timing, R.id.toggle_wifi);
        waitForLoaded();
        click(timing, R.id.toggle_weekday);
        waitForLoaded();
        assertTrue(view(timing, R.id.tv_open_time_weekday).isEnabled());
        pickTime(timing, R.id.tv_open_time_weekday, 6, 30);
        pickTime(timing, R.id.tv_close_time_weekday, 22, 5);
        assertEquals("06:30", textIn(timing, R.id.tv_open_time_weekday));
        assertEquals("22:05", textIn(timing, R.id.tv_close_time_weekday));
        click(timing, R.id.toggle_weekend);
        waitForLoaded();
        // Only the weekend close time is picked; the open time keeps whatever the screen showed
        // when the switch went on.
        pickTime(timing, R.id.tv_close_time_weekend, 1, 0);

        // Reopened from the same advanced-functions screen, so these values come from a new timer
        // read.
        WifiTimingSwitchActivity reread = openTiming(senior);
        assertFalse(((ToggleButton) view(reread, R.id.toggle_wifi)).isChecked());
        assertTrue(((ToggleButton) view(reread, R.id.toggle_weekday)).isChecked());
        assertEquals("06:30", textIn(reread, R.id.tv_open_time_weekday));
        assertEquals("22:05", textIn(reread, R.id.tv_close_time_weekday));
        assertTrue(((ToggleButton) view(reread, R.id.toggle_weekend)).isChecked());
        // 开关打开时送出的是屏上显示的默认时间
        assertEquals("07:00", textIn(reread, R.id.tv_open_time_weekend));
        assertEquals("01:00", textIn(reread, R.id.tv_close_time_weekend));
    }

    @Test
    public void wifiTimerFailuresTurnTheSwitchBack() {
        SeniorFunctionActivity senior = openSenior(startBound());
        WifiTimingSwitchActivity timing = openTiming(senior);
        // Taken offline after the screen loaded, so the first read worked and only the changes
        // fail.
        StandIn.setRouterOnline(false);
        click(timing, R.id.toggle_wifi);
        waitForDialogWithText(timing.getString(R.string.str_operate_failed));
        // A failed change is undone on screen. Wi-Fi stays on, and the weekday schedule stays off
        // with its time field still disabled.
        assertTrue(((ToggleButton) view(timing, R.id.toggle_wifi)).isChecked());
        click(timing, R.id.toggle_weekday);
        waitForDialogWithText(timing.getString(R.string.str_operate_failed));
        assertFalse(((ToggleButton) view(timing, R.id.toggle_weekday)).isChecked());
        assertFalse(view(timing, R.id.tv_open_time_weekday).isEnabled());

        // Opening the screen while offline makes its first read fail with the query tip.
        WifiTimingSwitchActivity offline = openTiming(senior);
        waitForDialogWithText(offline.getString(R.string.str_query_wifi_timing_failed));
    }

    @Test
    public void wifiTimeSetFailuresKeepTheScheduleSwitches() {
        WifiTimingSwitchActivity timing = openTiming(openSenior(startBound()));
        click(timing, R.id.toggle_weekday);
        waitForLoaded();
        click(timing, R.id.toggle_weekend);
        waitForLoaded();
        // the cloud answers 503: each time set fails, the schedules stay on
        StandIn.setCloudDown(true);
        // Each pair is a time field and the switch of its schedule. 3:33 is just any valid time,
        // since every set fails while the cloud is down.
        int[][] times = {{R.id.tv_open_time_weekday, R.id.toggle_weekday}, {R.id.tv_close_time_weekday, R.id.toggle_weekday},
                {R.id.tv_open_time_weekend, R.id.toggle_weekend}, {R.id.tv_close_time_weekend, R.id.toggle_weekend}};
        for (int[] t : times) {
            pickTime(timing, t[0], 3, 33);
            waitForDialogWithText(timing.getString(R.string.str_operate_failed));
            // A failed time set leaves the schedule switch on and its field still enabled.
            assertTrue(((ToggleButton) view(timing, t[1])).isChecked());
            assertTrue(view(timing, t[0]).isEnabled());
        }
    }

    @Test
    public void oldFirmwareOffersTheRouterUpdateInstead() {
        // Set before startBound, so the device list the desktop reads already carries this
        // firmware.
        StandIn.setRouterFirmware("LEU-R1.1T9");
        SeniorFunctionActivity senior = openSenior(startBound());
        // Registering the Wi-Fi still opens on this firmware; only the timer button is held back.
        click(senior, R.id.btn_register_wifi);
        next(RegisterWiFiActivity.class);

        click(senior, R.id.btn_wifi_timer_on_off);
        assertTrue(dialogText().contains(senior.getString(R.string.str_current_router_version)));
        // Confirming the version dialog opens the router update screen, which has an update
        // description to show.
        pressDialogButton(R.id.btn_pos);
        RouterCheckUpdateActivity update = next(RouterCheckUpdateActivity.class);
        assertFalse(textIn(update, R.id.tv_update_detail).isEmpty());
    }

    @Test
    public void firmwareWithoutMinorPartOffersTheRouterUpdate() {
        // A firmware string with no minor part is treated like the old one above, so the timer
        // button again gives the version dialog.
        StandIn.setRouterFirmware("LEU-R1.2");
        SeniorFunctionActivity senior = openSenior(startBound());
        click(senior, R.id.btn_wifi_timer_on_off);
        assertTrue(dialogText().contains(senior.getString(R.string.str_current_router_version)));
    }

    /** The desktop once it has read the bound router (5220). */
    private static MainDesktopActivity startBound() {
        return waitForRouterOnDesktop(startWithRouter());
    }

    /**
     * Walks desktop, network setup and Wi-Fi setting. It returns once the Wi-Fi read is done, so
     * the name and password fields hold the read values, or stay empty if the read failed.
     */
    private static WiFiSettingActivity openWifiSetting(MainDesktopActivity desktop) {
        NetWorkSetupActivity setup = openNetworkSetup(desktop);
        // 设置页先拿到上网方式（或报错），它的回答才不会关掉无线设置页的加载框
        waitUntil(() -> setup.findViewById(R.id.icon_dhcp).getVisibility() == View.VISIBLE
                || dialogShows(setup.getString(R.string.str_request_current_net_type_failed)));
        click(setup, R.id.view_wifi_setting);
        WiFiSettingActivity setting = next(WiFiSettingActivity.class);
        waitForLoaded();
        return setting;
    }

    private static SeniorFunctionActivity openSenior(MainDesktopActivity desktop) {
        click(desktop, R.id.view_senior_function);
        return next(SeniorFunctionActivity.class);
    }

    /**
     * Returns once the timer read is done. Tests reuse one advanced-functions screen to open a
     * fresh timing screen for each reread.
     */
    private static WifiTimingSwitchActivity openTiming(SeniorFunctionActivity senior) {
        click(senior, R.id.btn_wifi_timer_on_off);
        WifiTimingSwitchActivity timing = next(WifiTimingSwitchActivity.class);
        waitForLoaded();
        return timing;
    }

    /** Saves; the reboot screen waits out the router's reboot (20 s, cut short here), then opens the desktop. */
    private static MainDesktopActivity saveAndWaitForReboot(WiFiSettingActivity setting) {
        // Called before the click so the wait is already shortened when the reboot screen starts
        // it.
        shortenAsyncTaskWaits();
        click(setting, R.id.btn_submit);
        next(WiFiRebootActivity.class);
        // Returns the new desktop only after it has read the bound router, the same state that
        // startBound gives.
        return waitForRouterOnDesktop(next(MainDesktopActivity.class));
    }

    /** The progress dialog of a request is gone once its answer is in. */
    private static void waitForLoaded() {
        // Passes when no dialog exists, when the latest one is closed, or when the latest is some
        // other kind, such as an error tip or a time picker. Only a showing ProgressDialog keeps
        // it waiting, so a failed request also counts as loaded.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
    }

    /** Taps the time, sets it in the picker and confirms, then waits for the answer. */
    private static void pickTime(Activity activity, int id, int hour, int minute) {
        click(activity, id);
        // Precondition: tapping the field must open a TimePickerDialog, otherwise this cast
        // throws.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button confirms the time, which sends the change; updateTime alone only
        // moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForLoaded();
    }
}
