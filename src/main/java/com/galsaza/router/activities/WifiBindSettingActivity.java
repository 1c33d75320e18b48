/*
 * Wi‑Fi step of the binding flow. It loads the current settings with fetchWifiInfo under a loading
 * dialog, and falls back to the phone's current SSID when loading fails or returns something other
 * than "0". Unlike WiFiSettingActivity, it handles both buttons itself in onClick: it checks the
 * input and asks the presenter to save only when the values changed. A successful save opens the
 * reboot screen. Going back, or completing with no changes, clears all activities and opens the
 * main desktop.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.widget.ShowPassEditText;

import unnamed.DialogManager;
import unnamed.NetUtils;
import unnamed.WifiSettingPresenter;
import unnamed.WifiSettingView;

public class WifiBindSettingActivity extends BaseActivity implements WifiSettingView,View.OnClickListener {

    private EditText wifiNameEdit;
    private ShowPassEditText wifiPassEdit;
    private Button bindButton;

    private WifiSettingPresenter presenter;

    private String savedName = "";
    private String savedPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_bind_configure);
        DialogManager.getInstance().showLoading(WifiBindSettingActivity.this,getResources().getString(R.string.str_requesting),true);
        presenter = new WifiSettingPresenter(WifiBindSettingActivity.this);
        // This always uses the direct fetch and makes no MAC comparison.
        presenter.fetchWifiInfo();
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        wifiNameEdit = (EditText) findViewById(R.id.et_wifi_name);
        wifiPassEdit = (ShowPassEditText) findViewById(R.id.et_wifi_pass);
        bindButton = (Button) findViewById(R.id.btn_complete);
        wifiNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        wifiPassEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        // After a network failure the name is filled with the current SSID, so the user still has
        // a starting value.
        wifiNameEdit.setText(NetUtils.getSsid(WifiBindSettingActivity.this));
        DialogManager.getInstance().showTip(WifiBindSettingActivity.this, getResources().getString(R.string.str_network_error));
    }

    @Override
    public void showMessage(String res) {
        if (!res.equals("0")) {
            // The failure tip here is showFailTip. On success this activity is not finished; the
            // reboot screen clears the stack once its wait is over.
            DialogManager.getInstance().showFailTip(WifiBindSettingActivity.this, getResources().getString(R.string.str_wifi_setting_failed));
        } else {
            DialogManager.getInstance().dismiss();
            startActivity(WifiBindSettingActivity.this, WiFiRebootActivity.class);
        }
    }

    @Override
    public void showDialog(String wifiName, String wifiPass, String res) {
        DialogManager.getInstance().dismiss();
        if (res.equals("0")) {
            savedName = wifiName;
            savedPass = wifiPass;
            wifiNameEdit.setText(wifiName);
            wifiPassEdit.setText(wifiPass);
        }else{
            wifiNameEdit.setText(NetUtils.getSsid(WifiBindSettingActivity.this));
        }
    }


    @Override
    public void back() {
        // This replaces the base back behaviour, so leaving this step returns to the desktop
        // rather than to the previous screen.
        finishAllActivity();
        startActivity(WifiBindSettingActivity.this,MainDesktopActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_complete:
                String wifiName = wifiNameEdit.getText().toString();
                String wifiPass = wifiPassEdit.getText().toString();

                // The checks run in order: empty name after trimming, illegal name characters,
                // empty password, password shorter than 8, illegal password characters. The first
                // failure shows a tip and stops; for example, a 7-character password gets the
                // too-short tip and nothing is saved.
                if (NetUtils.trimText(wifiName).equals("")) {
                    DialogManager.getInstance().showTip(WifiBindSettingActivity.this, getResources().getString(R.string.str_prompt_input_wifi_name));
                    break;
                } else if (NetUtils.hasIllegalChars(wifiName)) {
                    DialogManager.getInstance().showTip(WifiBindSettingActivity.this, getResources().getString(R.string.str_wifi_format_failed));
                    break;
                }

                if (NetUtils.trimText(wifiPass).equals("")) {
                    DialogManager.getInstance().showTip(WifiBindSettingActivity.this, getResources().getString(R.string.str_prompt_input_wifi_pass));
                    break;
                } else if (wifiPass.length() < 8) {
                    DialogManager.getInstance().showTip(WifiBindSettingActivity.this, getResources().getString(R.string.str_pass_too_shot));
                    break;
                } else if (NetUtils.hasIllegalChars(wifiPass)) {
                    DialogManager.getInstance().showWarnTip(WifiBindSettingActivity.this, getResources().getString(R.string.str_pass_format_failed));
                    break;
                }

                // Any password that gets this far has at least 8 characters, while savedPass
                // starts empty. So until a load with "0" succeeds, every accepted input counts as
                // changed and is sent to the presenter.
                if (savedName.equals(wifiName) && savedPass.equals(wifiPass)) {
                    back();
                    break;
                }
                // The outcome comes back asynchronously through showMessage.
                presenter.setWifi(wifiName, wifiPass);
                break;
            default:
                break;
        }
    }
}
