/*
 * Exercises the network set-up screen and its PPPoE, DHCP, static IP and relay screens against
 * StandIn's router, mostly starting from a desktop on the router's Wi-Fi. The set-up marks the
 * router's present type with one of the icons in MARKS. openSetupMarked waits for a given mark,
 * and marked fails if two marks show, so each test reads the router's state from the mark. A
 * successful sub-screen returns to the set-up, after which the mark must have moved, and reopening
 * the set-up checks the router kept the setting. onWifi, joinRouterWifi and joinOtherWifi are
 * called before the clicks they should affect.
 */
package com.galsaza.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.router.activities.LogonActivity;
import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.NetTypeDHCPActivity;
import com.galsaza.router.activities.NetTypePPPoEActivity;
import com.galsaza.router.activities.NetTypeRelayActivity;
import com.galsaza.router.activities.NetTypeStaticIpActivity;
import com.galsaza.router.activities.NetWorkSetupActivity;
import com.galsaza.router.activities.RouterCheckUpdateActivity;
import com.galsaza.router.activities.RouterUpdateActivity;
import com.galsaza.router.activities.WiFiSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIn;

/** Network set-up: the WAN type (1101), PPPoE / DHCP / static IP on the router, wireless relay. */
public class NetSetupTest extends RouterTestBase {

    /**
     * Only the order matters to marked, which returns whichever of these is visible, or 0 when
     * none is.
     */
    private static final int[] MARKS = {R.id.icon_pppoe, R.id.icon_dhcp, R.id.icon_static, R.id.icon_relay};

    @Test
    public void pppoeFromDesktopDialsAndMovesMark() {
        MainDesktopActivity desk = desktopOnRouterWifi();
        // StandIn's router starts out on DHCP, so every test from the desktop waits for that mark
        // first.
        NetWorkSetupActivity setup = openSetupMarked(desk, R.id.icon_dhcp);
        click(setup, R.id.view_pppoe);
        NetTypePPPoEActivity pppoe = next(NetTypePPPoEActivity.class);
        type(pppoe, R.id.et_pppoe_name, "02012345678");
        typePassword(pppoe, R.id.et_pppoe_pass, "adsl2016");
        click(pppoe, R.id.btn_submit);
        waitForDialogWithText(pppoe.getString(R.string.str_set_pppoe_success));
        pressDialogButton(R.id.btn_pos);
        // After the success dialog, the PPPoE screen closes and the same set-up screen must now
        // mark PPPoE.
        returnTo(setup, pppoe);
        assertEquals(R.id.icon_pppoe, marked(setup));

        // the router now dials with that account: the set-up shows it and the PPPoE screen holds it
        NetWorkSetupActivity again = openSetupMarked(desk, R.id.icon_pppoe);
        click(again, R.id.view_pppoe);
        // The PPPoE screen fills its name field from the account the router now dials with.
        assertEquals("02012345678", textOf(view(next(NetTypePPPoEActivity.class), R.id.et_pppoe_name)).trim());
    }

    @Test
    public void staticIpFromDesktopSetsAddressesAndMovesMark() {
        MainDesktopActivity desk = desktopOnRouterWifi();
        NetWorkSetupActivity setup = openSetupMarked(desk, R.id.icon_dhcp);
        click(setup, R.id.view_wifi_setting);
        // The Wi-Fi setting screen is only checked to open; the next click goes to the set-up
        // screen again.
        next(WiFiSettingActivity.class);
        click(setup, R.id.view_manual_connect);
        NetTypeStaticIpActivity staticIp = next(NetTypeStaticIpActivity.class);
        fillStatic(staticIp, "192.168.10.20", "255.255.255.0", "192.168.10.1", "202.96.128.86");
        click(staticIp, R.id.btn_submit);
        waitForDialogWithText(staticIp.getString(R.string.str_set_static_success));
        pressDialogButton(R.id.btn_pos);
        returnTo(setup, staticIp);
        assertEquals(R.id.icon_static, marked(setup));

        NetWorkSetupActivity again = openSetupMarked(desk, R.id.icon_static);
        click(again, R.id.view_manual_connect);
        NetTypeStaticIpActivity shown = next(NetTypeStaticIpActivity.class);
        // The static screen fills in the address and gateway the router now holds.
        assertEquals("192.168.10.20", textIn(shown, R.id.et_ip_address));
        assertEquals("192.168.10.1", textIn(shown, R.id.et_gate_way));
    }

    @Test
    public void dhcpFromStartScreenWhileCloudIsDown() {
        // a fresh install: no cloud address or router known yet
        BaseApplication.getInstance().getPreferenceConfig().setString("url", "");
        BaseApplication.getInstance().getPreferenceConfig().setString("mac", "");
        // The cloud is down before MainActivity starts, so the start screen meets the network
        // error dialog.
        StandIn.setCloudDown(true);
        joinRouterWifi();
        onWifi(true);
        MainActivity main = open(MainActivity.class);
        waitForDialogWithText(main.getString(R.string.str_network_error));
        pressDialogButton(R.id.btn_pos);   // 本地配置
        NetWorkSetupActivity setup = next(NetWorkSetupActivity.class);
        // From this path, the router's present type cannot be read, and the screen says so.
        waitForDialogWithText(setup.getString(R.string.str_request_current_net_type_failed));
        // from the start screen only the WAN types can be set
        click(setup, R.id.view_relay_connect);
        waitForDialogWithText(setup.getString(R.string.str_router_not_support));
        click(setup, R.id.view_auto_connect);
        NetTypeDHCPActivity dhcp = next(NetTypeDHCPActivity.class);
        // the router takes it, but the cloud stays out of reach past the wait
        click(dhcp, R.id.btn_submit);
        String retry = dhcp.getString(R.string.str_network_error_retry);
        // Each check advances the clock by 1 s, so the app's wait for the cloud runs out without
        // real waiting; the loop ends when the retry dialog shows.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return dialogShows(retry);
        });
        StandIn.setCloudDown(false);
        // With the cloud back, the same submit succeeds. Confirming it leads to LogonActivity
        // rather than back to a desktop.
        click(dhcp, R.id.btn_submit);
        waitForDialogWithText(dhcp.getString(R.string.str_set_dhcp_success));
        pressDialogButton(R.id.btn_pos);
        next(LogonActivity.class);
    }

    @Test
    public void relayJoinsNetworkWithItsPassword() {
        MainDesktopActivity desk = desktopOnRouterWifi();
        NetWorkSetupActivity setup = openSetupMarked(desk, R.id.icon_dhcp);
        click(setup, R.id.view_relay_connect);
        NetTypeRelayActivity relay = next(NetTypeRelayActivity.class);
        ListView list = view(relay, R.id.lv_relay);
        // The router reports three networks.
        waitUntil(() -> list.getCount() == 3);
        View row = rowOf(list, 0);
        assertEquals("ChinaNet-5F2A", textOf(row.findViewById(R.id.tv_name)).trim());
        // Row 0 has full signal and row 2 one bar. Row 0 shows the lock and row 2 does not, and no
        // row is joined yet, so iv_status is hidden.
        assertEquals(R.mipmap.icon_signal_full, iconOf(row, R.id.icon_signal));
        assertEquals(R.mipmap.icon_signal_one, iconOf(rowOf(list, 2), R.id.icon_signal));
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_lock).getVisibility());
        assertEquals(View.INVISIBLE, rowOf(list, 2).findViewById(R.id.icon_lock).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_status).getVisibility());

        // Clicking a locked network asks for its password, with the network's name shown in
        // parentheses.
        list.performItemClick(row, 0, 0);
        Dialog dialog = waitForDialog();
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains("(ChinaNet-5F2A)"));
        ((TextView) dialog.findViewById(R.id.et_pass)).setText("88886666");
        pressDialogButton(R.id.btn_pos);
        // A successful join finishes the relay screen without a success dialog.
        waitUntil(relay::isFinishing);
        returnTo(setup, relay);
        assertEquals(R.id.icon_relay, marked(setup));

        // the router relays through it now: the list marks that network as joined
        NetWorkSetupActivity again = openSetupMarked(desk, R.id.icon_relay);
        click(again, R.id.view_relay_connect);
        ListView joined = view(next(NetTypeRelayActivity.class), R.id.lv_relay);
        waitUntil(() -> joined.getCount() == 3);
        // The joined network shows the success status and no error text.
        assertEquals(R.mipmap.icon_relay_success, iconOf(rowOf(joined, 0), R.id.iv_status));
        assertEquals(View.GONE, rowOf(joined, 0).findViewById(R.id.tv_error).getVisibility());
    }

    @Test
    public void relayOnOldFirmwareOffersRouterUpdate() {
        // Set before the desktop starts, so the set-up sees this firmware when relay is clicked.
        StandIn.setRouterFirmware("LEU-R1.0T5");
        NetWorkSetupActivity setup = openSetupMarked(desktopOnRouterWifi(), R.id.icon_dhcp);
        click(setup, R.id.view_relay_connect);
        waitForDialogWithText(setup.getString(R.string.str_current_router_version));
        // pressDialogButton returns the dialog, so declining can be checked to close it.
        assertFalse(pressDialogButton(R.id.btn_neg).isShowing());
        click(setup, R.id.view_relay_connect);
        waitForDialogWithText(setup.getString(R.string.str_current_router_version));
        pressDialogButton(R.id.btn_pos);
        RouterCheckUpdateActivity check = next(RouterCheckUpdateActivity.class);
        // Starting the update opens RouterUpdateActivity and leaves the update in progress.
        click(check, R.id.btn_update_now);
        next(RouterUpdateActivity.class);

        // while the router updates, the same question follows the update in progress
        click(setup, R.id.view_relay_connect);
        waitForDialogWithText(setup.getString(R.string.str_current_router_version));
        // With the update running, the positive button goes straight to RouterUpdateActivity
        // instead of the check screen.
        pressDialogButton(R.id.btn_pos);
        next(RouterUpdateActivity.class);
    }

    @Test
    public void relayOnFirmwareWithoutMinorPartOffersRouterUpdate() {
        // A firmware string with nothing after "R1.0" must also draw the version question.
        StandIn.setRouterFirmware("LEU-R1.0");
        NetWorkSetupActivity setup = openSetupMarked(desktopOnRouterWifi(), R.id.icon_dhcp);
        click(setup, R.id.view_relay_connect);
        waitForDialogWithText(setup.getString(R.string.str_current_router_version));
    }

    @Test
    public void pppoeChecksFieldsAndNetwork() {
        NetWorkSetupActivity setup = openSetupMarked(desktopOnRouterWifi(), R.id.icon_dhcp);
        click(setup, R.id.view_pppoe);
        NetTypePPPoEActivity pppoe = next(NetTypePPPoEActivity.class);
        click(pppoe, R.id.btn_submit);
        waitForDialogWithText(pppoe.getString(R.string.str_prompt_input_pppoe_name));
        // A name containing a space and non-ASCII characters fails the format check after the
        // empty check has passed.
        type(pppoe, R.id.et_pppoe_name, "宽带 01");
        click(pppoe, R.id.btn_submit);
        waitForDialogWithText(pppoe.getString(R.string.str_account_format_error));
        type(pppoe, R.id.et_pppoe_name, "02012345678");
        click(pppoe, R.id.btn_submit);
        waitForDialogWithText(pppoe.getString(R.string.str_prompt_input_pppoe_pass));

        typePassword(pppoe, R.id.et_pppoe_pass, "adsl2016");
        // A full form, but on another Wi-Fi: the screen asks the user to connect to the bound
        // router.
        joinOtherWifi();
        click(pppoe, R.id.btn_submit);
        waitForDialogWithText(pppoe.getString(R.string.str_prompt_connect_binded_router));
        // On mobile data, the refusal changes to not supported remotely.
        onWifi(false);
        click(pppoe, R.id.btn_submit);
        waitForDialogWithText(pppoe.getString(R.string.str_function_not_support_remote));
    }

    @Test
    public void staticIpChecksFieldsAndRouterRefusal() {
        NetWorkSetupActivity setup = openSetupMarked(desktopOnRouterWifi(), R.id.icon_dhcp);
        click(setup, R.id.view_manual_connect);
        NetTypeStaticIpActivity staticIp = next(NetTypeStaticIpActivity.class);
        String[][] cases = {
                {"192.168.10.256", "255.255.255.0", "192.168.10.1", "8.8.8.8", staticIp.getString(R.string.str_prompt_input_ip_address)},
                {"192.168.10.20", "255.255.255", "192.168.10.1", "8.8.8.8", staticIp.getString(R.string.str_prompt_input_net_mask)},
                {"192.168.10.20", "255.255.255.0", "", "8.8.8.8", staticIp.getString(R.string.str_prompt_input_gate_way)},
                {"192.168.10.20", "255.255.255.0", "192.168.10.1", "dns", staticIp.getString(R.string.str_paompt_input_dns_first)},
        };
        // Each case fills all four fields again, so only that case's one bad field is wrong, and
        // its prompt must appear.
        for (String[] c : cases) {
            fillStatic(staticIp, c[0], c[1], c[2], c[3]);
            click(staticIp, R.id.btn_submit);
            waitForDialogWithText(c[4]);
        }
        // well-formed, but the router refuses a gateway outside the subnet
        fillStatic(staticIp, "192.168.10.20", "255.255.255.0", "192.168.20.1", "8.8.8.8");
        click(staticIp, R.id.btn_submit);
        waitUntil(() -> staticIp.getString(R.string.str_set_static_failed).equals(ShadowToast.getTextOfLatestToast()));
        click(staticIp, R.id.btn_back);
        returnTo(setup, staticIp);
        // After the refusal and back, the mark stays on DHCP.
        assertEquals(R.id.icon_dhcp, marked(setup));
    }

    @Test
    public void relayFailures() {
        MainDesktopActivity desk = desktopOnRouterWifi();
        NetWorkSetupActivity setup = openSetupMarked(desk, R.id.icon_dhcp);
        click(setup, R.id.view_relay_connect);
        NetTypeRelayActivity relay = next(NetTypeRelayActivity.class);
        ListView list = view(relay, R.id.lv_relay);
        waitUntil(() -> list.getCount() == 3);
        // an open network is only confirmed; cancel leaves it
        list.performItemClick(rowOf(list, 2), 2, 2);
        Dialog confirm = waitForDialog();
        assertTrue(textOf(confirm.getWindow().getDecorView()).contains(relay.getString(R.string.str_relay_remind) + "CMCC-FREE"));
        assertEquals(View.GONE, confirm.findViewById(R.id.et_pass).getVisibility());
        pressDialogButton(R.id.btn_neg);
        assertFalse(confirm.isShowing());

        list.performItemClick(rowOf(list, 1), 1, 1);
        ((TextView) waitForDialog().findViewById(R.id.et_pass)).setText("wrong-pass");
        pressDialogButton(R.id.btn_pos);
        waitForDialogWithText(relay.getString(R.string.str_relay_failed));

        // the router tried it: the list shows it joined with an error; the open network it no longer hears shows no bars
        StandIn.setNetworkScale("00:1a:2b:3c:4d:5e", "0");
        click(relay, R.id.btn_refresh);
        // The refresh marks row 1 as joined but failed, with its error text visible.
        waitUntil(() -> rowOf(list, 1).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.icon_relay_failed, iconOf(rowOf(list, 1), R.id.iv_status));
        assertEquals(View.VISIBLE, rowOf(list, 1).findViewById(R.id.tv_error).getVisibility());
        assertEquals(R.mipmap.icon_signal_n, iconOf(rowOf(list, 2), R.id.icon_signal));

        // on another Wi-Fi neither the list nor the relay screen is had
        joinOtherWifi();
        click(relay, R.id.btn_refresh);
        waitForDialogWithText(relay.getString(R.string.str_prompt_connect_binded_router));
        // This prompt is closed with android.R.id.button1, the platform AlertDialog's positive
        // button, and not with btn_pos.
        pressDialogButton(android.R.id.button1);
        click(setup, R.id.view_relay_connect);
        // The set-up screen also refuses to open relay while the phone is on another Wi-Fi.
        waitForDialogWithText(setup.getString(R.string.str_prompt_connect_binded_router));
    }

    @Test
    public void offlineRouterGivesNoTypeAndRefusesChanges() {
        MainDesktopActivity desk = desktopOnRouterWifi();
        // Set after the desktop has shown the router, but before the set-up opens, so the type
        // request fails.
        StandIn.setRouterOnline(false);
        NetWorkSetupActivity setup = openNetworkSetup(desk);
        waitForDialogWithText(setup.getString(R.string.str_request_current_net_type_failed));
        // With no type known, no mark is shown.
        assertEquals(0, marked(setup));
        click(setup, R.id.view_pppoe);
        // Each entry refuses in its own way: PPPoE with a dialog, DHCP with a toast, and relay
        // with a dialog saying the change is not supported.
        waitForDialogWithText(setup.getString(R.string.str_router_not_support));
        click(setup, R.id.view_auto_connect);
        assertEquals(setup.getString(R.string.str_router_not_support), ShadowToast.getTextOfLatestToast());
        click(setup, R.id.view_relay_connect);
        waitForDialogWithText(setup.getString(R.string.str_not_support_this_modify));
    }

    // ******************************** helpers ********************************

    /** The bound router's desktop, once it shows the router; the phone is on the router's Wi-Fi. */
    private static MainDesktopActivity desktopOnRouterWifi() {
        MainDesktopActivity desk = startWithRouter();
        // Connectivity is set to Wi-Fi after the desktop starts, then the test waits until the
        // desktop shows the router.
        onWifi(true);
        return waitForRouterOnDesktop(desk);
    }

    /** The desktop's network set-up, once it marks the router's present type. */
    private static NetWorkSetupActivity openSetupMarked(MainDesktopActivity desk, int mark) {
        NetWorkSetupActivity setup = openNetworkSetup(desk);
        waitUntil(() -> marked(setup) == mark);
        return setup;
    }

    /** The phone's network is Wi-Fi, or mobile data. */
    private static void onWifi(boolean wifi) {
        // Sets only the connection type. Which Wi-Fi the phone is on is set separately with
        // joinRouterWifi or joinOtherWifi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The set-up's one visible type mark, 0 if none. */
    private static int marked(NetWorkSetupActivity setup) {
        int shown = 0;
        for (int id : MARKS) {
            if (view(setup, id).getVisibility() == View.VISIBLE) {
                // Fails the test if a second mark is visible, so at most one type is ever marked.
                assertEquals(0, shown);
                shown = id;
            }
        }
        return shown;
    }

    private static void fillStatic(NetTypeStaticIpActivity a, String ip, String mask, String gateway, String dns) {
        // Types all four fields in order, replacing the earlier text of each.
        type(a, R.id.et_ip_address, ip);
        type(a, R.id.et_net_mask, mask);
        type(a, R.id.et_gate_way, gateway);
        type(a, R.id.et_dns_first, dns);
    }
}
