/*
 * Shows the status of one router and sends its management commands. onCreate requests the router's
 * info once; a successful info reply fills version, IP and uptime and starts a
 * RouterStateRequestTask, and each state reply then updates the speed, its unit and the title.
 * Update check, reboot and unbind are reachable both from buttons and from an overflow popup, with
 * reboot and unbind going through a shared confirmation dialog first. Every request is a
 * JsonApiRequest queued on the shared HttpClientManager with this activity as callback, and
 * onResult dispatches each reply on its request type.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.RouterUpdateEntity;
import com.galsaza.util.Logger;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiMessage;
import unnamed.AlertDialogBuilder;
import unnamed.ApiResponse;
import unnamed.CancelRebootClickListener;
import unnamed.CancelUnbindClickListener;
import unnamed.ContinueRebootClickListener;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestBuilder;
import unnamed.RequestType;
import unnamed.ReleaseBindClickListener;
import unnamed.ResponseCallback;
import unnamed.RouterStateRequestTask;

//主页获取路由器状态页面
public class RouterStateActivity extends BaseActivity implements
        View.OnClickListener, PopupMenu.OnMenuItemClickListener, ResponseCallback {

    /**
     * Taken from the launching intent's "deviceId" extra in onCreate and copied into every request
     * body by buildRequestParams, so it has to be set before any request is built.
     */
    private String deviceId;

    private TextView speedView;

    private TextView speedUnitView;

    private TextView versionView;

    private TextView runTimeView;

    private TextView ipAddressView;

    /**
     * Created on first use by startPolling; onDestroy stops it and sets it back to null.
     */
    private RequestBuilder pollTimer;


    /**
     * One builder shared by the reboot and unbind confirmations; each show method sets title,
     * message and both buttons again before showing, so switching between the two never leaves the
     * other's text or listeners behind.
     */
    private AlertDialogBuilder dialog;

    private Button rebootButton;

    private Button updateButton;

    private Button unbindButton;

    private ImageButton moreButton;

    /**
     * Anchored to moreButton and inflated in initView; its item clicks come back to
     * onMenuItemClick once registerListener has run.
     */
    private PopupMenu popupMenu;

    private TextView titleView;

    /**
     * Initial title, taken from the "ssid" extra; each successful state reply replaces the title
     * with the ssid it carries.
     */
    private String ssid;

    /**
     * Runs after every successful info reply. The task is created only when none exists, but the
     * interval 8000 is set and start is called each time, so a second info success reuses the same
     * task instead of building another.
     */
    private void startPolling() {
        if (pollTimer == null) {
            pollTimer = new RouterStateRequestTask(this);
        }
        pollTimer.setInterval(8000);
        pollTimer.start();
    }

    //请求路由器状态
    public static void pollRouterState(RouterStateActivity activity) throws JSONException {
        // Static route into the private state request for code that holds only an activity
        // reference; rebootRouter and unbindRouter do the same for their requests.
        activity.requestRouterState();
    }

    private void requestRouterState() throws JSONException {
        // The same code "1104" picks the server URL and becomes the body's cmdid; put returns the
        // object it was called on, so the chained call leaves the whole body in jsonBody. The type
        // tag is what onResult switches on.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url=BaseApplication.getInstance().getServerUrl("1104");
        request.type=RequestType.REQUEST_TYPE_ROUTER_STATE;
        request.jsonBody=buildRequestParams().put("cmdid", "1104");
        HttpClientManager.getInstance().enqueue(request);
    }

    //请求重启路由器
    public static void rebootRouter(RouterStateActivity activity) throws JSONException {
        activity.requestRebootRouter();
    }

    //组装请求路由器状态参数
    private void requestRouterInfo() throws JSONException {
        // Sent only from onCreate. Polling starts only from its successful reply, so a failed or
        // non-zero info reply leaves the screen without speed updates.
        JsonApiRequest request = new JsonApiRequest(this);
        request.type=RequestType.REQUEST_TYPE_ROUTER_INFO;
        request.url=BaseApplication.getInstance().getServerUrl("1100");
        JSONObject requestParams = buildRequestParams();
        requestParams.put("cmdid", "1100");
        request.jsonBody=requestParams;
        HttpClientManager.getInstance().enqueue(request);
    }

    //请求解绑路由器
    public static void unbindRouter(RouterStateActivity activity) throws JSONException {
        activity.requestUnbindRouter();
    }

    /**
     * 检查路由器版本
     */
    private void requestRouterUpdateCheck() throws JSONException{
        // No loading dialog is shown here; checkRouterAppVersion shows one first, and onResult
        // later dismisses it or shows a message through the same DialogManager.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url=getBaseApplication().getServerUrl("5112");
        request.type=RequestType.REQUEST_TYPE_CHECK_ROUTER_UPDATE;
        JSONObject requestParams = buildRequestParams();
        requestParams.put("cmdid","5112");
        request.jsonBody=requestParams;
        HttpClientManager.getInstance().enqueue(request);
    }

    //请求解绑路由器
    private void requestUnbindRouter() throws JSONException{
        // The loading dialog opens before the request is queued; on success onResult dismisses it
        // before leaving for the main desktop.
        DialogManager.getInstance().showLoading(this, getResources()
                .getString(R.string.str_unbound), true);
        JsonApiRequest request = new JsonApiRequest(this);
        request.type=RequestType.REQUEST_TYPE_UNBOUND_ROUTER;
        request.url=getBaseApplication().getServerUrl("5233");
        JSONObject requestParams = buildRequestParams();
        requestParams.put("cmdid","5233");
        request.jsonBody=requestParams;
        HttpClientManager.getInstance().enqueue(request);
    }

    private void requestRebootRouter() throws JSONException{
        // Same shape as the unbind request: loading text first, then code "3000" as both URL key
        // and cmdid, with onResult dismissing the dialog on success.
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_is_rebooting_router), true);
        JsonApiRequest request = new JsonApiRequest(this);
        request.type=RequestType.REQUEST_TYPE_REBOOT_ROUTER;
        request.url=getBaseApplication().getServerUrl("3000");
        JSONObject requestParams = buildRequestParams();
        requestParams.put("cmdid","3000");
        request.jsonBody=requestParams;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * Common body for every request in this class: session id, source id and deviceId, with each
     * caller adding its own cmdid afterwards. A JSONException here is only printed, so the caller
     * receives whatever fields were added before it.
     */
    private JSONObject buildRequestParams() {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("sessionid", BaseApplication.getInstance()
                    .getSessionId());
            requestParams.put("sourceid", NetUtils.getSourceId(this));
            requestParams.put("deviceid", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    // 显示重启路由器提示框
    private void showRebootDialog() {
        // Overwrites the shared builder's title, message and both listeners; the positive and
        // negative listeners each receive this activity. No request is sent from here.
        dialog.setTitle(
                getResources().getString(R.string.str_reboot_router))
                .setMessage(
                        getResources().getString(
                                R.string.str_after_reboot_router))
                .setPositiveButton(
                        getResources().getString(
                                R.string.str_btn_continue_reboot),
                        new ContinueRebootClickListener(this))
                .setNegativeButton(
                        getResources().getString(
                                R.string.str_btn_do_not_reboot),
                        new CancelRebootClickListener(this));
        dialog.show();
    }


    //检查路由器版本
    private void checkRouterAppVersion() {
        // The loading dialog is shown before the body is built; a JSONException while building it
        // is only logged and no request is queued.
        DialogManager.getInstance().showLoading(this,
                getResources().getString(R.string.str_check_app_version),
                true);
        try {
            requestRouterUpdateCheck();
        } catch (JSONException e) {
            Logger.e(this,"组装请求路由器版本更新Json参数出错");
        }
    }

    //显示解除绑定对话框
    private void showUnbindDialog() {
        // Uses the same builder as the reboot dialog, so every field is set again; the listeners
        // receive this activity and no request is sent from here.
        dialog
                .setTitle(
                        getResources().getString(R.string.str_release_bind))
                .setMessage(
                        getResources().getString(
                                R.string.str_after_release_bind))
                .setPositiveButton(
                        getResources().getString(
                                R.string.str_btn_release_bind),
                        new ReleaseBindClickListener(this))
                .setNegativeButton(
                        getResources().getString(
                                R.string.str_cancel),
                        new CancelUnbindClickListener(this));
        dialog.show();
    }

    //处理服务器返回结果
    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response = (ApiResponse) message;
        // Any non-200 status ends handling here. A failed state request only dismisses whatever
        // dialog is open, so failed polls raise no error message; every other type shows the
        // network error message.
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            Logger.e(this,"请求服务器错误："+response.message);
            if (response.type!=RequestType.REQUEST_TYPE_ROUTER_STATE){
                DialogManager.getInstance().showError(this,getResources().getString(R.string.str_network_error));
            }else {
                DialogManager.getInstance().dismiss();
            }
            return;
        }
        switch (response.type){
            case REQUEST_TYPE_ROUTER_INFO:
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    // Every branch compares errcode as a string; getString coerces numbers, so a
                    // numeric 0 in the JSON matches as well.
                    if (jsonObject.getString("errcode").equals("0")) {
                        JSONObject infoObject = jsonObject
                                .getJSONObject("info");
                        versionView.setText(infoObject
                                .getString("version"));
                        ipAddressView.setText(NetUtils
                                .formatIpAddress(infoObject
                                        .getString("ipv4")));
                        // uptime arrives as a string, is parsed with Float.valueOf and then
                        // formatted by NetUtils.formatUptime; the dialog is dismissed and polling
                        // started only after all three fields are set.
                        runTimeView.setText(NetUtils.formatUptime(Float
                                .valueOf(infoObject
                                        .getString("uptime"))));
                        DialogManager.getInstance().dismiss();
                        startPolling();
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析路由器状态服务器参数出错");

                }
                break;
            case REQUEST_TYPE_ROUTER_STATE:
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    if (jsonObject.getString("errcode").equals(
                            "0")) {
                        JSONObject infoObject = jsonObject
                                .getJSONObject("info");
                        // The speed string is parsed twice, once for the formatted number and once
                        // for the matching unit, so both views always come from the same value.
                        speedView.setText(NetUtils.formatSpeed(Float.valueOf(infoObject
                                .getString("speed"))));
                        speedUnitView.setText(NetUtils
                                .getSpeedUnit(Float
                                        .valueOf(infoObject
                                                .getString("speed"))));
                        // Replaces the initial ssid title on every successful state reply.
                        titleView.setText(infoObject
                                .getString("ssid"));
                    }else{
                        // A non-zero errcode from a state request is only logged; the screen keeps
                        // its last values.
                        Logger.e(this,"请求路由器速度信息出错，错误信息："+jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析服务器路由器速度参数Json出错");
                }
                break;
            case REQUEST_TYPE_CHECK_ROUTER_UPDATE:
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    if (jsonObject.getString("errcode").equals(
                            "0")) {
                        JSONArray devicesArray = jsonObject
                                .getJSONArray("devices");
                        // An empty devices array means no update is pending; only the first device
                        // is read after that.
                        if (devicesArray.length() == 0) {
                            DialogManager.getInstance().showInfo(this,
                                    getResources().getString(
                                            R.string.str_already_newest));
                            return;
                        }
                        JSONObject deviceObj = devicesArray
                                .getJSONObject(0);
                        String onlineStr = deviceObj
                                .getString("online");
                        // online "0" shows the offline error and returns straight out of onResult,
                        // skipping the status routing.
                        if (onlineStr.equals("0")) {
                            DialogManager
                                    .getInstance()
                                    .showError(this,
                                            getResources()
                                                    .getString(
                                                            R.string.str_router_offline));
                            return;
                        }
                        String status = deviceObj.getString("status");
                        // Statuses "2" and "4" are the ones RouterUpdateActivity keeps polling on,
                        // so those go to the progress screen with only the device id; every other
                        // status is copied into a RouterUpdateEntity and passed as the "update"
                        // parcelable to RouterCheckUpdateActivity.
                        if (status.equals("2")
                                || status.equals("4")) { //路由器状态
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId",
                                    deviceObj.getString("deviceid"));
                            DialogManager.getInstance().dismiss();
                            startActivity(this,
                                    RouterUpdateActivity.class, bundle);
                        } else {
                            RouterUpdateEntity entity = new RouterUpdateEntity();
                            entity.setStatus(deviceObj.getString("status"));
                            entity.setInfo(deviceObj.getString("info"));
                            entity.setName(deviceObj.getString("name"));
                            entity.setNewVersion(deviceObj
                                    .getString("newversion"));
                            entity.setOnline(onlineStr);
                            entity.setDeviceId(deviceObj.getString("deviceid"));
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("update", entity);
                            DialogManager.getInstance().dismiss();
                            startActivity(this,
                                    RouterCheckUpdateActivity.class, bundle);
                        }
                    } else {
                        // A non-zero errcode shows the server's errmsg text unchanged.
                        DialogManager.getInstance().showError(this,
                                jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析服务器返回路由器版本json出错");
                    // Parse failures log and also show the generic version-check error message.
                    DialogManager.getInstance().showError(this,getResources().getString(R.string.str_check_app_version_error));
                }
                break;
            case REQUEST_TYPE_UNBOUND_ROUTER://解绑
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    if (jsonObject.getString("errcode").equals(
                            "0")) {
                        // The loading dialog is dismissed before finishAllActivity is called, and
                        // MainDesktopActivity is started after it.
                        DialogManager.getInstance().dismiss();
                        finishAllActivity();
                        startActivity(this,
                                MainDesktopActivity.class);
                    } else {
                        DialogManager.getInstance().showError(
                                this,
                                getResources().getString(
                                        R.string.str_unbound_failed));
                        // Failure shows a fixed message to the user and logs the server's errmsg.
                        Logger.e(this,jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析解除绑定服务器参数失败");
                }
                break;
            case REQUEST_TYPE_REBOOT_ROUTER:
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    if (jsonObject.getString("errcode").equals("0")) {
                        // On success the dialog is dismissed and RouterRebootActivity opened;
                        // failure mirrors unbind with a fixed message plus a logged errmsg.
                        DialogManager.getInstance().dismiss();
                        startActivity(this,
                                RouterRebootActivity.class);
                    }else{
                        DialogManager.getInstance().showError(this,getResources().getString(R.string.str_reboot_router_failed));
                        Logger.e(this,jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析重启服务器参数失败");
                }
                break;
        }
    }

    @Override
    protected void initView() {
        // btn_back is a field inherited from BaseActivity; it is assigned here and given its
        // listener in registerListener.
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        moreButton = (ImageButton)findViewById(R.id.btn_more);
        // The popup is anchored to the more button and inflated with the overflow menu, so
        // moreButton must be found first.
        popupMenu=new PopupMenu(this,moreButton);
        popupMenu.inflate(R.menu.menu_router_state_more);
        speedView = (TextView)findViewById(R.id.tv_speed);
        speedUnitView = (TextView)findViewById(R.id.tv_speed_unit);
        versionView = (TextView)findViewById(R.id.tv_version);
        runTimeView = (TextView)findViewById(R.id.tv_run_time);
        ipAddressView = (TextView)findViewById(R.id.tv_ip_address);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(ssid);
        rebootButton = (Button)findViewById(R.id.btn_reboot_router);
        updateButton = (Button)findViewById(R.id.btn_router_update);
        unbindButton = (Button)findViewById(R.id.btn_unbind);
        dialog = new AlertDialogBuilder(this)
                .build().setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        // Buttons and popup items lead to the same three actions; btn_more only opens the popup,
        // and reboot and unbind only open their confirmation dialogs.
        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_router_update://检测路由器版本
                checkRouterAppVersion();
                break;
            case R.id.btn_more:
                popupMenu.show();
                break;
            case R.id.btn_unbind:
                showUnbindDialog();
                break;
            case R.id.btn_reboot_router:
                showRebootDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent must carry an extras bundle, since getExtras()
        // returns null otherwise; deviceId goes into every request and ssid becomes the first
        // title.
        deviceId=bundle.getString("deviceId");
        ssid=bundle.getString("ssid");
        setContentView(R.layout.activity_router_state);
        try {
            requestRouterInfo();
        } catch (JSONException e) {
            Logger.e(this,"组装服务器参数Json出错");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here ends periodic requests with the activity; clearing the field lets
        // startPolling build a new task if it is ever called again.
        if (pollTimer != null) {
            pollTimer.stop();
            pollTimer = null;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()){
            case R.id.item_router_app_update:
                checkRouterAppVersion();//检查路由器版本
                break;
            case R.id.item_reboot_router:
                showRebootDialog();//重启提示
                break;
            case R.id.item_release_router_bind:
                showUnbindDialog();//解绑
                break;
            case R.id.item_cancel:
                popupMenu.dismiss();
                break;
        }
        return false;
    }

    @Override
    protected void registerListener() {
        // Every listener is this activity, and the views it uses must already have been found by
        // initView.
        popupMenu.setOnMenuItemClickListener(this);
        btn_back.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        rebootButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
    }
}
