/*
 * Shows the client devices attached to one router. onCreate reads the deviceId extra and posts a
 * JSON request for command 1102. The reply arrives in onResult, which hides the progress bar and
 * then either fills the list or shows the empty view with a reason. Parsed entries are appended to
 * the devices list, which backs both the request adapter and the fragment adapter that refresh
 * installs.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.adapter.DeviceConnectedAdapter;
import com.galsaza.router.adapter.DeviceConnectedFragmentAdapter;
import com.galsaza.router.model.entity.ClientDeviceEntity;
import com.galsaza.util.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.DeviceConnectedBackListener;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;

public class DeviceConnectedActivity extends BaseActivity implements ResponseCallback {

    private ListView listView;
    private DeviceConnectedAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    private DeviceConnectedFragmentAdapter fragmentAdapter;
    /**
     * Single list shared by both adapters; onResult appends to it rather than replacing it, so
     * each adapter sees the same objects.
     */
    private ArrayList<ClientDeviceEntity> devices = new ArrayList<>();
    /**
     * Router id taken from the launching intent in onCreate and sent as the deviceid body field.
     */
    private String deviceId = "";

    /**
     * The same command id picks the server URL and is repeated in the body as cmdid, next to the
     * session id and this client's source id. The reply comes back asynchronously to onResult,
     * tagged REQUEST_TYPE_LAN_STATE.
     */
    private void requestConnectedDevices() throws JSONException {

        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("1102");
        request.type = RequestType.REQUEST_TYPE_LAN_STATE;
        JSONObject params = new JSONObject();
        params.put("cmdid", "1102");
        params.put("sessionid", BaseApplication.getInstance().getSessionId());
        params.put("sourceid", NetUtils.getSourceId(this));
        params.put("deviceid", deviceId);
        request.jsonBody = params;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * Static entry that lets outside code rebind the list to the fragment adapter.
     */
    public static void refresh(DeviceConnectedActivity act) {
        act.updateAdapter();
    }

    /**
     * The first call creates the fragment adapter and installs it on the list, replacing whatever
     * adapter onResult set; later calls only hand it the current devices list.
     */
    private void updateAdapter() {
        if (fragmentAdapter == null) {
            fragmentAdapter = new DeviceConnectedFragmentAdapter(this, devices);
            listView.setAdapter(fragmentAdapter);
        } else {
            fragmentAdapter.setList(devices);
        }
    }

    @Override
    public void onResult(ApiMessage message) {

        // Hidden first so the spinner goes away for every outcome, including HTTP errors and parse
        // failures.
        progressBar.setVisibility(View.GONE);

        ApiResponse response = (ApiResponse) message;
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            Logger.e(this, "请求服务器错误：" + response.message);
            emptyView.setText(getResources().getString(R.string.str_network_error));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            switch (response.type) {

                case REQUEST_TYPE_LAN_STATE:

                    if (devices == null) {
                        devices = new ArrayList<>();
                    }

                    try {
                        JSONObject jObject = new JSONObject(response.body);
                        String errCode = jObject.getString("errcode");
                        // Only errcode "0" counts as success; any other code puts the server's
                        // errmsg in the empty view.
                        if (errCode.equals("0")) {

                            JSONArray devInfos = jObject.getJSONArray("devlist");
                            int length = devInfos.length();

                            if (length == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                // This break leaves the switch, so an empty devlist shows the
                                // empty view and skips adapter setup.
                                break;
                            }

                            // Each entry must carry all six string fields; a missing one throws
                            // JSONException and jumps to the catch, and entries added before it
                            // stay in the list.
                            for (int i = 0 ; i < length ; i++) {
                                ClientDeviceEntity entity = new ClientDeviceEntity();
                                JSONObject info = devInfos.getJSONObject(i);
                                entity.setCorporation(info.getString("corporation"));
                                entity.setHostName(info.getString("hostname"));
                                entity.setIpv4(info.getString("ipv4"));
                                entity.setMac(info.getString("mac"));
                                entity.setMod(info.getString("mod"));
                                entity.setUrl(info.getString("url"));
                                devices.add(entity);
                            }

                            // The first successful reply creates and installs the adapter with the
                            // base class's image display options; later replies pass the list
                            // again.
                            if (adapter == null) {
                                adapter = new DeviceConnectedAdapter(this,
                                        devices, getDisplayImageOptions());
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setList(devices);
                            }
                        } else {
                            emptyView.setText(jObject.getString("errmsg"));
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton)findViewById(R.id.btn_back);
        listView = (ListView)findViewById(R.id.lv_device_connected);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        emptyView = (TextView)findViewById(R.id.tv_has_no_device);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connected);
        deviceId = getIntent().getExtras().getString("deviceId");

        try {
            requestConnectedDevices();
        } catch (JSONException e) {
            Logger.e(this, "组装服务器Json参数错误");
        }
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new DeviceConnectedBackListener(this));
    }
}
