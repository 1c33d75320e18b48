/*
 * First step of password recovery. The user enters a phone number and confirms it in a dialog, and
 * a code request (command 5004) is posted. Next then submits the entered code for checking
 * (command 5006). Both requests post JSON with a fixed +86 country code and return through
 * onResult, which branches on the request type. After a successful send the get-code button is
 * driven by a countdown timer, and resetGetCodeButton restores it. The static helpers give
 * listener and timer classes outside the activity access to private members. A verified code opens
 * FindPassNextActivity with the phone number.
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
import unnamed.DialogManager;
import unnamed.FindBackPassCountdownTimer;
import unnamed.FindBackPassEmptyListener;
import unnamed.FindBackPassSubmitListener;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;

public class FindBackPassActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button nextStepButton;
    private TextView smsRemainView;
    /**
     * Confirmation dialog whose message names the target number; its buttons are wired to the
     * empty and submit listeners built in initView.
     */
    private AlertDialogBuilder dialog;
    /**
     * phone and code are re-read from the text fields on each button click, so requests use the
     * values from the last press.
     */
    private String phone = "";
    private String code = "";
    private AdvancedCountdownTimer countdownTimer;

    /**
     * Shows a loading dialog, then posts gettype 1 with the phone. The reply is tagged
     * REQUEST_TYPE_FIND_PASS_GET_VER_CODE, and on success onResult starts the countdown.
     */
    private void requestVerificationCode() throws  JSONException{
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_requesting), true);
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = getBaseApplication().getServerUrl("5004");
        request.type = RequestType.REQUEST_TYPE_FIND_PASS_GET_VER_CODE;
        JSONObject params = new JSONObject();
        params.put("gettype", "1");
        params.put("phone", phone);
        params.put("countrycode", "+86");
        params.put("cmdid", "5004");
        request.jsonBody = params;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * Sends the phone and the entered code with checktype 1 and type 0; the loading dialog stays
     * up until onResult handles the reply.
     */
    private void submitVerificationCode() throws JSONException {

        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_validating), true);
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = getBaseApplication().getServerUrl("5006");
        request.type = RequestType.REQUEST_TYPE_VALIDATE_CODE;
        JSONObject params = new JSONObject();
        params.put("phone", phone);
        params.put("cmdid", "5006");
        params.put("checktype", "1");
        params.put("type", "0");
        params.put("countrycode", "+86");
        params.put("code", code);
        request.jsonBody = params;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * Static entries let helper classes outside the activity trigger the private request and the
     * button reset.
     */
    public static void sendVerificationCode(FindBackPassActivity act) throws JSONException {
        act.requestVerificationCode();
    }

    public static void resetCodeButton(FindBackPassActivity act) {
        act.resetGetCodeButton();
    }

    /**
     * Restores the get-code button's label and background and makes it clickable again. Called
     * after an HTTP failure and through resetCodeButton.
     */
    private void resetGetCodeButton() {
        getCodeButton.setText(getResources().getString(R.string.str_get_verification_code));
        getCodeButton.setBackgroundColor(getResources().getColor(R.color.color_btn_register));
        getCodeButton.setClickable(true);
    }

    public static Button getGetCodeButton(FindBackPassActivity act) {
        return act.getCodeButton;
    }

    @Override
    public void onResult(ApiMessage message) {

        //processing the response message for failure.
        ApiResponse response = (ApiResponse) message;
        // A non-200 status for either request type cancels a running countdown and restores the
        // button, so the user can retry.
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            Logger.e(this, " 请求验证码请求错误，错误信息：" + response.message);
            DialogManager.getInstance().showError(this,
                    getResources().getString(R.string.str_http_request_error));
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            resetGetCodeButton();
        } else {

            // The body is parsed once, before the switch, into an entity that supplies errcode,
            // errmsg and the SMS count.
            HttpResponseEntity entity = getHttpResponse(response.body);
            switch (response.type) {
                case REQUEST_TYPE_FIND_PASS_GET_VER_CODE:
                    if (entity.getErrcode().equals("0")) {
                        // The countdown starts only after the server confirms the send, not when
                        // the button is pressed.
                        countdownTimer.setMills(60, 1000);
                        countdownTimer.start();
                        // Displays ten minus the server's smsRemain value; for example, a reported
                        // 3 shows 7.
                        smsRemainView.setText(getResources().getString(R.string.str_remain_sms) + (10 - Integer.valueOf(entity.getSmsRemain())) + "条");
                        DialogManager.getInstance().dismissLoading();
                    } else {
                        Logger.e(this, "请求验证码请求错误，错误信息:" + entity.getErrmsg());
                        DialogManager.getInstance().showError(this, entity.getErrmsg());
                    }
                    break;
                case REQUEST_TYPE_VALIDATE_CODE:
                    if (entity.getErrcode().equals("0")) {
                        DialogManager.getInstance().dismissLoading();
                        Bundle bundle = new Bundle();
                        bundle.putString("telephone", phone);
                        // The verified number travels as the telephone extra, which
                        // FindPassNextActivity reads in onCreate.
                        startActivity(this, FindPassNextActivity.class, bundle);
                    } else {
                        Logger.e(this, "验证码验证失败：" + entity.getErrmsg());
                        DialogManager.getInstance().showError(this, entity.getErrmsg());
                    }
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton)findViewById(R.id.btn_back);
        nextStepButton = (Button)findViewById(R.id.btn_next_step);
        getCodeButton = (Button)findViewById(R.id.btn_get_verification_code);
        phoneEdit = (EditText)findViewById(R.id.et_user_tele);
        codeEdit = (EditText)findViewById(R.id.et_ver_code);
        // Prefills the phone field from the userName extra that LogonActivity puts in the bundle.
        phoneEdit.setText(getIntent().getExtras().getString("userName"));
        smsRemainView = (TextView)findViewById(R.id.tv_sms_remain);

        dialog = new AlertDialogBuilder(this)
                .build()
                .setTitle(getResources().getString(R.string.str_sure_phone_number))
                .setNegativeButton(getResources().getString(R.string.str_cancel), new FindBackPassEmptyListener(this))
                .setPositiveButton(getResources().getString(R.string.str_sure_no_space), new FindBackPassSubmitListener(this));

        // Created here, but only started from onResult after a successful send.
        countdownTimer = new FindBackPassCountdownTimer(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_get_verification_code:
                // The code field is read here too, although only the phone is checked before the
                // confirmation dialog opens.
                phone = phoneEdit.getText().toString();
                code = codeEdit.getText().toString();
                if (!NetUtils.isValidPhone(phone)) {

                    DialogManager.getInstance().showError(this,
                            getResources().getString(R.string.str_user_name_valid));
                    break;
                } else {

                    dialog.setMessage(getResources().getString(R.string.str_send_to_this_number) + phone);
                    dialog.show();
                }
                break;
            case R.id.btn_next_step:

                phone = phoneEdit.getText().toString();
                code = codeEdit.getText().toString();
                if (!NetUtils.isValidPhone(phone)) {

                    DialogManager.getInstance().showError(this,
                            getResources().getString(R.string.str_user_name_valid));
                    break;
                } else if (NetUtils.stripSpaces(code).equals("") || !NetUtils.isValidVerCode(code)) {

                    DialogManager.getInstance().showError(this,
                            getResources().getString(R.string.str_ver_code_format_error));
                    break;
                } else {
                    try {
                        submitVerificationCode();
                    } catch (JSONException e) {
                        Logger.e(this, "验证码组装服务器Json参数失败");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_back_pass);
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }
}
