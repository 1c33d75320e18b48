/*
 * Drives the broadband registration screen under Robolectric and checks both what its form submits
 * and how its speed-test record tabs render. Every test opens the screen from the desktop's
 * registration prompt, fills the form through fillIn and pick, and then reads the result back
 * either from the screen or from the speed-test service over HTTP via registrationOnRecord.
 * StandIn switches decide which path a submit or a tab load takes, so each one is set before the
 * click it should affect. Record tests seed speed tests before switching tabs, because the record
 * tab loads its list when it is shown.
 */
package com.galsaza.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.RegisterWiFiActivity;
import com.galsaza.router.activities.RegisterWiFiDetailActivity;
import com.galsaza.router.activities.SeniorFunctionActivity;
import com.galsaza.router.activities.TestRecordActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandIn;

/** Broadband registration (query.do, 5201-5206, setSpeedtest or authentication.do → 5230 → 5231) and speed-test records. */
public class BroadbandTest extends RouterTestBase {

    /** From the desktop's "not registered" dialog to the registration screen, once its query is answered. */
    private static RegisterWiFiActivity openRegistration() {
        // For tests that only need the activity. The controller is dropped here, so these tests
        // cannot recreate the screen.
        return registrationController().get();
    }

    /**
     * Returns the controller rather than the activity so that
     * registrationShowsOneFormAfterRotation can call recreate on the same instance.
     */
    private static ActivityController<RegisterWiFiActivity> registrationController() {
        MainDesktopActivity desktop = startWithRouter();
        // The desktop's registration prompt appears on its own once the router is shown, so the
        // test waits for it instead of clicking a tile.
        waitForDialogWithText(desktop.getString(R.string.str_prompt_to_register_wifi));
        // The positive button starts RegisterWiFiActivity, which nextController then picks up.
        pressDialogButton(R.id.btn_pos);
        ActivityController<RegisterWiFiActivity> register = nextController(RegisterWiFiActivity.class);
        // Waits until the prompt has closed, so later dialog waits see the registration screen's
        // own dialogs and not the desktop's prompt.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return register;
    }

    /**
     * Picks province, then city, then county, because fieldChecks shows the city picker needs a
     * province and the county picker needs a city. Operator and band width have no such
     * dependency. No telephone is typed, so a submit relies on the number the screen already
     * holds.
     */
    private static void fillIn(Activity register) {
        pick(register, R.id.view_province, "广东省");
        pick(register, R.id.view_city, "广州市");
        pick(register, R.id.view_county, "天河区");
        pick(register, R.id.view_operator, "中国电信");
        pick(register, R.id.view_band_width, "100M");
    }

    /** The registration the speed-test service holds for the router. */
    private static String registrationOnRecord() throws Exception {
        // A plain GET for StandIn.ROUTER_MAC. The body is returned unparsed, so tests match JSON
        // fragments in it, or compare it with "0" when nothing was ever stored. Try-with-resources
        // closes the stream even when reading fails.
        try (InputStream in = new URL("http://router.cnspeedtest.com/speed/dtbox/interface/query.do?m=" + StandIn.ROUTER_MAC).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void registerThroughRouterThenRecordIsShown() {
        RegisterWiFiActivity register = openRegistration();
        fillIn(register);
        // Submitting on the router's Wi-Fi with the fields from fillIn. The success dialog's
        // positive button leads to SeniorFunctionActivity.
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_submit_success));
        pressDialogButton(R.id.btn_pos);
        SeniorFunctionActivity senior = next(SeniorFunctionActivity.class);

        // The screen is reopened from the senior-function tile, so this time it loads the stored
        // record before showing it.
        click(senior, R.id.btn_register_wifi);
        RegisterWiFiActivity again = next(RegisterWiFiActivity.class);
        // Waits on the province because the record arrives asynchronously. Once the province is
        // filled, the other fields are assumed to be filled as well and are read directly.
        waitUntil(() -> textIn(again, R.id.tv_province).equals("广东省"));
        assertEquals("广州市", textIn(again, R.id.tv_city));
        assertEquals("天河区", textIn(again, R.id.tv_county));
        assertEquals("中国电信", textIn(again, R.id.tv_operator));
        assertEquals("100M", textIn(again, R.id.tv_band_width));
        // fillIn typed no telephone, so PHONE, the logged-in account's number, is what was
        // submitted and what comes back.
        assertEquals(PHONE, textIn(again, R.id.tv_telephone));

        // a record with no telephone at all is shown the same way
        StandIn.setRegistrationLacks("telephone");
        click(senior, R.id.btn_register_wifi);
        RegisterWiFiActivity lacking = next(RegisterWiFiActivity.class);
        // Waits on the city because the province was already set on the first screen and would not
        // show that this new screen has loaded.
        waitUntil(() -> textIn(lacking, R.id.tv_city).equals("广州市"));
        assertEquals(PHONE, textIn(lacking, R.id.tv_telephone));
    }

    @Test
    public void registrationShowsOneFormAfterRotation() {
        ActivityController<RegisterWiFiActivity> register = registrationController();
        // recreate destroys the activity and rebuilds it as a rotation does. Exactly one child in
        // view_content shows the form was not added a second time.
        register.recreate();
        assertEquals(1, ((ViewGroup) view(register.get(), R.id.view_content)).getChildCount());
    }

    @Test
    public void registerThroughCloudOffTheRoutersWifi() throws Exception {
        RegisterWiFiActivity register = openRegistration();
        // Joining another Wi-Fi before the submit sends the registration to the cloud instead of
        // the router. It happens after opening, so the prompt and screen load still go through the
        // router.
        joinOtherWifi();
        fillIn(register);
        type(register, R.id.tv_telephone, "13912345678");
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_submit_success));
        pressDialogButton(R.id.btn_pos);
        next(SeniorFunctionActivity.class);
        String record = registrationOnRecord();
        // The record body is the assertion message, so a failure prints what the service actually
        // stored.
        assertTrue(record, record.contains("\"rcityname\":\"广州市\"") && record.contains("\"telephone\":\"13912345678\""));
    }

    @Test
    public void anotherCityDropsTheCountyPicked() throws Exception {
        RegisterWiFiActivity register = openRegistration();
        fillIn(register);
        // Changing the city after fillIn must clear the county that was picked under the old city.
        pick(register, R.id.view_city, "深圳市");
        assertEquals("", textIn(register, R.id.tv_county));
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_submit_success));
        // The submitted record carries an empty "area", showing the cleared county was sent as
        // empty and not as the old value.
        assertTrue(registrationOnRecord().contains("\"area\":\"\""));
    }

    @Test
    public void fieldChecks() throws Exception {
        RegisterWiFiActivity register = openRegistration();
        // With nothing picked, submitting stops at the first check, the province.
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_prompt_select_province));
        // The city picker needs a province, and the county picker needs a city; each refuses with
        // its own prompt.
        click(register, R.id.view_city);
        waitForDialogWithText(register.getString(R.string.str_prompt_select_province));
        click(register, R.id.view_county);
        waitForDialogWithText(register.getString(R.string.str_prompt_select_city));

        pick(register, R.id.view_province, "浙江省");
        pick(register, R.id.view_city, "杭州市");
        // Switching the province back clears the city picked under the other province.
        pick(register, R.id.view_province, "广东省");
        assertEquals("", textIn(register, R.id.tv_city));
        pick(register, R.id.view_city, "深圳市");
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_prompt_select_operator));
        pick(register, R.id.view_operator, "中国移动");
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_prompt_select_band_width));
        pick(register, R.id.view_band_width, "20M");
        // "12345" is too short to pass as a phone number, so the last check rejects it.
        type(register, R.id.tv_telephone, "12345");
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_input_correct_phone));
        // "0" from the service confirms that none of these refused submits reached it.
        assertEquals("0", registrationOnRecord());
    }

    @Test
    public void submitAndListFailures() throws Exception {
        RegisterWiFiActivity register = openRegistration();
        fillIn(register);
        // With the router offline while the phone is still on the router's Wi-Fi, the submit stops
        // at the offline prompt.
        StandIn.setRouterOnline(false);
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_router_is_offline));

        // Off the router's Wi-Fi, the submit goes through the services instead. Each one down on
        // its own yields the same network error dialog.
        joinOtherWifi();
        StandIn.setSpeedTestDown(true);
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_network_error));
        StandIn.setSpeedTestDown(false);
        StandIn.setCloudDown(true);
        click(register, R.id.btn_register);
        waitForDialogWithText(register.getString(R.string.str_network_error));
        // None of the failed submits left a record.
        assertEquals("0", registrationOnRecord());

        // The cloud is still down here, so the operator picker screen opens but its list request
        // fails and shows the error toast.
        click(register, R.id.view_operator);
        next(RegisterWiFiDetailActivity.class);
        waitUntil(() -> register.getString(R.string.str_http_request_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsSwitchToSpeedTestRecords() {
        RegisterWiFiActivity register = openRegistration();
        // Added in this order, the later record must come first, so the list is newest first.
        StandIn.addSpeedTest(StandIn.ROUTER_MAC, "GZ-Telecom", "12.5 Mbps");
        StandIn.addSpeedTest(StandIn.ROUTER_MAC, "SZ-Unicom", "98.1 Mbps");
        clickTab(register, R.id.rb_test_record);
        ListView list = view(register, R.id.lv_record);
        // The adapter is set only once the records arrive, so its presence marks the end of
        // loading.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = rowOf(list, 0);
        assertEquals("SZ-Unicom", ((TextView) row.findViewById(R.id.tv_operator)).getText().toString());
        // "98.1 Mbps" is split at the space into the speed and the unit, each shown in its own
        // view.
        assertEquals("98.1", ((TextView) row.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals("Mbps", ((TextView) row.findViewById(R.id.tv_unit)).getText().toString());
        // The date and time are only checked by pattern, because they come from when StandIn
        // stored the record.
        assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, view(register, R.id.pb_loading).getVisibility());

        clickTab(register, R.id.rb_register_wifi);
        // Going back to the register tab removes the record list from the hierarchy, and view
        // finds the form's register button again.
        assertNull(register.findViewById(R.id.lv_record));
        view(register, R.id.btn_register);
    }

    @Test
    public void speedTestRecordsEmptyAndLimited() {
        RegisterWiFiActivity register = openRegistration();
        clickTab(register, R.id.rb_test_record);
        TextView noData = view(register, R.id.tv_no_data);
        // With no records, the screen shows the empty text instead of a list.
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(register.getString(R.string.str_no_test_record), noData.getText().toString());

        // 21 records, one more than the tab shows.
        for (int i = 0; i < 21; i++) {
            StandIn.addSpeedTest(StandIn.ROUTER_MAC, "host" + i, i + " Mbps");
        }
        // Leaving and re-entering the tab makes it load again and pick up the new records.
        clickTab(register, R.id.rb_register_wifi);
        clickTab(register, R.id.rb_test_record);
        ListView list = view(register, R.id.lv_record);
        waitUntil(() -> list.getAdapter() != null);
        // The tab is capped at 20 rows.
        assertEquals(20, list.getAdapter().getCount());

        TestRecordActivity records = open(TestRecordActivity.class);
        ListView all = view(records, R.id.lv_record);
        waitUntil(() -> all.getAdapter() != null);
        // TestRecordActivity shows all 21, newest first, so host20, the last one added, leads.
        assertEquals(21, all.getAdapter().getCount());
        assertEquals("host20", ((TextView) rowOf(all, 0).findViewById(R.id.tv_operator)).getText().toString());
    }

    @Test
    public void speedTestServiceDown() {
        RegisterWiFiActivity register = openRegistration();
        StandIn.setSpeedTestDown(true);
        clickTab(register, R.id.rb_test_record);
        TextView noData = view(register, R.id.tv_no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        // A failed load uses the retry text in tv_no_data rather than the empty-records text.
        assertEquals(register.getString(R.string.str_network_error_retry), noData.getText().toString());
        clickTab(register, R.id.rb_register_wifi);
        // With the service still down, going back to the register tab shows a network error
        // dialog.
        waitForDialogWithText(register.getString(R.string.str_network_error));

        TestRecordActivity records = open(TestRecordActivity.class);
        TextView none = view(records, R.id.tv_no_data);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(register.getString(R.string.str_network_error_retry), none.getText().toString());
        // After the failure, the full record screen hides its progress bar as well.
        assertEquals(View.GONE, view(records, R.id.pb_loading).getVisibility());
    }
}
