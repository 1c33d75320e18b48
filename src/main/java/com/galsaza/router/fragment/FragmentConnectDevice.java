/*
 * Shows, on the main desktop, the clients connected to the router once the router is online.
 * onAttach keeps the host activity, and onCreateView inflates a layout that holds a ViewStub. The
 * device arrives through setDevice or onDeviceUpdated, and for an online device onDeviceUpdated
 * inflates the stub and calls initViews, which starts loadDevices. loadDevices clears the old
 * rows, locks the refresh button, shows a loading text and enqueues a LAN-state request with this
 * fragment as callback. onResult unlocks the button, parses devlist into deviceList and pushes it
 * to the adapter, or shows an offline, empty, failure or network-error text. deviceList, adapter
 * and the empty-state text are shared by all of these steps.
 */
package com.galsaza.router.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.adapter.DeviceConnectedFragmentAdapter;
import com.galsaza.router.model.entity.ClientDeviceEntity;
import com.galsaza.router.model.entity.DeviceEntity;
import com.galsaza.util.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.DeviceConnectedClickListener;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;

/**
 * 桌面已连接设备Fragment
 */
public class FragmentConnectDevice extends BaseFragment implements View.OnClickListener, ResponseCallback {

    private View rootView;
    //刷新图标（用于从新请求服务器局域网状态）
    private ImageButton refreshButton;
    //已连接设备列表
    private ListView deviceListView;
    //设备在线后隐藏的提示文字
    private TextView connectDeviceText;
    //设备状态空状态显示（提示：没有已连接设备）
    private TextView emptyText;
    //已连接设备视图（ViewStub）
    private ViewStub deviceViewStub;
    //路由器设备数据
    private DeviceEntity device;
    //主界面Activity对象
    private MainDesktopActivity mainActivity;
    //已连接设备数据集合
    private ArrayList<ClientDeviceEntity> deviceList;
    //桌面已连接设备列表适配器
    private DeviceConnectedFragmentAdapter adapter;

    //权限方法：获取MainDesktopActivity对象
    public static MainDesktopActivity getMainActivity(FragmentConnectDevice fragment) {
        // Static accessors let other classes, such as the click listener built in onCreateView,
        // read these private fields.
        return fragment.mainActivity;
    }

    //权限方法：获取设备对象
    public static DeviceEntity getDevice(FragmentConnectDevice fragment) {
        return fragment.device;
    }

    //方法：初始化控件
    private void initViews() {
        emptyText = (TextView) rootView.findViewById(R.id.tv_has_no_device);
        deviceListView = (ListView) rootView.findViewById(R.id.lv_device_connected);
        // The list is made inert to input; together with the adapter's isEnabled returning false,
        // rows never react to touches.
        deviceListView.setEnabled(false);
        deviceListView.setFocusable(false);
        deviceListView.setClickable(false);
        refreshButton = (ImageButton) rootView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        // Showing the views immediately starts the first load.
        loadDevices();
    }

    //方法：加载设备数据
    private void loadDevices() {
        //刷新时，如果已存在设备列表数据，清空数据集合并再次刷新桌面设备列表
        if (deviceList != null) {
            // Clears the rows shown before the new request so the list does not show old clients
            // while loading; refreshAdapter creates the adapter if it does not exist yet.
            deviceList.clear();
            refreshAdapter();
        }
        //请求过程中，将刷新图标设为不可点击
        refreshButton.setClickable(false);
        //刷新过程中显示空状态
        emptyText.setVisibility(View.VISIBLE);
        // If the device is offline, no request is sent and the button is re-enabled at once so the
        // user can try again.
        if (device.isOnline()) {
            //设备已上线，在空状态中显示加载信息
            emptyText.setText(getResources().getString(R.string.str_loading));
            //请求服务器查询接入该设备终端
            try {
                requestLanState();
            } catch (JSONException e) {
                Logger.e(this, "组装请求局域网状态json参数失败");
            }
        } else {
            //设备处于未上线状态，在空状态中显示未上线文字
            emptyText.setText(getResources().getString(R.string.str_offline));
            //将刷新图标设为可点击，用于重新刷新数据
            refreshButton.setClickable(true);
        }
    }

    //方法：请求服务器局域网下的连接设备状态
    private void requestLanState() throws JSONException {
        // Built on every call, so it carries the current session id and device id.
        JsonApiRequest request = new JsonApiRequest(this);
        // The command id "1102" selects both the server URL and the cmdid field; the request type
        // tells onResult how to parse the reply.
        request.url = BaseApplication.getInstance().getServerUrl("1102");
        request.type = RequestType.REQUEST_TYPE_LAN_STATE;
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("cmdid", "1102");
        jsonBody.put("sessionid", BaseApplication.getInstance().getSessionId());
        jsonBody.put("sourceid", NetUtils.getSourceId(mainActivity));
        jsonBody.put("deviceid", device.getDeviceId());
        request.jsonBody = jsonBody;
        // The request is queued and runs asynchronously; its reply reaches onResult of this
        // fragment.
        HttpClientManager.getInstance().enqueue(request);
    }

    //方法：刷新桌面已连接设备列表
    private void refreshAdapter() {
        // The adapter is bound once to the deviceList object; later calls pass the same list so
        // that the connection icons are rebuilt.
        if (adapter == null) {
            adapter = new DeviceConnectedFragmentAdapter(mainActivity, deviceList);
            deviceListView.setAdapter(adapter);
        } else {
            adapter.setList(deviceList);
        }
    }

    //方法：更新设备数据，设备在线时加载已连接设备视图
    public void onDeviceUpdated(DeviceEntity device) {
        this.device = device;
        if (device.isOnline()) {
            // A ViewStub can be inflated only once, so this branch must run at most once per
            // created view.
            deviceViewStub.inflate();
            connectDeviceText.setVisibility(View.GONE);
            initViews();
        }
    }

    /**
     * 重写方法：网络请求返回结果处理
     */
    @Override
    public void onResult(ApiMessage message) {
        // A reply can arrive after the fragment has detached; returning here avoids touching
        // resources and views without an activity.
        if (getActivity()==null){
            return;
        }
        ApiResponse response = (ApiResponse) message;
        // The button is re-enabled and the empty text hidden before branching, so every outcome
        // allows a retry; the branches below show the text again when needed.
        refreshButton.setClickable(true);
        emptyText.setVisibility(View.GONE);
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            switch (response.type) {
                //桌面已连接设备返回
                case REQUEST_TYPE_LAN_STATE:
                    try {
                        JSONObject lanStateObject = new JSONObject(response.body);
                        String errorCode = lanStateObject.getString("errcode");
                        // The server's errcode "0" means success; any other value is handled in
                        // the else branch.
                        if (errorCode.equals("0")) {
                            if (deviceList == null) {
                                deviceList = new ArrayList<>();
                            }
                            JSONArray deviceArray = lanStateObject.getJSONArray("devlist");
                            deviceList.clear();
                            int deviceNum = deviceArray.length();
                            // With zero entries, only the "no device" text is shown; the list was
                            // already emptied and redrawn by loadDevices.
                            if (deviceNum == 0) {
                                emptyText.setText(getResources().getString(R.string.str_has_no_device));
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                for (int i = 0; i < deviceNum; i++) {
                                    // This local variable shadows the device field, so the router
                                    // entity is left unchanged inside the loop.
                                    ClientDeviceEntity device = new ClientDeviceEntity();
                                    JSONObject clientDevice = deviceArray.getJSONObject(i);
                                    // getString throws on a missing key. That ends the loop; the
                                    // catch below drops the entries added so far.
                                    device.setCorporation(clientDevice.getString("corporation"));
                                    device.setHostName(clientDevice.getString("hostname"));
                                    device.setIpv4(clientDevice.getString("ipv4"));
                                    device.setMac(clientDevice.getString("mac"));
                                    device.setMod(clientDevice.getString("mod"));
                                    device.setUrl(clientDevice.getString("url"));
                                    deviceList.add(device);
                                }
                                // The adapter is refreshed once after the whole array has been
                                // parsed.
                                refreshAdapter();
                            }
                        } else {
                            // A missing errmsg key throws JSONException and falls to the catch
                            // below, which shows the load-failed text.
                            String errMsg = lanStateObject.getString("errmsg");
                            Logger.e(this, "请求服务器错误：" + errMsg);
                            emptyText.setVisibility(View.VISIBLE);
                            // Code "404" is shown as the device being offline; every other nonzero
                            // code shows the retry text.
                            if (errorCode.equals("404")) {
                                emptyText.setText(getResources().getString(R.string.str_offline));
                            } else {
                                emptyText.setText(getResources().getString(R.string.str_load_failed_refresh));
                            }
                        }
                    } catch (JSONException e) {
                        Logger.e(this, "解析服务器返回接入设备Json参数失败");
                        // Any parse failure empties the shown list, so rows from a partly parsed
                        // reply are never displayed.
                        if (deviceList != null) {
                            deviceList.clear();
                            refreshAdapter();
                        }
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(getResources().getString(R.string.str_load_failed_refresh));
                    }
                    break;
                default:
                    break;
            }
        } else {
            Logger.e(this, "请求服务器错误：" + response.message);
            // deviceList is null before the first success and empty after loadDevices clears it,
            // so the network-error text is shown only when no rows are on screen.
            if (deviceList == null || deviceList.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.str_net_error_refresh));
            }
        }
    }

    /**
     * 重写方法：界面加载时回调，设置MainActivity对象
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainDesktopActivity, or the cast throws ClassCastException.
        mainActivity = (MainDesktopActivity) activity;
    }

    /**
     * 重写方法：控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //刷新图标点击
            case R.id.btn_refresh:
                // Refresh repeats the whole load sequence, including clearing the current rows.
                loadDevices();
                break;
            default:
                break;
        }
    }

    /**
     * 重写方法：创建界面View对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the stub and hint text are looked up here; the list views exist only after
        // onDeviceUpdated inflates the stub.
        rootView = inflater.inflate(R.layout.fragment_lan_state, null);
        connectDeviceText = (TextView) rootView.findViewById(R.id.tv_connect_device);
        deviceViewStub = (ViewStub) rootView.findViewById(R.id.view_connect_device);
        rootView.setOnClickListener(new DeviceConnectedClickListener(this));
        return rootView;
    }

    //方法：设置设备对象
    public void setDevice(DeviceEntity device) {
        // Stores the device only; unlike onDeviceUpdated, it neither inflates the stub nor starts
        // a load.
        this.device = device;
    }
}
