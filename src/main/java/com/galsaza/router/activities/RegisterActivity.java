/*
 * Runs the first registration step: the user enters a phone number and an SMS verification code,
 * asks the server to send a code, and then has the code checked. Each button click reads both
 * fields into phoneNumber and verificationCode and validates them before anything is sent. Asking
 * for a code goes through a confirm dialog whose confirm listener calls the static
 * sendVerificationCode. Both requests are queued on the shared HTTP client with this activity as
 * the callback. onResult tells them apart by request type: a sent code starts a 60-second
 * countdown, and an accepted code opens the password screen with the phone number.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.HttpResponseEntity;
import com.galsaza.util.AdvancedCountdownTimer;
import com.galsaza.util.Logger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;
import unnamed.VerCodeCountdownTimer;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private TextView tvTermsOfService; // 服务协议
    private TextView tvSmsRemain; // 剩余短信
    private EditText etUserTele; // 手机号码
    private EditText etVerCode; // 验证码
    private Button btnGetVerificationCode; // 获取验证码
    private Button btnRegisterNow; // 立即注册
    /**
     * Set to 60 ticks of 1000 ms and started only after the server accepts a code request.
     */
    private AdvancedCountdownTimer countdownTimer; // 60s验证码倒计时
    private AlertDialogBuilder confirmDialog; // 确认手机号码弹框

    /**
     * Overwritten from the text fields on every click of either button. Requests and the bundle
     * sent on success therefore use the values from the latest click, not what the fields hold
     * when the response arrives.
     */
    private String phoneNumber = ""; // 电话号码(全局)
    private String verificationCode = ""; // 验证码(全局)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tvTermsOfService = (TextView) findViewById(R.id.btn_terms_of_service);
        btnGetVerificationCode = (Button) findViewById(R.id.btn_get_verification_code);
        btnRegisterNow = (Button) findViewById(R.id.btn_register_right_now);
        etUserTele = (EditText) findViewById(R.id.et_user_tele);
        etVerCode = (EditText) findViewById(R.id.et_ver_code);
        tvSmsRemain = (TextView) findViewById(R.id.tv_sms_remain);

        countdownTimer = new VerCodeCountdownTimer(this);
        // Built once. Its message is replaced before each show, so it names the number typed at
        // that click. The request itself is sent from its confirm listener, not from onClick.
        confirmDialog = new AlertDialogBuilder(this)
                .build()
                .setTitle(getResources().getString(R.string.str_sure_phone_number))
                .setNegativeButton(getResources().getString(R.string.str_cancel), new CancelClickListener(this))
                .setPositiveButton(getResources().getString(R.string.str_sure_no_space), new ConfirmClickListener(this));
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(this);
        tvTermsOfService.setOnClickListener(this);
        btnGetVerificationCode.setOnClickListener(this);
        btnRegisterNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_terms_of_service:
                startActivity(this, PrivacyPolicyActivity.class);
                break;
            case R.id.btn_get_verification_code:
                phoneNumber = etUserTele.getText().toString();
                verificationCode = etVerCode.getText().toString();
                // The phone check runs first, so when both fields are invalid only the phone error
                // is shown.
                if (!NetUtils.isValidPhone(phoneNumber)) {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_user_name_valid));
                } else if (!NetUtils.isValidCode(verificationCode)) {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_ver_code_valid));
                } else {
                    // Example: a valid number 13800000000 gives the send-to-this-number text
                    // followed by 13800000000.
                    confirmDialog.setMessage(getResources().getString(R.string.str_send_to_this_number) + phoneNumber);
                    confirmDialog.show();
                }
                break;
            case R.id.btn_register_right_now:
                phoneNumber = etUserTele.getText().toString();
                verificationCode = etVerCode.getText().toString();
                if (!NetUtils.isValidPhone(phoneNumber)) {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_user_name_valid));
                } else if (NetUtils.isEmptyCode(verificationCode) || !NetUtils.isValidCode(verificationCode)) {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_ver_code_format_error));
                } else {
                    // A JSONException from building the request body is only logged; the user sees
                    // no message for it.
                    try {
                        validateVerCode();
                    } catch (JSONException e) {
                        Logger.e(this, "验证码组装服务器Json参数失败");
                    }
                }
                break;
        }
    }

    /**
     * This static getter and the static wrappers below let listener and timer classes that hold
     * this activity reach its private button and request methods.
     */
    public static Button getVerCodeButton(RegisterActivity activity) {
        return activity.btnGetVerificationCode;
    }

    /**
     * Puts the code button back to its initial label, register colour and clickable state. Code
     * outside the class reaches it through resetCodeButton.
     */
    private void resetVerCodeButton() {
        btnGetVerificationCode.setText(getResources().getString(R.string.str_get_verification_code));
        btnGetVerificationCode.setBackgroundColor(getResources().getColor(R.color.color_btn_register));
        btnGetVerificationCode.setClickable(true);
    }

    /**
     * 请求验证码
     */
    private void requestVerCode() throws JSONException {
        // onResult dismisses this dialog only on success; the failure branches show an error or a
        // toast through the same DialogManager.
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_requesting), true);
        JsonApiRequest apiRequest = new JsonApiRequest(this);
        // The same "5004" selects the server URL and fills cmdid, so the two must change together.
        apiRequest.url = getBaseApplication().getServerUrl("5004");
        // onResult switches on the response type, so this value decides which branch handles the
        // reply.
        apiRequest.type = RequestType.REQUEST_TYPE_GET_VER_CODE;
        JSONObject body = new JSONObject();
        body.put("gettype", "0");
        body.put("phone", phoneNumber);
        body.put("countrycode", "+86");
        body.put("cmdid", "5004");
        apiRequest.jsonBody = body;

        HttpClientManager.getInstance().enqueue(apiRequest);
    }

    public static void resetCodeButton(RegisterActivity activity) {
        activity.resetVerCodeButton();
    }

    /**
     * 验证验证码
     */
    private void validateVerCode() throws JSONException {
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_validating), true);
        JsonApiRequest apiRequest = new JsonApiRequest(this);
        // As with the code request, "5006" is used for both the URL and cmdid.
        apiRequest.url = getBaseApplication().getServerUrl("5006");
        apiRequest.type = RequestType.REQUEST_TYPE_VALIDATE_CODE;
        JSONObject body = new JSONObject();
        body.put("phone", phoneNumber);
        body.put("cmdid", "5006");
        body.put("checktype", "0");
        body.put("type", "0");
        body.put("countrycode", "+86");
        body.put("code", verificationCode);
        apiRequest.jsonBody = body;

        HttpClientManager.getInstance().enqueue(apiRequest);
    }

    public static void sendVerificationCode(RegisterActivity activity) throws JSONException {
        activity.requestVerCode();
    }

    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response = (ApiResponse) message;
        // Any status other than 200 falls to the final else with a generic toast, whichever of the
        // two requests it was.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            HttpResponseEntity httpResponse = getHttpResponse(response.body);
            switch (response.type) {
                case REQUEST_TYPE_GET_VER_CODE:
                    // errcode is compared with the string "0". Any other value counts as failure,
                    // and the server's errmsg is shown to the user.
                    if (httpResponse.getErrcode().equals("0")) {
                        /** 请求验证码成功 **/
                        // 开始计时(60s)
                        countdownTimer.setMills(60, 1000);
                        countdownTimer.start();
                        // 计算剩余短信个数
                        tvSmsRemain.setText(getResources().getString(R.string.str_remain_sms) + (10 - Integer.valueOf(httpResponse.getSmsRemain())) + "条");
                        DialogManager.getInstance().dismiss();
                    } else {
                        Logger.e(this, "请求验证码请求错误，错误信息:" + httpResponse.getErrmsg());
                        DialogManager.getInstance().showError(this, httpResponse.getErrmsg());
                    }
                    break;
                case REQUEST_TYPE_VALIDATE_CODE:
                    if (httpResponse.getErrcode().equals("0")) {
                        /** 校验验证码成功 **/
                        Bundle bundle = new Bundle();
                        // The key "telephone" is the one RegisterInputPassActivity reads in its
                        // onCreate.
                        bundle.putString("telephone", phoneNumber);
                        startActivity(this, RegisterInputPassActivity.class, bundle);
                        DialogManager.getInstance().dismiss();
                    } else {
                        Logger.e(this, "验证码验证失败：" + httpResponse.getErrmsg());
                        // A rejected code gives a toast, whereas a failed code request gives the
                        // error dialog.
                        DialogManager.getInstance().showToast(this, httpResponse.getErrmsg());
                    }
                    break;
            }
        } else {
            Logger.e(this, " 请求验证码请求错误，错误信息：" + response.message);
            DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_http_request_error));
        }
    }
}
