/*
 * Network setup menu with entries for Wi-Fi settings, PPPoE, DHCP, static IP and wireless relay.
 * onCreate reads "isFromIndex", shows a loading dialog and asks NetConfigPresenter for the current
 * net type. onNetTypeResult stores that type and entity and marks the matching icon. Each
 * connection entry opens its screen for a result with request codes 2 to 5, and onActivityResult
 * marks the icon of whichever screen reports success. The relay entry is further gated by a
 * firmware version comparison and a bound-MAC check. requestRouterUpdate posts a JSON update
 * check, and onResult opens one of two update screens depending on the device status returned.
 */
package com.galsaza.router.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.manager.netconfigure.NetTypeEntity;
import com.galsaza.router.model.entity.RouterUpdateEntity;
import com.galsaza.util.Logger;

import java.net.HttpURLConnection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetConfigListener;
import unnamed.NetConfigPresenter;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;
import unnamed.ScaleFactors;
import unnamed.VersionUpdateCancelListener;
import unnamed.VersionUpdateConfirmListener;

/**
 * 网络设置
 */
public class NetWorkSetupActivity extends BaseActivity implements View.OnClickListener, NetConfigListener, ResponseCallback {

    private ViewGroup wifiSettingView; // wifi设置
    private ViewGroup pppoeView; // pppoe上网
    private ViewGroup autoConnectView; // 自动连接
    private ViewGroup manualConnectView; // 手动设置
    private ViewGroup relayConnectView; // 无线中继上网

    private ImageView pppoeIcon; // 选中的pppoe
    private ImageView dhcpIcon; // 选中的dhcp
    private ImageView staticIcon; // 选中的静态IP
    private ImageView relayIcon; // 选中的无线中继

    private NetTypeEntity netTypeEntity;
    /**
     * Empty until onNetTypeResult stores the router's current type; the entry clicks compare it
     * against "dhcp" and "relay".
     */
    private String netType = "";
    private boolean netTypeLoaded = false; // 是否已经加载标志位

    /**
     * Taken from the "isFromIndex" extra. When true, Wi-Fi settings and relay are refused, while
     * PPPoE, DHCP and static IP open whatever the loaded type is.
     */
    private boolean fromIndex = false;

    /**
     * Lets other classes start the update check; any JSONException from building the request
     * reaches the caller.
     */
    public static void checkRouterUpdate(NetWorkSetupActivity act) throws JSONException {
        act.requestRouterUpdate();
    }

    /**
     * 隐藏所有图标
     */
    private void hideAllIcons() {
        dhcpIcon.setVisibility(View.INVISIBLE);
        pppoeIcon.setVisibility(View.INVISIBLE);
        relayIcon.setVisibility(View.INVISIBLE);
        staticIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Shown when the router firmware is too old for relay; confirm and cancel are handled by their
     * own listeners.
     */
    public void showVersionDialog() {
        new AlertDialogBuilder(this).build()
                .setMessage(getResources().getString(R.string.str_current_router_version))
                .setPositiveButton(getResources().getString(R.string.str_sure_no_space), new VersionUpdateConfirmListener(this))
                .setNegativeButton(getResources().getString(R.string.str_cancel), new VersionUpdateCancelListener(this)).show();

    }

    @Override
    public void onNetTypeResult(String resultCode, NetTypeEntity netTypeEntity) {
        // All icons are reset first so at most one is visible. For an unknown code none is shown,
        // but netType still holds that code.
        hideAllIcons();
        DialogManager.getInstance().dismissLoading();
        this.netTypeEntity = netTypeEntity;
        netType = resultCode;
        switch (resultCode) {
            case "dhcp":
                dhcpIcon.setVisibility(View.VISIBLE);
                break;
            case "pppoe":
                pppoeIcon.setVisibility(View.VISIBLE);
                break;
            case "static":
                staticIcon.setVisibility(View.VISIBLE);
                break;
            case "relay":
                relayIcon.setVisibility(View.VISIBLE);
                break;
            default:
                Logger.e(this, resultCode);
                DialogManager.getInstance().showError(this, getResources().getString(R.string.str_request_current_net_type_failed));
                break;
        }
    }

    /**
     * 请求路由器版本更新接口
     */
    private void requestRouterUpdate() throws JSONException {
        // 开启请求
        JsonApiRequest request = new JsonApiRequest(this);
        // The URL and the "cmdid" field use the same command code.
        request.url = BaseApplication.getInstance().getServerUrl("5112");
        request.type = RequestType.REQUEST_TYPE_CHECK_ROUTER_UPDATE;

        // 请求体
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("cmdid", "5112");
        jsonBody.put("sessionid", BaseApplication.getInstance().getSessionId());
        jsonBody.put("sourceid", NetUtils.getUniqueId(this));
        jsonBody.put("deviceid", getBaseApplication().getDevice().getDeviceId());
        request.jsonBody = jsonBody;
        // The request runs asynchronously, and its response comes back to onResult with the type
        // set above.
        HttpClientManager.getInstance().enqueue(request);
    }

    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response = (ApiResponse) message;
        // Any status other than HTTP 200 ends here with an error, whatever the request type.
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            // 请求失败
            DialogManager.getInstance().showError(this, getResources().getString(R.string.str_network_error_retry));
            return;
        }
        switch (response.type) {
            case REQUEST_TYPE_CHECK_ROUTER_UPDATE:
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    JSONArray deviceArray = jsonObject.getJSONArray("devices");
                    // An empty "devices" array means no update is offered.
                    if (deviceArray.length() == 0) { // 最新的版本
                        DialogManager.getInstance().showSuccess(this, getResources().getString(R.string.str_already_newest));
                        return;
                    }
                    // Only the first device in the array is examined.
                    JSONObject deviceObj = deviceArray.getJSONObject(0);

                    String online = deviceObj.getString("online");
                    // When "online" is "0" nothing further is shown.
                    if (!online.equals("0")) { // 在线
                        RouterUpdateEntity updateEntity = new RouterUpdateEntity();
                        // getString throws JSONException for a missing key, which is caught below
                        // and reported as a version check error.
                        updateEntity.setStatus(deviceObj.getString("status"));
                        updateEntity.setInfo(deviceObj.getString("info"));
                        updateEntity.setName(deviceObj.getString("name"));
                        updateEntity.setNewVersion(deviceObj.getString("newversion"));
                        updateEntity.setOnline(online);
                        updateEntity.setDeviceId(deviceObj.getString("deviceid"));
                        DialogManager.getInstance().dismiss();

                        // Status "2" or "4" opens RouterUpdateActivity with only the device id.
                        // Any other status opens RouterCheckUpdateActivity with the whole entity.
                        if (updateEntity.getStatus().equals("2") || updateEntity.getStatus().equals("4")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", updateEntity.getDeviceId());
                            startActivity(this, RouterUpdateActivity.class, bundle);
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("update", updateEntity);
                        startActivity(this, RouterCheckUpdateActivity.class, bundle);
                    }
                } catch (JSONException e) {
                    Logger.e(this, "解析路由器版本服务器参数出错:" + e.getMessage());
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_check_app_version_error));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetConfigResult(String resultCode, String description) {
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        wifiSettingView = (ViewGroup) findViewById(R.id.view_wifi_setting);
        autoConnectView = (ViewGroup) findViewById(R.id.view_auto_connect);
        manualConnectView = (ViewGroup) findViewById(R.id.view_manual_connect);
        pppoeView = (ViewGroup) findViewById(R.id.view_pppoe);
        relayConnectView = (ViewGroup) findViewById(R.id.view_relay_connect);

        pppoeIcon = (ImageView) findViewById(R.id.icon_pppoe);
        dhcpIcon = (ImageView) findViewById(R.id.icon_dhcp);
        staticIcon = (ImageView) findViewById(R.id.icon_static);
        relayIcon = (ImageView) findViewById(R.id.icon_relay);

        // 隐藏所有图标
        hideAllIcons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The sub-screens shown here return RESULT_OK on every exit, so only a true "result"
        // changes the icons. For example, a saved static IP returns request code 4 and shows
        // staticIcon. netType and netTypeEntity keep their loaded values.
        if ((resultCode == RESULT_OK) && data.getExtras().getBoolean("result")) { // 配置成功
            // 隐藏所有图标
            hideAllIcons();

            switch (requestCode) {
                case 2: // pppoe配置
                    pppoeIcon.setVisibility(View.VISIBLE);
                    break;
                case 3: // dhcp配置
                    dhcpIcon.setVisibility(View.VISIBLE);
                    break;
                case 4: // 静态IP配置
                    staticIcon.setVisibility(View.VISIBLE);
                    break;
                case 5: // 无线中继上网
                    relayIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.view_wifi_setting: // wifi设置
                if (fromIndex) {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_router_not_support));
                    return;
                }

                startActivity(this, WiFiSettingActivity.class);
                break;
            case R.id.view_pppoe: // 宽带连接
            {
                // The PPPoE, DHCP and static entries share one rule: the loaded type is "dhcp" or
                // "relay", or an entity was loaded, or the screen came from the index.
                if (netType.equals("dhcp") || netType.equals("relay") || netTypeEntity != null || fromIndex) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("entity", netTypeEntity);
                    bundle.putBoolean("isFromLoading", fromIndex);
                    startActivityForResult(this, NetTypePPPoEActivity.class, bundle, 2);
                } else {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_router_not_support));
                }
            }
            break;
            case R.id.view_auto_connect: // 自动连接
            {
                // Unlike the other entries, refusal here is a toast rather than an error dialog,
                // and no entity is passed.
                if (netType.equals("dhcp") || netType.equals("relay") || netTypeEntity != null || fromIndex) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromLoading", fromIndex);
                    startActivityForResult(this, NetTypeDHCPActivity.class, bundle, 3);
                } else {
                    DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_router_not_support));
                }
            }
            break;
            case R.id.view_manual_connect: // 手动设置
            {
                if (netType.equals("dhcp") || netType.equals("relay") || netTypeEntity != null || fromIndex) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("entity", netTypeEntity);
                    bundle.putBoolean("isFromLoading", fromIndex);
                    startActivityForResult(this, NetTypeStaticIpActivity.class, bundle, 4);
                } else {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_router_not_support));
                }
            }
            break;
            case R.id.view_relay_connect: { // 无线中继上网
                if (fromIndex) {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_router_not_support));
                    return;
                }

                // The first five characters are dropped and the rest is split on "T". For example,
                // "abcde2.0T4" gives ["2.0", "4"].
                String[] versionParts = getBaseApplication().getDevice().getDeviceVersion().substring(5).split("T");

                // An empty first part counts as too old.
                if (!TextUtils.isEmpty(versionParts[0])) {
                    // A first part below relayVersion[0] is too old; a higher one passes without
                    // the second part being looked at.
                    if (Float.valueOf(versionParts[0]) < ScaleFactors.relayVersion[0]) {
                        showVersionDialog();
                        return;
                    }
                } else {
                    showVersionDialog();
                    return;
                }

                // The second part is read only when the first equals relayVersion[0] exactly; a
                // version without one counts as too old.
                // Objects.equals compares the boxed Float values.
                if (Objects.equals(Float.valueOf(versionParts[0]), ScaleFactors.relayVersion[0])) {
                    // For example, were relayVersion {2.0, 5.0}, "2.0T4" shows the dialog because
                    // 4 < 5, "2.0" alone shows it for lacking a second part, and "2.1" passes on
                    // the first part.
                    if (versionParts.length < 2 || Float.valueOf(versionParts[1]) < ScaleFactors.relayVersion[1]) {
                        showVersionDialog();
                        return;
                    }
                }

                // Unlike the other entries, fromIndex cannot allow relay here, because it has
                // already been refused above.
                if ((netType.equals("dhcp") || netType.equals("relay") || netTypeEntity != null)) {

                    // 检测已加入设备
                    if (!getBaseApplication().getMac().equals("") && !getBaseApplication().getMac().equals(NetUtils.getMacAddress(this))) {
                        DialogManager.getInstance().showError(this, getResources().getString(R.string.str_prompt_connect_binded_router));
                        return;
                    }

                    // No extras are sent; request code 5 lets onActivityResult mark relayIcon.
                    startActivityForResult(this, NetTypeRelayActivity.class, 5);
                } else {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_not_support_this_modify));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromIndex = getIntent().getExtras().getBoolean("isFromIndex", false);

        setContentView(R.layout.activity_network_setup);

        // The presenter is local; its answer reaches onNetTypeResult, which also dismisses the
        // loading dialog shown below.
        NetConfigPresenter presenter = new NetConfigPresenter(this);
        if (!netTypeLoaded) {
            DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_request_current_net_type), true);
            presenter.requestNetworkType();
        }
    }

    @Override
    protected void registerListener() {
        // Every registered click is routed to onClick by view id.
        btn_back.setOnClickListener(this);
        wifiSettingView.setOnClickListener(this);
        autoConnectView.setOnClickListener(this);
        manualConnectView.setOnClickListener(this);
        pppoeView.setOnClickListener(this);
        relayConnectView.setOnClickListener(this);
    }
}
