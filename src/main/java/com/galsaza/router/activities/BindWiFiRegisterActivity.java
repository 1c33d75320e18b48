/*
 * Collects province, city, county, operator, bandwidth and an optional phone number, then submits
 * them through WifiRegisterPresenter. Each picker row opens RegisterWiFiDetailActivity with a
 * title, an action string and a request code from 1 to 5. onActivityResult stores the returned
 * entity's id in a field and its name in the matching label. Submit validates the labels, shows
 * progress, then either asks the presenter to check the bind status or sends setSpeedtest at once,
 * depending on the connected router's MAC. onCheckBindResult and onRegisterResult handle the
 * presenter's answers; the list-loading callbacks here do nothing.
 */
package com.galsaza.router.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.ProvinceCityEntity;
import com.galsaza.router.model.entity.WiFiRegisterProvinceEntity;
import com.galsaza.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.DialogManager;
import unnamed.NetUtils;
import unnamed.ProvinceCityListener;
import unnamed.WifiRegisterPresenter;

/**
 * 绑定WiFi注册界面
 */
public class BindWiFiRegisterActivity extends BaseActivity implements View.OnClickListener, ProvinceCityListener {

    // header
    private Button submitButton; // 提交
    // content
    private ViewGroup provinceLayout, cityLayout, operatorLayout, bandWidthLayout, countyLayout;
    private TextView provinceText, cityText, operatorText, bandWidthText, countyText;
    /**
     * The labels double as the form's filled-in state, since the checks test their text for empty.
     * The ids sent to the server are kept in the string fields, all starting as empty strings.
     */
    private EditText telephoneEdit;

    // other
    private String cityId = "", countyId = "", countyName = "", operatorId = "", bandWidthId = "", provinceId = "";

    /**
     * The province and city list callbacks are not used on this screen, so these bodies stay
     * empty.
     */
    @Override
    public void onCityListLoaded(WiFiRegisterProvinceEntity provinceEntity) {
    }

    @Override
    public void onCityListFailed(String errMsg) {
    }

    @Override
    public void onCheckBindResult(String err, String mac) {
        // Sending the form needs both err "0" and a reported mac equal to the application's stored
        // MAC. Either mismatch shows the same connect-to-bound-router prompt.
        if (err.equals("0")) {
            if (!getBaseApplication().getMac().equals(mac)) {
                DialogManager.getInstance().showPrompt(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_connect_binded_router));
            } else {
                try {
                    // The phone is re-read and trimmed from the field at this point, not taken
                    // from the earlier submit check.
                    String telephoneString = NetUtils.trimText(telephoneEdit.getText().toString());
                    WifiRegisterPresenter presenter = new WifiRegisterPresenter(this);
                    presenter.setSpeedtest(cityId, cityText.getText().toString(), operatorId, this.operatorText.getText().toString(), bandWidthId, bandWidthText.getText().toString(), countyId,
                            countyName, telephoneString);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            DialogManager.getInstance().showPrompt(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_connect_binded_router));
        }
    }

    @Override
    public void onListLoaded(ArrayList<ProvinceCityEntity> entities) {
    }

    @Override
    public void onListFailed(String errMsg) {

    }

    @Override
    public void onNetworkError() {
        // A network error from the presenter shows only a message.
        DialogManager.getInstance().showMessage(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_network_error));
    }

    @Override
    public void onRegisterResult(String err) {
        // Both outcomes dismiss the progress dialog and open WifiBindSettingActivity, but only err
        // "0" also calls back() to leave this screen.
        if (err.equals("0")) {
            DialogManager.getInstance().dismiss();
            startActivity(BindWiFiRegisterActivity.this, WifiBindSettingActivity.class);
            back();
        } else {
            DialogManager.getInstance().dismiss();
            startActivity(BindWiFiRegisterActivity.this, WifiBindSettingActivity.class);
        }
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // content
        provinceLayout = (ViewGroup) findViewById(R.id.view_province);
        cityLayout = (ViewGroup) findViewById(R.id.view_city);
        operatorLayout = (ViewGroup) findViewById(R.id.view_operator);
        bandWidthLayout = (ViewGroup) findViewById(R.id.view_band_width);
        countyLayout = (ViewGroup) findViewById(R.id.view_county);
        provinceText = (TextView) findViewById(R.id.tv_province);
        cityText = (TextView) findViewById(R.id.tv_city);
        operatorText = (TextView) findViewById(R.id.tv_operator);
        bandWidthText = (TextView) findViewById(R.id.tv_band_width);
        countyText = (TextView) findViewById(R.id.tv_county);
        telephoneEdit = (EditText) findViewById(R.id.tv_telephone);
        // The filter stops input at 15 characters; for example, pasting a 20-digit string keeps
        // only its first 15.
        InputFilter[] filters = { new InputFilter.LengthFilter(15) };
        telephoneEdit.setFilters(filters);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wifi_register);
    }

    /**
     * Uses the views looked up in initView, so it must run after initView.
     */
    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        operatorLayout.setOnClickListener(this);
        bandWidthLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        countyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is made on each click and filled only by the branches that open the
        // detail screen.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;

            case R.id.view_province: // 省份
                bundle.putString("title", getResources().getString(R.string.str_select_province));
                bundle.putString("action", "action_request_province");
                // The request codes are 1 province, 2 city, 3 operator, 4 bandwidth and 5 county,
                // and must match the cases in onActivityResult.
                startActivityForResult(BindWiFiRegisterActivity.this, RegisterWiFiDetailActivity.class, bundle, 1);
                break;
            case R.id.view_city: // 城市
                // A city can only be picked once the province label is non-empty; the chosen
                // provinceId is passed under the key provinceId.
                String province = provinceText.getText().toString();
                if (province.equals("")) {
                    DialogManager.getInstance().showMessage(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_select_province));
                } else {
                    bundle.putString("title", getResources().getString(R.string.str_select_city));
                    bundle.putString("action", "action_request_city");
                    bundle.putString("provinceId", provinceId);
                    startActivityForResult(BindWiFiRegisterActivity.this, RegisterWiFiDetailActivity.class, bundle, 2);
                }
                break;
            case R.id.view_county: // 县市
                // A county needs a chosen city, and cityId is passed under the key cityId.
                String city = cityText.getText().toString();
                if (city.equals("")) {
                    DialogManager.getInstance().showMessage(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_select_city));
                } else {
                    bundle.putString("title", getResources().getString(R.string.str_prompt_select_county));
                    bundle.putString("action", "action_request_county");
                    bundle.putString("cityId", cityId);
                    startActivityForResult(BindWiFiRegisterActivity.this, RegisterWiFiDetailActivity.class, bundle, 5);
                }
                break;
            case R.id.view_operator: // 运营商
                bundle.putString("title", getResources().getString(R.string.str_select_operator));
                bundle.putString("action", "action_request_operator");
                startActivityForResult(BindWiFiRegisterActivity.this, RegisterWiFiDetailActivity.class, bundle, 3);
                break;
            case R.id.view_band_width: // 宽带
                bundle.putString("title", getResources().getString(R.string.str_select_band_width));
                bundle.putString("action", "action_request_band_width");
                startActivityForResult(BindWiFiRegisterActivity.this, RegisterWiFiDetailActivity.class, bundle, 4);
                break;
            case R.id.btn_submit: // 提交
                // The checks run in order: province, city, operator, bandwidth. The first empty
                // label shows its prompt and returns before any progress dialog appears. The
                // county is not checked.
                String provinceString = provinceText.getText().toString();
                if (provinceString.equals("")) {
                    DialogManager.getInstance().showMessage(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_select_province));
                    return;
                }
                String cityString = cityText.getText().toString();
                if (cityString.equals("")) {
                    DialogManager.getInstance().showMessage(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_select_city));
                    return;
                }
                String operatorString = operatorText.getText().toString();
                if (operatorString.equals("")) {
                    DialogManager.getInstance().showMessage(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_select_operator));
                    return;
                }
                String bandWidthString = bandWidthText.getText().toString();
                if (bandWidthString.equals("")) {
                    DialogManager.getInstance().showMessage(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_select_band_width));
                    return;
                }
                String telephoneString = NetUtils.trimText(telephoneEdit.getText().toString());
                // An empty phone is accepted as none given. Non-empty text must be at most 15
                // characters and pass NetUtils.isPhoneNumber; for example, "" passes, while a
                // non-empty value that isPhoneNumber rejects shows str_input_correct_phone.
                if ((telephoneString.length() > 15) || ((telephoneString.length() != 0) && (!NetUtils.isPhoneNumber(telephoneString)))) {
                    DialogManager.getInstance().showMessage(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_input_correct_phone));
                    return;
                }
                // Progress is shown before the MAC branches; only the presenter callbacks above
                // dismiss it.
                DialogManager.getInstance().showProgress(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_is_submit), true);
                // When the connected router MAC reads 00:00:00:00:00:00, the presenter's checkBind
                // is asked and onCheckBindResult decides. A MAC that differs from the stored one
                // shows the connect prompt. A matching MAC sends the form at once.
                if (NetUtils.getConnectedRouterMac(BindWiFiRegisterActivity.this).equals("00:00:00:00:00:00")) {
                    // 查询 路由器绑定状态，并绑定路由器
                    WifiRegisterPresenter presenter = new WifiRegisterPresenter(this);
                    presenter.checkBind();
                } else if (!getBaseApplication().getMac().equals(NetUtils.getConnectedRouterMac(BindWiFiRegisterActivity.this))) {
                    // 验证连接的WiFi和已绑定路由器MAC地址是否一致
                    DialogManager.getInstance().showPrompt(BindWiFiRegisterActivity.this, getResources().getString(R.string.str_prompt_connect_binded_router));
                } else {
                    try {
                        // A new presenter is created for each submit; the values sent are the
                        // stored ids plus the current label texts.
                        WifiRegisterPresenter presenter = new WifiRegisterPresenter(this);
                        presenter.setSpeedtest(cityId, cityText.getText().toString(), operatorId, this.operatorText.getText().toString(), bandWidthId, bandWidthText.getText().toString(),
                                countyId, countyName, telephoneString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries a selection; any other result code leaves all fields as they were
        // and just logs.
        if (resultCode == RESULT_OK) {

            Bundle bundle = data.getExtras();
            // The chosen ProvinceCityEntity arrives under the extra key "result"; a null entity
            // changes nothing.
            ProvinceCityEntity entity = bundle.getParcelable("result");
            if (entity != null) {
                switch (requestCode) {
                    case 1: // 省份
                        // Picking a different province empties the city label, so the city check
                        // on submit forces a new city to be chosen. Picking the same id again
                        // keeps it.
                        if (!this.provinceId.equals(entity.getId())) {
                            this.cityText.setText("");
                        }
                        this.provinceId = entity.getId();
                        this.provinceText.setText(entity.getName());
                        break;
                    case 2: // 城市
                        // Choosing a different city empties the county label, id and name, so no
                        // county of the former city is sent.
                        if (!this.cityId.equals(entity.getId())) {
                            this.countyText.setText("");
                            this.countyId = "";
                            this.countyName = "";
                        }
                        this.cityId = entity.getId();
                        this.cityText.setText(entity.getName());
                        break;
                    case 3: // 运营商
                        // The operator and bandwidth picks just overwrite their id and label;
                        // nothing depends on them.
                        this.operatorId = entity.getId();
                        this.operatorText.setText(entity.getName());
                        break;
                    case 4: // 宽带
                        this.bandWidthId = entity.getId();
                        this.bandWidthText.setText(entity.getName());
                        break;
                    case 5: // 县市
                        // The county keeps its name in a field as well as the label, because
                        // setSpeedtest is sent countyName and not the label text.
                        this.countyId = entity.getId();
                        this.countyName = entity.getName();
                        this.countyText.setText(entity.getName());
                        break;
                }
            }
        } else {
            Logger.e(BindWiFiRegisterActivity.this, "detail返回数据为空");
        }
    }
}
