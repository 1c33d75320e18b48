/*
 * Runs the final registration step. It takes the phone number passed under "telephone", checks the
 * password and its repeat, and sends a registration request with the SHA-256 hash of the password.
 * When registration succeeds, it logs in straight away through LoginRequester with the same phone
 * number and plain password. As the LoginListener, this activity then opens the main desktop or
 * shows the network error dialog. After a successful registration the loading dialog is not
 * dismissed in onResult; the login callbacks dismiss it.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.HttpResponseEntity;
import com.galsaza.router.widget.ShowPassEditText;
import com.galsaza.util.Logger;
import com.galsaza.util.extend.app.EncryptionUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.DialogManager;
import unnamed.ErrorConfirmListener;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.LoginListener;
import unnamed.LoginRequester;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;
import unnamed.TimeUtils;

public class RegisterInputPassActivity extends BaseActivity implements View.OnClickListener, LoginListener, ResponseCallback {

    private String telephone;// 电话号码(全局变量)

    private ShowPassEditText etPass; // 第一次输入密码
    private ShowPassEditText etPassRepeat; // 确认密码
    private Button btnSure; // 确定按钮
    private AlertDialogBuilder errorDialog; // 网络异常框

    private String password; // 第一次输入的密码
    private String repeatPassword; // 再次输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpass_next);
        // RegisterActivity puts the number under this key. If the activity is started with no
        // extras, getExtras() returns null and this line throws.
        telephone = getIntent().getExtras().getString("telephone");
    }

    @Override
    protected void initView() {
        etPass = (ShowPassEditText) findViewById(R.id.et_pass);
        etPassRepeat = (ShowPassEditText) findViewById(R.id.et_pass_repeat);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        // One dialog shared by onLoginError and onNetworkError, built once here.
        errorDialog = new AlertDialogBuilder(this)
                .build()
                .setMessage(getResources().getString(R.string.str_login_net_error))
                .setPositiveButton(getResources().getString(R.string.str_sure), new ErrorConfirmListener(this));
    }

    @Override
    protected void registerListener() {
        btnSure.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_sure:
                // Stored in fields so that requestRegister and the later login in onResult use the
                // same values.
                password = etPass.getText();
                repeatPassword = etPassRepeat.getText();
                // The checks run in order and stop at the first failure: empty password, bad
                // format, empty repeat, then mismatch. Both values go through trimPassword before
                // they are compared, so inputs that differ only in what trimPassword removes count
                // as equal.
                if (NetUtils.trimPassword(password).equals("")) {
                    DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_pass_hint));
                } else if (!NetUtils.isValidPassword(password)) {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_pass_format_error));
                } else if (NetUtils.trimPassword(repeatPassword).equals("")) {
                    DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_user_pass_repeat));
                } else if (!NetUtils.trimPassword(repeatPassword).equals(NetUtils.trimPassword(password))) {
                    DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_repeat_pass_error));
                } else {
                    try {
                        requestRegister();
                    } catch (JSONException e) {
                        Logger.e(this, "组装Json参数出错");
                    }
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void requestRegister() throws JSONException {
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_register_ing), true);
        JsonApiRequest apiRequest = new JsonApiRequest(this);
        // "5007" picks both the URL and the cmdid.
        apiRequest.url = getBaseApplication().getServerUrl("5007");
        apiRequest.type = RequestType.REQUEST_TYPE_REGISTER;
        JSONObject body = new JSONObject();
        body.put("cmdid", "5007");
        body.put("phone", telephone);
        body.put("countrycode", "+86");
        // The phone number is sent both as phone and as usrname.
        body.put("usrname", telephone);
        // Only the hash goes into the registration body; the plain password stays in the field for
        // the login that follows success.
        body.put("passwd", EncryptionUtils.SHA256(password));
        body.put("registertime", TimeUtils.now());
        body.put("registerdevid", NetUtils.getDeviceId());
        apiRequest.jsonBody = body;

        HttpClientManager.getInstance().enqueue(apiRequest);
    }

    @Override
    public void onLoginError(String msg) {
        DialogManager.getInstance().dismiss();
        errorDialog.show();
    }

    @Override
    public void onLoginSuccess() {
        DialogManager.getInstance().dismiss();
        startActivity(this, MainDesktopActivity.class);
    }

    @Override
    public void onNetworkError() {
        DialogManager.getInstance().dismiss();
        errorDialog.show();
    }

    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response = (ApiResponse) message;
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            HttpResponseEntity httpResponse = getHttpResponse(response.body);

            if (httpResponse.getErrcode().equals("0")) {
                /** 注册成功 **/
                LoginRequester request = new LoginRequester(this);
                try {
                    request.login(telephone, password);
                } catch (JSONException e) {
                    // If the login body cannot be built, the exception is only printed.
                    e.printStackTrace();
                }
            } else {
                // 注册失败
                DialogManager.getInstance().dismiss();
                DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_register_error));
            }
        } else {
            // A status other than 200 is logged with the response message, and the user sees only
            // a generic HTTP error toast.
            Logger.e(this, " 网络请求不通，错误信息：" + response.message);
            DialogManager.getInstance().dismiss();
            DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_http_request_error));
        }
    }
}
