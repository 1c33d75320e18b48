/*
 * Binds the router to the user's account. onCreate starts DelayedBindTask, which waits one second
 * off the UI thread and then enqueues the bind request. onResult hides the loading view and
 * inflates one of three ViewStubs: success, failure with a title chosen by error code, or network
 * configuration when the HTTP status is not 200. The back key is swallowed, so this screen can
 * only be left through the buttons on those panels.
 */
package com.galsaza.router.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.BindRouterConfigureListener;
import unnamed.BindRouterFinishListener;
import unnamed.BindRouterNextListener;
import unnamed.HttpClientManager;
import unnamed.ImageAnimationUtils;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;

/**
 * 绑定路由器界面
 */
public class BindRouterActivity extends BaseActivity implements ResponseCallback {

    private ViewGroup routerBindingView;
    private ViewStub bindSuccessStub, bindFailedStub, netConfigureStub;
    /**
     * Assigned only inside showBindFailed, so any code that sets its text must call showBindFailed
     * first.
     */
    private TextView failedTitleText;

    /**
     * 绑定路由器成功处理
     */
    private void showBindSuccess() {
        // Each show method hides the spinning binding view before inflating its stub, so only one
        // panel is visible.
        routerBindingView.setVisibility(View.GONE);
        // Views inside a ViewStub exist only after inflate(), which is why the findViewById calls
        // come after it.
        bindSuccessStub.inflate();
        Button wifiSettingButton = (Button) findViewById(R.id.btn_wifi_setting);

        // When the application reports the device as not registered, the button is relabelled to
        // the register text. The same flag goes to BindRouterNextListener to choose its action.
        boolean registered = BaseApplication.getInstance().isRegister();
        if (!registered) {
            wifiSettingButton.setText(getResources().getString(R.string.str_device_register));
        }
        wifiSettingButton.setOnClickListener(new BindRouterNextListener(BindRouterActivity.this, registered));
    }

    /**
     * 绑定路由器失败处理
     */
    private void showBindFailed() {
        routerBindingView.setVisibility(View.GONE);
        bindFailedStub.inflate();
        failedTitleText = (TextView) findViewById(R.id.tv_failed_title);
        Button rebindButton = (Button) findViewById(R.id.btn_back_to_rebind);
        rebindButton.setOnClickListener(new BindRouterFinishListener(BindRouterActivity.this));
    }

    /**
     * 配置网络
     */
    private void showNetConfigure() {
        routerBindingView.setVisibility(View.GONE);
        netConfigureStub.inflate();
        Button configureButton = (Button) findViewById(R.id.btn_configure_network);
        configureButton.setOnClickListener(new BindRouterConfigureListener(BindRouterActivity.this));
    }

    @Override
    protected void initView() {
        routerBindingView = (ViewGroup) findViewById(R.id.view_router_binding);
        bindSuccessStub = (ViewStub) findViewById(R.id.view_bind_success);
        bindFailedStub = (ViewStub) findViewById(R.id.view_bind_failed);
        netConfigureStub = (ViewStub) findViewById(R.id.view_bind_net_configure);
        ImageView loading = (ImageView) findViewById(R.id.iv_binding);
        ImageAnimationUtils.startLoadingAnimation(loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_router);
        // Starts the one-second delay; the bind request itself is sent from onPostExecute.
        new DelayedBindTask().execute(null, null, null);
    }

    /**
     * 发送绑定路由器请求
     */
    private void requestBindRouter() throws JSONException {
        JsonApiRequest request = new JsonApiRequest(BindRouterActivity.this);
        request.url = getBaseApplication().getServerUrl("5232");
        request.type = RequestType.REQUEST_TYPE_BIND_ROUTER;
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("cmdid", "5232");
        jsonBody.put("sessionid", getBaseApplication().getSessionId());
        jsonBody.put("sourceid", NetUtils.getSourceId(BindRouterActivity.this));
        // The MAC sent is the one stored in the application, together with the NetUtils device
        // name and fixed logotype and info values.
        jsonBody.put("mac", getBaseApplication().getMac());
        jsonBody.put("name", NetUtils.getDeviceName(BindRouterActivity.this));
        jsonBody.put("logotype", "0");
        jsonBody.put("info", "乐U路由器");
        request.jsonBody = jsonBody;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * 延时一秒后发送绑定路由器请求
     */
    class DelayedBindTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            try {
                // An interruption ends the wait early and is ignored, so the request is still
                // sent.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                requestBindRouter();
            } catch (JSONException e) {
                // A failure to build the JSON body is reported through MobclickAgent.reportError
                // and logged before the title text is set.
                MobclickAgent.reportError(BindRouterActivity.this, "绑定路由器失败，组装绑定json数据错误，" + e.getMessage());
                Logger.e(this, "组装服务器参数出错");
                BindRouterActivity.this.failedTitleText.setText(getResources().getString(R.string.str_bind_error_exit));
            }
        }
    }

    @Override
    protected void registerListener() {
    }

    /**
     * The empty body swallows the back key while binding.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResult(ApiMessage response) {
        ApiResponse respDetail = (ApiResponse) response;
        switch (respDetail.type) {
            // 绑定路由器结果处理
            case REQUEST_TYPE_BIND_ROUTER:
                // Any non-200 status skips parsing and shows the network configuration panel.
                if (respDetail.statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(respDetail.body);
                        // The phone is optional in the reply; when it is absent, the already-bound
                        // message has nothing between its left and right halves.
                        String bindPhone = "";
                        if (jsonObject.has("phone")) {
                            bindPhone = jsonObject.getString("phone");
                        }
                        String status = jsonObject.getString("errcode");
                        if (status.equals("0")) { // 处理路由器绑定结果
                            showBindSuccess();
                        } else {
                            // showBindFailed runs before the switch because it assigns
                            // failedTitleText, which the cases below write to.
                            showBindFailed();
                            switch (status) {
                                case "121": // 已被绑定的情况
                                    // errcode 121 builds the title as the left string, the phone
                                    // from the reply, then the right string; for example, phone
                                    // 13800000000 is placed between the two resource texts.
                                    failedTitleText.setText(getResources().getString(R.string.str_already_bind_left) + bindPhone
                                            + getResources().getString(R.string.str_already_bind_right));
                                    break;
                                case "200":
                                    failedTitleText.setText(getResources().getString(R.string.str_session_timeout));
                                    break;
                                // Any other error code shows the generic bind-failed title and is
                                // reported through MobclickAgent with the code.
                                default:
                                    failedTitleText.setText(getResources().getString(R.string.str_bind_failed));
                                    MobclickAgent.reportError(BindRouterActivity.this, "绑定路由器失败，云端错误码" + status);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // An unparsable body or a missing errcode shows the failure panel with
                        // whatever title its layout defines.
                        Logger.e(BindRouterActivity.this, "解析服务器参数出错");
                        showBindFailed();
                    }
                } else {
                    // 显示配置网络界面
                    showNetConfigure();
                }
                break;
        }
    }
}
