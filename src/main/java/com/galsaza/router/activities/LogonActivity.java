/*
 * Login screen. It checks the user name and password locally, shows a loading dialog and hands the
 * credentials to LoginRequester, which reports back through the three LoginListener callbacks. One
 * alert dialog is reused for each validation message. The other buttons open registration or
 * password recovery, and recovery receives the typed user name. Pressing Back here exits the app
 * instead of returning to a previous screen.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.widget.ShowPassEditText;
import com.galsaza.util.Logger;

import org.json.JSONException;

import unnamed.AlertDialogBuilder;
import unnamed.DialogManager;
import unnamed.LoginListener;
import unnamed.LoginRequester;
import unnamed.LogonCheckListener;
import unnamed.NetUtils;

public class LogonActivity extends BaseActivity implements View.OnClickListener, LoginListener {

    private Button logonButton;
    private Button registerButton;
    private Button findPassButton;
    private EditText userNameEdit;
    private ShowPassEditText passEdit;
    private String userName;
    private String password;
    private AlertDialogBuilder dialog;

    /**
     * Static accessor for the private validation dialog.
     */
    public static AlertDialogBuilder getDialog(LogonActivity activity) {
        return activity.dialog;
    }

    private void requestLogon() throws JSONException{
        new LoginRequester(this).login(userName, password);
    }

    @Override
    public void onLoginError(String errMsg) {
        DialogManager.getInstance().showError(this, errMsg);
    }

    @Override
    public void onLoginSuccess() {

        // The loading dialog opened in onClick is dismissed before the main desktop starts, and
        // then back() is called on this screen.
        DialogManager.getInstance().dismissLoading();
        startActivity(this, MainDesktopActivity.class);
        back();
    }

    @Override
    public void onNetworkError() {
        DialogManager.getInstance().showError(this,
                getResources().getString(R.string.str_http_request_error));
    }

    @Override
    protected void initView() {

        logonButton = (Button)findViewById(R.id.btn_logon);
        registerButton = (Button)findViewById(R.id.btn_register);
        findPassButton = (Button)findViewById(R.id.btn_find_back_pass);
        userNameEdit = (EditText)findViewById(R.id.et_user_name);
        passEdit = (ShowPassEditText)findViewById(R.id.et_user_pass);
        // Prefills the user name stored under the userName preference, with an empty string as the
        // fallback.
        String name = getBaseApplication().getPreferenceConfig()
                .getString("userName", "");
        userNameEdit.setText(name);
        // Built once and reused; onClick sets a new message before each show.
        dialog = new AlertDialogBuilder(this).
                build()
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.str_sure_no_space), new LogonCheckListener(this));
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_logon:
                userName = userNameEdit.getText().toString();
                // ShowPassEditText returns a String here, so no toString call is needed.
                password = passEdit.getText();
                // Checks stop at the first failure: blank name, then a name that is not a valid
                // phone number, then a blank password. Spaces are stripped only for the blank
                // tests.
                if (NetUtils.stripSpaces(userName).equals("")) {
                    dialog.setMessage(getResources().getString(R.string.str_user_name_empty));
                    dialog.show();
                    break;
                } else if (!NetUtils.isValidPhone(userName)) {
                    dialog.setMessage(getResources().getString(R.string.str_user_name_valid));
                    dialog.show();
                    break;
                } else if (NetUtils.stripSpaces(password).equals("")) {
                    dialog.setMessage(getResources().getString(R.string.str_user_pass_empty));
                    dialog.show();
                    break;
                } else {

                    try {
                        // The loading dialog is shown before the request is built; onLoginSuccess
                        // is where it is dismissed.
                        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_logon_ing), true);
                        requestLogon();
                    } catch (JSONException e) {
                        Logger.e(this, "组装服务器参数Json出错");
                    }
                }
                break;
            case R.id.btn_register:
                startActivity(this, RegisterActivity.class);
                break;
            case R.id.btn_find_back_pass:
                Bundle bundle = new Bundle();
                // The raw user name text goes to FindBackPassActivity, which puts it in its phone
                // field.
                bundle.putString("userName", userNameEdit.getText().toString());
                startActivity(this, FindBackPassActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon);
    }

    @Override
    protected void registerListener() {
        logonButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findPassButton.setOnClickListener(this);
    }
}
