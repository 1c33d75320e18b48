/*
 * Screen for editing the router's Wi‑Fi name and password. On creation it shows a loading dialog
 * and asks WifiSettingPresenter for the current settings. The presenter answers through
 * WifiSettingView: showDialog fills the fields and remembers the loaded values, showMessage
 * handles the save result, and onRetry reports a network error. The save listener reads the
 * fields, the remembered values and the presenter through the static accessors. Both back paths
 * shown here go through back(), which returns RESULT_OK with a "relay" extra.
 */
package com.galsaza.router.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.widget.ShowPassEditText;

import org.json.JSONException;

import unnamed.DialogManager;
import unnamed.NetUtils;
import unnamed.WiFiSettingBackListener;
import unnamed.WiFiSettingSaveListener;
import unnamed.WifiSettingPresenter;
import unnamed.WifiSettingView;

public class WiFiSettingActivity extends BaseActivity implements WifiSettingView {

    private EditText wifiNameEdit;
    private ShowPassEditText wifiPassEdit;
    private Button submitButton;

    private WifiSettingPresenter presenter;

    private String savedName = "";
    private String savedPass = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        presenter = new WifiSettingPresenter(WiFiSettingActivity.this);

        DialogManager.getInstance().showLoading(WiFiSettingActivity.this,getResources().getString(R.string.str_requesting),true);
        // Query directly when connected to the bound router, otherwise remotely
        if(!getBaseApplication().getMac().equals(NetUtils.getRouterMac(WiFiSettingActivity.this))){
            try {
                presenter.requestWifiInfo();
            } catch (JSONException e) {
                // If building the request throws, only the stack trace is printed, and the loading
                // dialog shown above stays up.
                e.printStackTrace();
            }
        }else{
            presenter.fetchWifiInfo();
        }
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        wifiNameEdit = (EditText) findViewById(R.id.et_wifi_name);
        // Input is capped at 16 characters for the name and 30 for the password; anything longer
        // is cut off by the filter.
        wifiNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        wifiPassEdit = (ShowPassEditText) findViewById(R.id.et_wifi_pass);
        wifiPassEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new WiFiSettingBackListener(WiFiSettingActivity.this));
        submitButton.setOnClickListener(new WiFiSettingSaveListener(WiFiSettingActivity.this));
    }

    @Override
    public void onRetry() {
        DialogManager.getInstance().showTip(WiFiSettingActivity.this, getResources().getString(R.string.str_network_error));
    }

    @Override
    public void showMessage(String res) {
        // "0" is the only success code; any other value, including an empty string, shows the
        // failure tip and keeps this screen open.
        if (!res.equals("0")) {
            DialogManager.getInstance().showTip(WiFiSettingActivity.this, getResources().getString(R.string.str_wifi_setting_failed));
        } else {
            DialogManager.getInstance().dismiss();
            // On success it opens the reboot screen, closes NetWorkSetupActivity, and then leaves
            // through back() so the result is still set.
            startActivity(WiFiSettingActivity.this, WiFiRebootActivity.class);
            finishActivity(NetWorkSetupActivity.class);
            back();
        }
    }

    @Override
    public void showDialog(String wifiName, String wifiPass, String res) {
        DialogManager.getInstance().dismiss();
        // Only a "0" result changes the fields; otherwise the remembered values keep their earlier
        // contents, which are empty at the start.
        if (res.equals("0")) {
            savedName = wifiName;
            savedPass = wifiPass;
            wifiNameEdit.setText(wifiName);
            wifiPassEdit.setText(wifiPass);
        }
    }


    @Override
    public void onBackPressed() {
        // The system back key is routed through back(), so the result intent is set on this path
        // as well.
        back();
    }

    @Override
    public void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("relay","action_except_relay");
        intent.putExtras(bundle);
        // The result is set before handing over to the base back handling, so it is in place when
        // the screen closes.
        this.setResult(Activity.RESULT_OK, intent);
        super.back();
    }

    public static EditText getWifiNameEdit(WiFiSettingActivity context) {
        return context.wifiNameEdit;
    }

    public static ShowPassEditText getWifiPassEdit(WiFiSettingActivity context) {
        return context.wifiPassEdit;
    }

    public static String getSavedName(WiFiSettingActivity context) {
        return context.savedName;
    }


    public static String getSavedPass(WiFiSettingActivity context) {
        return context.savedPass;
    }

    public static WifiSettingPresenter getPresenter(WiFiSettingActivity context) {
        return context.presenter;
    }
}
