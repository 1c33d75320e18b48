/*
 * Follows a router firmware update until it ends. Polling is started only through the static
 * startPolling or the try-again button; it runs a RouterUpdateRequestTask with interval 15000, and
 * pollUpdateProgress is the static route into the progress request, which resends one cached
 * JsonApiRequest. onResult reads the first device's status and switches among the updating,
 * success and failed layouts, stopping the task whenever the status is not an in-progress one and
 * sending the "action_router_update_success" broadcast on success. The back key is disabled, so
 * the user leaves through the try-later or confirm buttons, both of which return to the main
 * desktop.
 */
package com.galsaza.router.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.util.Logger;
import com.galsaza.util.extend.app.ToastUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.HttpClientManager;
import unnamed.ImageAnimationUtils;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestBuilder;
import unnamed.RequestType;
import unnamed.ResponseCallback;
import unnamed.RouterUpdateRequestTask;
import unnamed.RouterUpdateTimer;

public class RouterUpdateActivity extends BaseActivity implements
        View.OnClickListener, ResponseCallback {

    /**
     * Starts as an empty string and is replaced from the "deviceId" extra in onCreate; the cached
     * progress request copies it once, on its first build.
     */
    private String deviceId = "";

    private ViewGroup successLayout;

    private ViewGroup failedLayout;

    private ViewGroup updatingLayout;

    private TextView progressText;

    private TextView resultText;

    private Button sureButton;

    private Button tryAgainButton;

    private Button tryLaterButton;

    /**
     * Built on the first progress request and reused for every later poll; its body is never
     * rebuilt, so its deviceid stays whatever was set at that moment.
     */
    private JsonApiRequest progressRequest;

    /**
     * Created once with a 15000 ms interval. It is stopped on success, failure or destroy and
     * restarted by "try again".
     */
    private RequestBuilder pollTimer;

    /**
     * Built and started in onCreate with 5000L and 1000L and cancelled in onDestroy.
     */
    private RouterUpdateTimer countDownTimer;

    /**
     * Limits the network-error toast to one per round of polling; try again resets it.
     */
    private boolean errorToastShown = false;

    /**
     * The interval is set only when the task is created; later calls, such as from try again, only
     * start the existing task.
     */
    private void startProgressTimer() {
        if (pollTimer == null) {
            pollTimer = new RouterUpdateRequestTask(this);
            pollTimer.setInterval(15000);
        }
        pollTimer.start();
    }

    //开始轮询更新进度
    public static void startPolling(RouterUpdateActivity activity) {
        activity.startProgressTimer();
    }

    //请求更新进度
    private void requestUpdateProgress() throws JSONException{
        if (progressRequest==null){
            progressRequest = new JsonApiRequest(this);
            progressRequest.url=BaseApplication.getInstance().getServerUrl("5112");
            progressRequest.type = RequestType.REQUEST_TYPE_ROUTER_UPDATE_PROGRESS;
            JSONObject requestObject = new JSONObject();
            requestObject.put("cmdid", "5112");
            requestObject.put("sessionid", BaseApplication.getInstance()
                    .getSessionId());
            requestObject.put("sourceid", NetUtils.getSourceId(this));
            requestObject.put("deviceid", deviceId);
            progressRequest.jsonBody=requestObject;
        }
        // Every call queues the same request object, so replies from consecutive polls are all
        // tagged REQUEST_TYPE_ROUTER_UPDATE_PROGRESS.
        HttpClientManager.getInstance().enqueue(progressRequest);
    }

    //请求更新进度
    public static void pollUpdateProgress(RouterUpdateActivity activity) throws JSONException {
        activity.requestUpdateProgress();
    }

    //发送消息路由器更新成功
    private void notifyUpdateSuccess() {
        // A fresh Intent with only the action is broadcast each time success is detected; no
        // extras are attached.
        Intent updateComplete=new Intent("action_router_update_success");
        sendBroadcast(updateComplete);
    }

    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response = (ApiResponse) message;
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            // Non-200 replies leave the layouts and the task untouched, so polling goes on; only
            // the first failure since the last try-again raises a toast.
            if (errorToastShown==false){
                ToastUtil.showToastShort(this,getResources().getString(R.string.str_net_error_router_updating));
                errorToastShown=true;
            }
            return;
        }
        switch (response.type){
            case REQUEST_TYPE_ROUTER_UPDATE_PROGRESS:
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    // A non-zero errcode changes nothing and the next poll is awaited.
                    if (jsonObject.getString("errcode").equals("0")) {
                        JSONArray devicesArray = jsonObject
                                .getJSONArray("devices");
                        // An empty devices array is treated the same as status "3": stop, show
                        // success, broadcast.
                        if (devicesArray.length() == 0) {// 更新成功
                            pollTimer.stop();
                            successLayout.setVisibility(View.VISIBLE);
                            updatingLayout.setVisibility(View.GONE);
                            // 添加路由器更新成功广播
                            notifyUpdateSuccess();
                            return;
                        }
                        String status = devicesArray.getJSONObject(0)
                                .getString("status");
                        // Example: "2" or "4" only changes the progress text and polling
                        // continues; "3" ends in success; "-1", "-2", "-3" and any other value,
                        // such as "5", stop the task and show the failed layout with a matching
                        // message, with unknown values sharing the "-1" text.
                        switch (status) {
                            case "3": // 更新成功
                                successLayout.setVisibility(View.VISIBLE);
                                updatingLayout.setVisibility(View.GONE);
                                pollTimer.stop();
                                // 添加路由器更新成功广播
                                notifyUpdateSuccess();
                                break;
                            case "2": // 正在下载固件
                                progressText.setText(getResources().getString(
                                        R.string.str_firm_ware_downloading));
                                break;
                            case "-2": // 下载错误
                                updatingLayout.setVisibility(View.GONE);
                                failedLayout.setVisibility(View.VISIBLE);
                                resultText.setText(getResources().getString(
                                        R.string.str_update_error_download_error));
                                pollTimer.stop();
                                break;
                            case "-3": // 校验失败
                                updatingLayout.setVisibility(View.GONE);
                                failedLayout.setVisibility(View.VISIBLE);
                                resultText.setText(getResources().getString(R.string.str_update_error_verify_failed));
                                pollTimer.stop();
                                break;
                            case "4":
                                progressText.setText(getResources().getString(R.string.str_router_update_installing));
                                break;
                            case "-1":// 未知错误
                                updatingLayout.setVisibility(View.GONE);
                                failedLayout.setVisibility(View.VISIBLE);
                                resultText.setText(getResources().getString(R.string.str_update_error_unknow));
                                pollTimer.stop();
                                break;
                            default:
                                updatingLayout.setVisibility(View.GONE);
                                failedLayout.setVisibility(View.VISIBLE);
                                resultText.setText(getResources().getString(R.string.str_update_error_unknow));
                                pollTimer.stop();
                                return;
                        }
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析服务器返回更新进度Json数据出错,原因："+e.getCause()+","+e.getMessage());
                    // The null check keeps a parse error from touching a task that was never
                    // created; when one exists the screen switches to the generic failure and
                    // stops it.
                    if (pollTimer!=null){
                        updatingLayout.setVisibility(View.GONE);
                        failedLayout.setVisibility(View.VISIBLE);
                        resultText.setText(getResources().getString(R.string.str_update_error_unknow));
                        pollTimer.stop();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initView() {
        successLayout = (ViewGroup)findViewById(R.id.view_router_update_success);
        failedLayout = (ViewGroup)findViewById(R.id.view_router_update_failed);
        updatingLayout = (ViewGroup)findViewById(R.id.view_router_update);
        progressText = (TextView)findViewById(R.id.tv_update_progress);
        resultText = (TextView)findViewById(R.id.tv_update_result);
        sureButton = (Button)findViewById(R.id.btn_sure);
        tryAgainButton = (Button)findViewById(R.id.btn_try_again);
        tryLaterButton = (Button)findViewById(R.id.btn_try_later);
        ImageView loadingView = (ImageView)findViewById(R.id.iv_loading);
        ImageAnimationUtils.startLoadingAnimation(loadingView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_try_again://再试一次
                // Restarts the same task with its original interval, re-allows the toast, and puts
                // the updating layout back in front of both result layouts.
                startProgressTimer();
                errorToastShown=false;
                updatingLayout.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_try_later://下次再进行更新
                // Try later and confirm act the same: finishAllActivity, then MainDesktopActivity.
                finishAllActivity();
                startActivity(this, MainDesktopActivity.class);
                break;
            case R.id.btn_sure://更新成功
                finishAllActivity();
                startActivity(this, MainDesktopActivity.class);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent must carry an extras bundle with "deviceId";
        // getExtras() returns null without one.
        deviceId = bundle.getString("deviceId");
        setContentView(R.layout.activity_router_update);
        countDownTimer = new RouterUpdateTimer(
                this, 5000L, 1000L);
        countDownTimer.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown timer always exists after onCreate, so it is cancelled unconditionally;
        // the poll task may never have been created, hence its null check.
        countDownTimer.cancel();
        if (pollTimer != null) {
            pollTimer.stop();
        }
    }

    @Override
    protected void registerListener() {
        sureButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        tryLaterButton.setOnClickListener(this);
    }

    /**
     * Overridden without calling super, so the back key is ignored while this screen is shown.
     */
    @Override
    public void onBackPressed() {
    }
}
