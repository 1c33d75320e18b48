/*
 * Shows a router update offer, passed in as a parcelable under "update", and lets the user decline
 * it or start the update. Declining calls finishActivity with RouterStateActivity before going
 * back. Accepting sends a request with the session id, the source id and a one-element devices
 * array. On errcode "0", onResult opens RouterUpdateActivity with the device id and closes this
 * screen. Failures show toasts: the server's errmsg, a parse-failure message, or a network message
 * for replies other than 200.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.RouterUpdateEntity;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;

public class RouterCheckUpdateActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private TextView tvUpdateDetail; // 更新说明
    private Button btnNotUpdate; // 暂不更新
    private Button btnUpdateNow; // 现在更新

    private RouterUpdateEntity updateInfo; // 更新详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView fills the description only when this is non-null.
        updateInfo = getIntent().getExtras().getParcelable("update");
        setContentView(R.layout.activity_router_check_update1);
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btnNotUpdate = (Button) findViewById(R.id.btn_not_update);
        btnUpdateNow = (Button) findViewById(R.id.btn_update_now);
        tvUpdateDetail = (TextView) findViewById(R.id.tv_update_detail);

        if (updateInfo != null) {
            tvUpdateDetail.setText(updateInfo.getInfo());
        }
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(this);
        btnNotUpdate.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_not_update:
                // The decline path passes RouterStateActivity.class to finishActivity before
                // back(); the plain back button skips this step.
                finishActivity(RouterStateActivity.class);
                back();
                break;
            case R.id.btn_update_now:
                try {
                    // A JSONException can come only from building the body. It is printed, and
                    // enqueue is never reached.
                    requestUpdateRouter(updateInfo.getDeviceId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 请求升级路由器(可批量)
     */
    private void requestUpdateRouter(String deviceId) throws JSONException {
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_request_router_update), true);
        JsonApiRequest apiRequest = new JsonApiRequest(this);
        apiRequest.type = RequestType.REQUEST_TYPE_UPDATE_ROUTER;
        // "5114" selects the URL and is also sent as cmdid.
        apiRequest.url = getBaseApplication().getServerUrl("5114");
        JSONObject body = new JSONObject();
        body.put("cmdid", "5114");
        body.put("sessionid", getBaseApplication().getSessionId());
        body.put("sourceid", NetUtils.getSourceId(this));
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("deviceid", deviceId);
        JSONArray paramsArr = new JSONArray();
        paramsArr.put(paramsObj);
        body.put("devices", paramsArr);
        apiRequest.jsonBody = body;

        HttpClientManager.getInstance().enqueue(apiRequest);
    }

    @Override
    public void onResult(ApiMessage message) {
        // The loading dialog is dismissed before the status is checked, so it is closed on every
        // path below.
        DialogManager.getInstance().dismiss();
        ApiResponse response = (ApiResponse) message;
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            switch (response.type) {
                case REQUEST_TYPE_UPDATE_ROUTER:
                    // 请求升级路由结果
                    try {
                        // The body is parsed here directly rather than through getHttpResponse. A
                        // body that is not JSON, or one missing errcode or errmsg, throws
                        // JSONException and leads to the generic failure toast.
                        JSONObject updateResult = new JSONObject(response.body);
                        if (updateResult.getString("errcode").equals("0")) {
                            /** 路由器请求升级成功 **/
                            Bundle bundle = new Bundle();
                            // The device id comes from updateInfo, not from the reply.
                            bundle.putString("deviceId", updateInfo.getDeviceId());
                            startActivity(this, RouterUpdateActivity.class, bundle);
                            // Going back after starting RouterUpdateActivity takes this offer
                            // screen off the stack.
                            back();
                        } else {
                            DialogManager.getInstance().showToast(this, updateResult.getString("errmsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_request_router_update_failed));
                    }
                    break;
            }
        } else {
            // Any status other than 200 shows the network retry message.
            DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_network_error_retry));
        }
    }
}
