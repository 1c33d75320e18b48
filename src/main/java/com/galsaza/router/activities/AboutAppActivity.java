/*
 * Runs the account screen: it shows the stored user name and handles logout, help, about, an app
 * version check and a gate before changing the password. Every click goes through onClick. The
 * version check reports back through onCheckResult or onCheckFailed. The password gate sends a
 * JSON request whose reply is handled in onResult. The password dialog and its two buttons are
 * built in initView, and registerListener only wires them after that. onResult and the new-version
 * branch of onCheckResult dismiss the progress dialog that DialogManager opened before the
 * request.
 */
package com.galsaza.router.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.AppUpdateEntity;
import com.galsaza.router.widget.ShowPassEditText;
import com.galsaza.util.Logger;
import com.galsaza.util.extend.app.EncryptionUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AboutAppUpdateRemindListener;
import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.AppUpdateListener;
import unnamed.AppVersionChecker;
import unnamed.AlertDialogBuilder;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.LogoutCancelListener;
import unnamed.LogoutUnregisterListener;
import unnamed.MessageDialog;
import unnamed.DialogManager;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;
import unnamed.UpdateCancelListener;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener, AppUpdateListener, ResponseCallback {

    private TextView tvUserName;
    private Button btnLogout, btnModifyPass;
    private Button btnHelp, btnAboutUs, btnUpdate;
    /**
     * Built anew on each new-version result and kept so the dialog stays referenced while it is
     * shown.
     */
    private MessageDialog updateDialog;

    /* 对话框显示处理 */
    private Dialog passDialog;
    private Button btnNegative, btnPositive;
    private ShowPassEditText etPass;
    /**
     * The old-password dialog is inflated once and reused, so text typed into etPass stays between
     * shows unless a successful check clears it.
     */
    private View dialogView;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private LinearLayout dialogLayout;

    @Override
    protected void initView() {
        btnHelp = (Button) findViewById(R.id.btn_help);
        btnAboutUs = (Button) findViewById(R.id.btn_about_us);
        btnUpdate = (Button) findViewById(R.id.btn_update);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btnLogout = (Button) findViewById(R.id.btn_logout);
        btnModifyPass = (Button) findViewById(R.id.btn_modify_pass);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);

        // 用户名
        String nameString = getPreferenceConfig().getString("userName", getResources().getString(R.string.str_unknow_user));
        // Falls back to the str_unknow_user text when no userName preference is stored.
        tvUserName.setText(nameString);

        // 输入原密码弹出对话框
        dialogView = LayoutInflater.from(AboutAppActivity.this).inflate(R.layout.view_input_pass, null);
        passDialog = new Dialog(AboutAppActivity.this, R.style.CustomDialog);
        passDialog.setContentView(dialogView);

        // The screen metrics are read only to size the password dialog below.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        dialogLayout = (LinearLayout) dialogView.findViewById(R.id.view_dialog);
        // The dialog content takes 75% of the screen width, truncated to an int; for example, a
        // 1080-pixel-wide display gives (int)(1080 * 0.75) = 810 pixels, with height wrapping the
        // content.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        passDialog.setTitle(getResources().getString(R.string.str_input_pre_pass));
        btnNegative = (Button) dialogView.findViewById(R.id.btn_neg);
        btnPositive = (Button) dialogView.findViewById(R.id.btn_pos);
        etPass = (ShowPassEditText) dialogView.findViewById(R.id.et_pass);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
    }

    /**
     * Uses the fields assigned in initView, including the dialog's btnNegative and btnPositive, so
     * it must run after initView or those calls hit null fields.
     */
    @Override
    protected void registerListener() {
        btnHelp.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnModifyPass.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // btn_pos and btn_neg belong to the password dialog, not the main layout; the other ids
        // are buttons on the screen.
        switch (v.getId()) {
            case R.id.btn_logout: // 注销用户
                // Opens a confirmation dialog; what cancel and unregister do is left to
                // LogoutCancelListener and LogoutUnregisterListener.
                new AlertDialogBuilder(AboutAppActivity.this).build().setMessage(getResources().getString(R.string.str_sure_to_logout))
                        .setNegativeButton(getResources().getString(R.string.str_cancel), new LogoutCancelListener(AboutAppActivity.this))
                        .setPositiveButton(getResources().getString(R.string.str_unregister), new LogoutUnregisterListener(AboutAppActivity.this)).show();
                break;
            case R.id.btn_update: // 检查更新版本
                // Shows progress before the check starts. checkVersion receives this activity,
                // which implements the AppUpdateListener callbacks onCheckResult and
                // onCheckFailed.
                DialogManager.getInstance().showProgress(AboutAppActivity.this, getResources().getString(R.string.str_check_app_version), true);
                AppVersionChecker checker = new AppVersionChecker();
                try {
                    checker.checkVersion(AboutAppActivity.this);
                } catch (JSONException e) {
                    // A JSONException while building the version check request is only logged
                    // here.
                    Logger.e(AboutAppActivity.this, "组装检查更新Json参数失败");
                }
                break;
            case R.id.btn_back: // 返回
                back();
                break;
            case R.id.btn_help: // 新手帮助
                startActivity(AboutAppActivity.this, HelpActivity.class);
                break;
            case R.id.btn_about_us: // 关于我们
                startActivity(AboutAppActivity.this, AboutUsActivity.class);
                break;
            case R.id.btn_modify_pass: // 修改用户登录密码
                passDialog.show();
                break;
            case R.id.btn_pos:
                String passString = etPass.getText().toString();
                // The typed password must pass NetUtils.isValidPassword before anything is sent;
                // otherwise only the str_pass_length message is shown and the dialog stays open.
                if (!NetUtils.isValidPassword(passString)) {
                    DialogManager.getInstance().showMessage(AboutAppActivity.this, getResources().getString(R.string.str_pass_length));
                } else {
                    try {
                        validatePassword(passString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_neg:
                passDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCheckResult(boolean isNew, AppUpdateEntity entity) {
        // For a new version, the progress dialog is replaced by a MessageDialog showing "版本号：V"
        // plus the new version, a newline and the entity info. The dialog is marked forced per
        // entity.isForcedUpgrade(). When the app is up to date, an info message says it is the
        // newest.
        if (isNew) {
            DialogManager.getInstance().dismiss();
            updateDialog = new MessageDialog(this).build().setMessage("版本号：V" + entity.getNewVersion() + "\n" + entity.getInfo()).setConfirmListener(new AboutAppUpdateRemindListener(AboutAppActivity.this, entity))
                    .setCancelListener(new UpdateCancelListener(AboutAppActivity.this, entity));
            updateDialog.setForced(entity.isForcedUpgrade());
            updateDialog.setCanceledOnTouchOutside(false); // 不能点击外部退出
            updateDialog.show();
        } else {
            DialogManager.getInstance().showInfo(AboutAppActivity.this, getResources().getString(R.string.str_it_is_the_newest));
        }

    }

    @Override
    public void onCheckFailed() {
        Logger.e(AboutAppActivity.this, "检查版本更新错误，请检查...");
        DialogManager.getInstance().showMessage(AboutAppActivity.this, getResources().getString(R.string.str_check_app_version_error));
    }

    @Override
    public void onResult(ApiMessage response) {
        // The progress dialog is dismissed first, whatever the status or type of the reply.
        DialogManager.getInstance().dismiss();
        ApiResponse respDetail = (ApiResponse) response;
        // Only an HTTP 200 reply is parsed; any other status is logged with its message and shows
        // str_http_request_error.
        if (respDetail.statusCode == HttpURLConnection.HTTP_OK) {
            switch (respDetail.type) {
                // 验证密码
                case REQUEST_TYPE_VALIDATE_PASS:
                    try {
                        // The body must be JSON with an errcode string. A missing key or a
                        // malformed body lands in the JSONException branch and shows the same
                        // validation-failed message as a wrong password.
                        JSONObject jsonObject = new JSONObject(respDetail.body);
                        String errCode = jsonObject.getString("errcode");
                        if (errCode.equals("0")) { // 验证通过
                            passDialog.dismiss();
                            Bundle bundle = new Bundle();
                            // The typed old password is read into the bundle under "oldPass"
                            // before the field is cleared on the next lines; reversing the order
                            // would pass an empty string to ModifyPassActivity.
                            bundle.putString("oldPass", etPass.getText().toString());
                            startActivity(AboutAppActivity.this, ModifyPassActivity.class, bundle);
                            etPass.setText("");
                        } else { // 验证没有通过
                            DialogManager.getInstance().showMessage(AboutAppActivity.this, getResources().getString(R.string.str_validate_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogManager.getInstance().showMessage(AboutAppActivity.this, getResources().getString(R.string.str_validate_failed));
                    }
                    break;
            }
        } else {
            Logger.e(AboutAppActivity.this, " 网络请求不通，错误信息：" + respDetail.message);
            DialogManager.getInstance().showMessage(AboutAppActivity.this, getResources().getString(R.string.str_http_request_error));
        }

    }

    /**
     * 验证原密码
     */
    private void validatePassword(String password) throws JSONException {
        // Shows progress until onResult dismisses it.
        DialogManager.getInstance().showProgress(AboutAppActivity.this, getResources().getString(R.string.str_validating), true);
        JsonApiRequest request = new JsonApiRequest(AboutAppActivity.this);
        // The server URL comes from getServerUrl with the same command id that goes in the body as
        // cmdid.
        request.url = getBaseApplication().getServerUrl("5026");
        request.type = RequestType.REQUEST_TYPE_VALIDATE_PASS;
        JSONObject jsonBody = new JSONObject();
        // The body carries the command id, the application's session id, the NetUtils source id
        // and the password.
        jsonBody.put("cmdid", "5026");
        jsonBody.put("sessionid", getBaseApplication().getSessionId());
        jsonBody.put("sourceid", NetUtils.getSourceId(AboutAppActivity.this));
        // The password is sent as EncryptionUtils.SHA256(password), not as the typed text.
        jsonBody.put("inputpasswd", EncryptionUtils.SHA256(password));
        request.jsonBody = jsonBody;
        HttpClientManager.getInstance().enqueue(request);
    }
}
