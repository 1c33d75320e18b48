/*
 * Robolectric tests of binding a router, from the bind prompt through network set-up, broadband
 * registration and Wi-Fi settings, back to the desktop. Each test starts from a logged-in user
 * without a router, and StandIn flags (cloud down, router online, another account's binding) pick
 * which branch BindRouterActivity shows. The helpers chain the shared steps: toBindScreen joins
 * the router's Wi-Fi, bindNow taps bind, configureScreen takes the no-answer path to
 * NetWorkBindConfigureActivity, and registerScreen reaches the registration form. Views may appear
 * late or inside a ViewStub, so most checks poll with waitForView or waitUntil.
 */
package com.galsaza.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsaza.router.activities.BindRouterActivity;
import com.galsaza.router.activities.BindWiFiRegisterActivity;
import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.NetWorkBindConfigureActivity;
import com.galsaza.router.activities.PromptBindRouterActivity;
import com.galsaza.router.activities.ToBindRouterActivity;
import com.galsaza.router.activities.WiFiRebootActivity;
import com.galsaza.router.activities.WifiBindSettingActivity;
import com.galsaza.router.widget.ShowPassEditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** Binding a router: the prompt, the router's checkBind, 5232, network set-up, then broadband registration and Wi-Fi. */
public class BindTest extends RouterTestBase {

    @Test
    public void bindOnRouterWifi() {
        BindRouterActivity bind = bindNow();
        // btn_wifi_setting appearing marks a successful bind; its label tells which step comes
        // next.
        waitForView(bind, R.id.btn_wifi_setting);
        // 未登记宽带：下一步是宽带登记
        assertEquals(bind.getString(R.string.str_device_register), textOf(view(bind, R.id.btn_wifi_setting)).trim());
        click(bind, R.id.btn_wifi_setting);
        next(BindWiFiRegisterActivity.class);
        // 云端记下了绑定：再次启动时首页显示这台路由器
        open(MainActivity.class);
        MainDesktopActivity desktop = next(MainDesktopActivity.class);
        waitUntil(() -> shows(desktop, R.id.tv_wifi_name, StandIn.ROUTER_SSID));
    }

    @Test
    public void routerBoundByAnotherAccountNamesThatPhone() {
        // The router is first bound to another account, so binding from PHONE fails and the title
        // puts that account's number between the two string halves.
        StandIn.addAccount("13900139000", "other123");
        StandIn.bindRouter("13900139000", "Neighbour");
        BindRouterActivity bind = bindNow();
        waitForView(bind, R.id.tv_failed_title);
        assertEquals(bind.getString(R.string.str_already_bind_left) + "13900139000" + bind.getString(R.string.str_already_bind_right),
                textOf(view(bind, R.id.tv_failed_title)).trim());
        // Going back to rebind returns to the desktop.
        click(bind, R.id.btn_back_to_rebind);
        next(MainDesktopActivity.class);
    }

    @Test
    public void noAnswerFromCloudThenDhcpAndBind() {
        NetWorkBindConfigureActivity configure = configureScreen();
        // configureScreen set the cloud down to reach this screen; clearing it lets the bind after
        // set-up succeed.
        StandIn.setCloudDown(false);
        click(configure, R.id.btn_complete);
        // DHCP is already the chosen tab, so completing with no input leads straight to a
        // successful bind.
        waitForView(next(BindRouterActivity.class), R.id.btn_wifi_setting);
    }

    @Test
    public void pppoeNeedsAccountAndPassword() {
        NetWorkBindConfigureActivity configure = configureScreen();
        clickTab(configure, R.id.btn_pppoe);
        // An empty account name is reported before the password; each message must match exactly.
        clickAndExpectMessage(configure, R.id.btn_complete, R.string.str_prompt_input_pppoe_name);
        type(configure, R.id.et_pppoe_name, "02012345678@163.gd");
        clickAndExpectMessage(configure, R.id.btn_complete, R.string.str_prompt_input_pppoe_pass);
        type(configure, R.id.et_pppoe_pass, "broadband");
        StandIn.setCloudDown(false);
        click(configure, R.id.btn_complete);
        waitForView(next(BindRouterActivity.class), R.id.btn_wifi_setting);
    }

    @Test
    public void routerOnPppoeShowsOneFormAfterRotation() {
        NetWorkBindConfigureActivity configure = configureScreen();
        clickTab(configure, R.id.btn_pppoe);
        type(configure, R.id.et_pppoe_name, "02012345678@163.gd");
        type(configure, R.id.et_pppoe_pass, "broadband");
        // The cloud is still down here, so binding again gives no answer and offers network
        // set-up.
        click(configure, R.id.btn_complete);
        BindRouterActivity bind = next(BindRouterActivity.class);
        waitForView(bind, R.id.btn_configure_network);
        click(bind, R.id.btn_configure_network);
        // 路由器现在报 PPPoE：宽带拨号页签一直留着
        ActivityController<NetWorkBindConfigureActivity> again = nextController(NetWorkBindConfigureActivity.class);
        again.recreate();
        assertEquals(1, ((ViewGroup) view(again.get(), R.id.view_content)).getChildCount());
    }

    @Test
    public void staticIpChecksFourAddressesAndRouterKeepsIt() {
        NetWorkBindConfigureActivity configure = configureScreen();
        clickTab(configure, R.id.btn_static);
        // The three arrays line up by index: each field, its error prompt, and a valid value for
        // it.
        int[] fields = {R.id.et_ip_address, R.id.et_net_mask, R.id.et_gate_way, R.id.et_dns_first};
        int[] prompts = {R.string.str_prompt_input_ip_address, R.string.str_prompt_input_net_mask,
                R.string.str_prompt_input_gate_way, R.string.str_paompt_input_dns_first};
        String[] values = {"192.168.0.20", "255.255.255.0", "192.168.0.1", "8.8.8.8"};
        for (int i = 0; i < fields.length; i++) {
            type(configure, fields[i], "192.168.0.256");
            clickAndExpectMessage(configure, R.id.btn_complete, prompts[i]);
            type(configure, fields[i], values[i]);
        }
        // 网关不在该网段：路由器拒绝
        type(configure, R.id.et_gate_way, "10.0.0.1");
        click(configure, R.id.btn_complete);
        // The router's refusal shows as the dialog message, polled because it comes after the
        // request.
        waitUntil(() -> configure.getString(R.string.str_set_static_failed).equals(message()));
        type(configure, R.id.et_gate_way, "192.168.0.1");
        // With the gateway back in 192.168.0.x the settings are accepted and binding follows.
        click(configure, R.id.btn_complete);
        // 云端仍连不上：再配置时显示路由器现在的静态 IP
        BindRouterActivity bind = next(BindRouterActivity.class);
        waitForView(bind, R.id.btn_configure_network);
        click(bind, R.id.btn_configure_network);
        NetWorkBindConfigureActivity again = next(NetWorkBindConfigureActivity.class);
        // The reopened set-up preselects the static tab from what the router now reports.
        waitUntil(() -> ((RadioButton) view(again, R.id.btn_static)).isChecked());
    }

    @Test
    public void registerBroadbandThenSetWifiAndReboot() {
        BindWiFiRegisterActivity register = registerScreen();
        pick(register, R.id.view_province, "广东省");
        pick(register, R.id.view_city, "深圳市");
        pick(register, R.id.view_county, "南山区");
        // 另选城市：前一城市的区县不再送出（路由器不收）
        pick(register, R.id.view_city, "广州市");
        pick(register, R.id.view_operator, "中国电信");
        pick(register, R.id.view_band_width, "100M");
        // Submitting a valid form moves to Wi-Fi settings and finishes the registration screen.
        type(register, R.id.tv_telephone, "13912345678");
        click(register, R.id.btn_submit);
        WifiBindSettingActivity wifi = next(WifiBindSettingActivity.class);
        assertTrue(register.isFinishing());
        // 读出的是路由器现在的 Wi-Fi
        waitUntil(() -> textOf(view(wifi, R.id.et_wifi_name)).trim().equals(StandIn.ROUTER_SSID));
        // The password field starts with the router's current password.
        assertEquals("12345678", password(wifi).getText());
        type(wifi, R.id.et_wifi_name, "HomeNet");
        typePassword(wifi, R.id.et_wifi_pass, "homepass99");
        // Called before the click so that it covers the waits started by completing the Wi-Fi
        // settings.
        shortenAsyncTaskWaits();
        click(wifi, R.id.btn_complete);
        // Saving changed settings goes through the reboot screen and then to the desktop.
        next(WiFiRebootActivity.class);
        MainDesktopActivity desktop = next(MainDesktopActivity.class);
        // 云端报的是新名称，且已登记：不再提示登记
        waitUntil(() -> shows(desktop, R.id.tv_wifi_name, "HomeNet"));
        // Passes when no dialog is showing, or when the showing one is not the register-Wi-Fi
        // prompt.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().contains(desktop.getString(R.string.str_prompt_to_register_wifi)));
    }

    @Test
    public void registrationAndWifiFormsCheckTheirFields() {
        BindWiFiRegisterActivity register = registerScreen();
        // Opening the city picker with no province asks for one; submit then checks fields in the
        // order province, city, operator, band width, phone.
        clickAndExpectMessage(register, R.id.view_city, R.string.str_prompt_select_province);
        clickAndExpectMessage(register, R.id.btn_submit, R.string.str_prompt_select_province);
        pick(register, R.id.view_province, "浙江省");
        clickAndExpectMessage(register, R.id.btn_submit, R.string.str_prompt_select_city);
        pick(register, R.id.view_city, "杭州市");
        clickAndExpectMessage(register, R.id.btn_submit, R.string.str_prompt_select_operator);
        pick(register, R.id.view_operator, "中国移动");
        clickAndExpectMessage(register, R.id.btn_submit, R.string.str_prompt_select_band_width);
        pick(register, R.id.view_band_width, "50M");
        // A five-digit phone is refused; once cleared, submit gets past the phone check, so an
        // empty number is accepted.
        type(register, R.id.tv_telephone, "12345");
        clickAndExpectMessage(register, R.id.btn_submit, R.string.str_input_correct_phone);
        type(register, R.id.tv_telephone, "");
        // 手机连的是别的 Wi-Fi
        joinOtherWifi();
        clickAndExpectMessage(register, R.id.btn_submit, R.string.str_prompt_connect_binded_router);
        // 手机读不到 BSSID 时问路由器自己的 MAC；路由器离线，登记失败也进入 Wi-Fi 设置，登记页留着
        joinWifi(null, null);
        StandIn.setRouterOnline(false);
        click(register, R.id.btn_submit);
        WifiBindSettingActivity wifi = next(WifiBindSettingActivity.class);
        assertFalse(register.isFinishing());

        waitUntil(() -> password(wifi).getText().equals("12345678"));
        // A single space counts as no name, while a space inside a name is a format error.
        type(wifi, R.id.et_wifi_name, " ");
        clickAndExpectMessage(wifi, R.id.btn_complete, R.string.str_prompt_input_wifi_name);
        type(wifi, R.id.et_wifi_name, "Home Net");
        clickAndExpectMessage(wifi, R.id.btn_complete, R.string.str_wifi_format_failed);
        type(wifi, R.id.et_wifi_name, StandIn.ROUTER_SSID);
        typePassword(wifi, R.id.et_wifi_pass, "");
        clickAndExpectMessage(wifi, R.id.btn_complete, R.string.str_prompt_input_wifi_pass);
        // Seven characters are too short, so eight is the shortest password accepted; a space
        // inside is a format error.
        typePassword(wifi, R.id.et_wifi_pass, "1234567");
        clickAndExpectMessage(wifi, R.id.btn_complete, R.string.str_pass_too_shot);
        typePassword(wifi, R.id.et_wifi_pass, "1234 5678");
        clickAndExpectMessage(wifi, R.id.btn_complete, R.string.str_pass_format_failed);
        // 未改动：不提交，直接回到首页
        typePassword(wifi, R.id.et_wifi_pass, "12345678");
        click(wifi, R.id.btn_complete);
        next(MainDesktopActivity.class);
    }

    // ******************************** 共用步骤 ********************************

    /** A logged-in user without a router joins the router's Wi-Fi and says so at the bind prompt. */
    private static ToBindRouterActivity toBindScreen() {
        // The account has no router, so the start is expected to land on the bind prompt.
        startLoggedIn();
        PromptBindRouterActivity prompt = next(PromptBindRouterActivity.class);
        joinRouterWifi();
        click(prompt, R.id.btn_already_connect);
        return next(ToBindRouterActivity.class);
    }

    /** A logged-in user without a router joins the router's Wi-Fi and taps "bind now". */
    private static BindRouterActivity bindNow() {
        ToBindRouterActivity toBind = toBindScreen();
        // The SSID shown must be the router's, proving the phone joined its Wi-Fi.
        assertEquals(StandIn.ROUTER_SSID, textOf(view(toBind, R.id.tv_ssid)).trim());
        click(toBind, R.id.btn_bind_now);
        return next(BindRouterActivity.class);
    }

    /** The router cannot reach the cloud: binding gets no answer and offers the network set-up. */
    private static NetWorkBindConfigureActivity configureScreen() {
        ToBindRouterActivity toBind = toBindScreen();
        // Set after the earlier steps, so only the bind request meets the cloud being down.
        StandIn.setCloudDown(true);
        click(toBind, R.id.btn_bind_now);
        BindRouterActivity bind = next(BindRouterActivity.class);
        waitForView(bind, R.id.btn_configure_network);
        click(bind, R.id.btn_configure_network);
        // Choosing set-up finishes the bind screen.
        assertTrue(bind.isFinishing());
        NetWorkBindConfigureActivity configure = next(NetWorkBindConfigureActivity.class);
        // 路由器报的上网方式是 DHCP
        waitUntil(() -> ((RadioButton) view(configure, R.id.btn_dhcp)).isChecked());
        return configure;
    }

    private static BindWiFiRegisterActivity registerScreen() {
        BindRouterActivity bind = bindNow();
        waitForView(bind, R.id.btn_wifi_setting);
        click(bind, R.id.btn_wifi_setting);
        return next(BindWiFiRegisterActivity.class);
    }

    /** The screen shows this text in that view (which may still be in a ViewStub). */
    private static boolean shows(Activity screen, int id, String text) {
        // findViewById returns null while the view is still inside an unexpanded ViewStub, so
        // shows returns false instead of failing and waitUntil keeps polling.
        TextView view = screen.findViewById(id);
        return view != null && view.getText().toString().equals(text);
    }

    private static ShowPassEditText password(Activity screen) {
        return view(screen, R.id.et_wifi_pass);
    }

    /** The message of the dialog on top. */
    private static String message() {
        // Reads android.R.id.message, the standard AlertDialog message view, from the dialog that
        // waitForDialog returns.
        return ((TextView) waitForDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the view; the dialog on top then says exactly that message. */
    private static void clickAndExpectMessage(Activity screen, int id, int message) {
        click(screen, id);
        // The message must equal the string exactly, not just contain it.
        assertEquals(screen.getString(message), message());
    }
}
