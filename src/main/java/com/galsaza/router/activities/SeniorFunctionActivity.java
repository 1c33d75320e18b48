/*
 * Offers the advanced router functions: Wi-Fi registration, a Wi-Fi timer screen that opens only
 * when the current device's firmware version is new enough, and a router update check. The update
 * check builds its own request body from the application's current device and routes the reply to
 * the progress screen or the check-update screen using the same status rule as the router status
 * screen. When the version is too old, showCurrentVersionDialog appears instead of the timer
 * screen.
 */
package com.galsaza.router.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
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
import unnamed.CheckVersionClickListener;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;
import unnamed.ScaleFactors;
import unnamed.SeniorFunctionClickListener;

//高级功能
public class SeniorFunctionActivity extends BaseActivity implements
        View.OnClickListener, ResponseCallback {

    /**
     * TextViews used as clickable entries; both report clicks to onClick once registerListener has
     * run.
     */
    private TextView registerWifiButton;

    private TextView wifiTimerButton;

    //检查路由器版本
    public static void checkRouterUpdate(SeniorFunctionActivity activity) throws JSONException {
        // Static route into the private update check for code that holds only the activity.
        activity.requestRouterUpdateCheck();
    }

    private void requestRouterUpdateCheck() throws JSONException {
        // Unlike the intent-based screens, the deviceid here comes from
        // getBaseApplication().getDevice(), so a current device must be set in the application
        // before this runs.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url=BaseApplication.getInstance().getServerUrl("5112");
        request.type=RequestType.REQUEST_TYPE_CHECK_ROUTER_UPDATE;
        JSONObject object = new JSONObject();
        object.put("cmdid","5112");
        object.put("sessionid", BaseApplication.getInstance().getSessionId());
        object.put("sourceid", NetUtils.getSourceId(this));
        object.put("deviceid", getBaseApplication().getDevice().getDeviceId());
        request.jsonBody=object;
        HttpClientManager.getInstance().enqueue(request);
    }

    // 显示当前路由器版本提示框
    public void showCurrentVersionDialog() {
        // Builds a new dialog on every call instead of reusing one; both listeners receive this
        // activity.
        new AlertDialogBuilder(this)
                .build()
                .setMessage(
                        getResources().getString(
                                R.string.str_current_router_version))
                .setPositiveButton(getResources().getString(R.string.str_sure_no_space),
                        new CheckVersionClickListener(this))
                .setNegativeButton(
                        getResources().getString(R.string.str_cancel),
                        new SeniorFunctionClickListener(this)).show();
    }

    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response=(ApiResponse)message;
        // Any non-200 status shows a retry warning and stops.
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            DialogManager.getInstance().showWarning(this,
                    getResources().getString(R.string.str_network_error_retry));
            return;
        }
        switch (response.type){
            case REQUEST_TYPE_CHECK_ROUTER_UPDATE://检查路由器版本
                try {
                    // The devices array is read straight from the body; an empty array means the
                    // router already has the newest version.
                    JSONArray devicesArray = new JSONObject(response.body)
                            .getJSONArray("devices");
                    if (devicesArray.length() == 0) {// 已是最新
                        DialogManager.getInstance().showInfo(this,
                                getResources().getString(R.string.str_already_newest));
                        return;
                    }
                    JSONObject deviceObj = devicesArray.getJSONObject(0);
                    String onlineStr = deviceObj.getString("online");
                      // When the first device reports online "0", handling ends here with no
                      // dialog and no new screen.
                      if (onlineStr.equals("0")){
                          return;
                      }
                    RouterUpdateEntity entity = new RouterUpdateEntity();
                    entity.setStatus(deviceObj.getString("status"));
                    entity.setInfo(deviceObj.getString("info"));
                    entity.setName(deviceObj.getString("name"));
                    entity.setNewVersion(deviceObj.getString("newversion"));
                    entity.setOnline(onlineStr);
                    entity.setDeviceId(deviceObj.getString("deviceid"));
                    // Statuses "2" and "4" open RouterUpdateActivity with just the device id; any
                    // other status passes the whole entity as the "update" parcelable to
                    // RouterCheckUpdateActivity.
                    if (entity.getStatus().equals("2")||entity.getStatus().equals("4")) { //路由器状态
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceId", entity.getDeviceId());
                        startActivity(this, RouterUpdateActivity.class, bundle);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("update",entity);
                    startActivity(this, RouterCheckUpdateActivity.class, bundle);
                } catch (JSONException e) {
                    Logger.e(this,"解析路由器版本服务器参数出错:"+e.getMessage());
                    // Parse failures log the message and show the generic version-check error.
                    DialogManager.getInstance().showError(this,getResources().getString(R.string.str_check_app_version_error));
                }

                break;
            default:break;
        }
    }
    @Override
    protected void initView() {
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        registerWifiButton = (TextView)findViewById(R.id.btn_register_wifi);
        wifiTimerButton = (TextView)findViewById(R.id.btn_wifi_timer_on_off);
    }

    /**
     * java.util.Objects, used in the version check below, is available from API 19, the level this
     * annotation names.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back opens MainDesktopActivity with a plain Intent instead of finishing this
                // screen.
                Intent intent = new Intent(this,
                        MainDesktopActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register_wifi:
                startActivity(this,
                        RegisterWiFiActivity.class);
                break;
            case R.id.btn_wifi_timer_on_off:
                // Precondition: the version string must have at least five characters, since the
                // first five are dropped. Example: "abcde2.0T5" becomes "2.0T5" and splits into
                // "2.0" and "5"; with no "T" the split yields one part.
                String deviceVersion = getBaseApplication().getDevice()
                        .getDeviceVersion().substring(5);
                String[] deviceVersionSplit = deviceVersion.split("T");
                // An empty major part, or one below wifiTimingVersion[0], shows the current version
                // dialog instead of the timer screen; so does a major part at the threshold with no
                // minor part.
                if (TextUtils.isEmpty(deviceVersionSplit[0])
                        || (Float.valueOf(deviceVersionSplit[0]) < ScaleFactors.wifiTimingVersion[0])) {
                    showCurrentVersionDialog();
                } else if (Objects
                        .equals(Float.valueOf(deviceVersionSplit[0]),ScaleFactors.wifiTimingVersion[0])) {
                    // Same major part: a minor part below wifiTimingVersion[1] shows the dialog,
                    // otherwise the timer screen opens; a major part above the threshold opens it
                    // directly.
                    if (deviceVersionSplit.length < 2 || Float.valueOf(deviceVersionSplit[1]) < ScaleFactors.wifiTimingVersion[1]) {
                        showCurrentVersionDialog();
                } else {
                    startActivity(this,
                            WifiTimingSwitchActivity.class);
                }
            } else {
                startActivity(this, WifiTimingSwitchActivity.class);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_function);
    }

    @Override
    protected void registerListener() {
        // Views come from initView; btn_back is the field inherited from BaseActivity.
        btn_back.setOnClickListener(this);
        registerWifiButton.setOnClickListener(this);
        wifiTimerButton.setOnClickListener(this);
    }
}
