/*
 * Second step of password recovery. The user enters a new password twice, and the entries are
 * checked in order. The password is then sent, hashed with SHA-256, under command 5024 for the
 * phone number carried over from FindBackPassActivity. On success onResult shows a toast, finishes
 * the earlier verification screen and closes this one.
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
import com.galsaza.util.extend.app.ToastUtil;

import java.net.HttpURLConnection;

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

public class FindPassNextActivity extends BaseActivity implements View.OnClickListener, ResponseCallback{

    private ShowPassEditText passEdit;
    private ShowPassEditText repeatPassEdit;
    private Button submitButton;
    /**
     * Set once in onCreate from the telephone extra and used by every reset request.
     */
    private String phone;
    private String password;
    private String repeatPassword;

    /**
     * Besides the phone and the hash, the body carries this client's source id, the device model
     * and type 0. The reply is tagged REQUEST_TYPE_FIND_PASS for onResult.
     */
    private void requestPasswordReset() throws JSONException {

        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_is_submit), true);
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = getBaseApplication().getServerUrl("5024");
        request.type = RequestType.REQUEST_TYPE_FIND_PASS;
        JSONObject params = new JSONObject();
        params.put("cmdid", "5024");
        params.put("phone", phone);
        // The password is hashed before it goes into the body; the plain text is not added to the
        // request.
        params.put("newpasswd", EncryptionUtils.SHA256(password));
        params.put("sourceid", NetUtils.getSourceId(this));
        params.put("model", NetUtils.getModel());
        params.put("type", "0");
        request.jsonBody = params;
        HttpClientManager.getInstance().enqueue(request);
    }

    @Override
    public void onResult(ApiMessage message) {

        ApiResponse response = (ApiResponse) message;
        // A non-200 status shows a generic request error; the fields keep their text, so the user
        // can submit again.
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            Logger.e(this, " 网络请求不通，错误信息：" + response.message);
            DialogManager.getInstance().showError(this,
                    getResources().getString(R.string.str_http_request_error));
        } else {

            switch (response.type) {
                case REQUEST_TYPE_FIND_PASS:
                    HttpResponseEntity entity = getHttpResponse(response.body);
                    if (entity.getErrcode().equals("0")) {

                        ToastUtil.showToastShort(this, getResources().getString(R.string.str_modified_success));
                        // Finishing FindBackPassActivity before back() also removes the
                        // code-verification screen, so it is not shown again when this screen
                        // closes.
                        finishActivity(FindBackPassActivity.class);
                        back();
                    } else {
                        // The failure is logged with the server's errmsg, but the user sees only a
                        // generic operation-failed message.
                        Logger.e(this, "找回密码提交失败，" + entity.getErrmsg());
                        DialogManager.getInstance().showError(this,
                                getResources().getString(R.string.str_operate_failed));
                    }
                    break;
            }
        }
    }

    @Override
    protected void initView() {

        btn_back = (ImageButton)findViewById(R.id.btn_back);
        passEdit = (ShowPassEditText)findViewById(R.id.et_pass);
        repeatPassEdit = (ShowPassEditText)findViewById(R.id.et_pass_repeat);
        submitButton = (Button)findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_sure:

                password = passEdit.getText().toString();
                repeatPassword = repeatPassEdit.getText().toString();
                // Checks run in order and stop at the first failure: empty password, bad format,
                // empty repeat, then mismatch.
                if (NetUtils.stripSpaces(password).equals("")) {
                    DialogManager.getInstance().showHint(this,
                            getResources().getString(R.string.str_pass_hint));
                    break;
                } else if (!NetUtils.isValidPassword(password)) {
                    DialogManager.getInstance().showHint(this,
                            getResources().getString(R.string.str_pass_format_error));
                    break;
                } else if (NetUtils.stripSpaces(repeatPassword).equals("")) {
                    DialogManager.getInstance().showHint(this, getResources().getString(R.string.str_user_pass_repeat));
                    break;
                } else if (!NetUtils.stripSpaces(repeatPassword).equals(NetUtils.stripSpaces(password))) {
                    DialogManager.getInstance().showHint(this, getResources().getString(R.string.str_repeat_pass_error));
                    break;
                } else {

                    try {
                        requestPasswordReset();
                    } catch (JSONException e) {
                        Logger.e(this, "组装修改密码json参数失败，请检查");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the telephone extra that FindBackPassActivity passes after a code is verified.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("telephone");
        setContentView(R.layout.activity_findpass_next);
    }

    @Override
    protected void registerListener() {
        submitButton.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }
}
