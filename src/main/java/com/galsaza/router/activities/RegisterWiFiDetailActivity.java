/*
 * Shows one pick list for the Wi-Fi registration form. The "action" extra chooses what to load:
 * provinces, the cities of a province, operators, bandwidths or the counties of a city. onCreate
 * sends the request through WifiRegisterPresenter, which holds this activity. The
 * ProvinceCityListener callbacks then store the list, wrap it in a new adapter and attach it to
 * the list view. The item click listener also holds this activity and reads the loaded entries
 * through the static getCityList.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.adapter.WiFiRegisterDetailAdapter;
import com.galsaza.router.model.entity.ProvinceCityEntity;
import com.galsaza.router.model.entity.WiFiRegisterProvinceEntity;
import com.galsaza.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.CityItemClickListener;
import unnamed.DetailBackListener;
import unnamed.DialogManager;
import unnamed.ProvinceCityListener;
import unnamed.WifiRegisterPresenter;

public class RegisterWiFiDetailActivity extends BaseActivity implements ProvinceCityListener {
    private TextView tvTitle;
    private ListView lvSelect;

    private WifiRegisterPresenter provinceCityRequester;
    private WiFiRegisterDetailAdapter adapter;
    private ArrayList<ProvinceCityEntity> cityList;
    /**
     * Read from the extras in onCreate and shown as the screen title in initView.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provinceCityRequester = new WifiRegisterPresenter(this);
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        // Must be one of the five values tested below. A missing extra is null and throws at the
        // first equals; any other value sends no request.
        String action = bundle.getString("action");
        // Shown before the request is sent; onCityListLoaded and onListLoaded dismiss it.
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_requesting), true);
        if (action.equals("action_request_province")) {
            // 请求省份信息
            try {
                provinceCityRequester.requestProvinceList();
            } catch (JSONException e) {
                Logger.e(this, "组装获取省份信息json参数出错");
            }
        } else if (action.equals("action_request_city")) {
            // 请求城市信息
            String provinceId = bundle.getString("provinceId");
            try {
                provinceCityRequester.requestCityList(provinceId);
            } catch (JSONException e) {
                Logger.e(this, "组装获取省份下城市信息json参数出错");
            }
        } else if (action.equals("action_request_operator")) {
            // 请求运营商信息
            try {
                provinceCityRequester.requestOperatorList();
            } catch (JSONException e) {
                Logger.e(this, "组装获取运营商信息json参数出错");
            }
        } else if (action.equals("action_request_band_width")) {
            // 请求带宽信息
            try {
                provinceCityRequester.requestBandWidthList();
            } catch (JSONException e) {
                Logger.e(this, "组装获取带宽信息json参数出错");
            }
        } else if (action.equals("action_request_county")) {
            // 请求区县信息
            String cityId = bundle.getString("cityId");
            try {
                provinceCityRequester.requestCountyList(cityId);
            } catch (JSONException e) {
                Logger.e(this, "组装获取区县信息json参数出错");
            }
        }
        setContentView(R.layout.activity_register_wifi_detail);
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvSelect = (ListView) findViewById(R.id.lv_select);

        tvTitle.setText(title);
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new DetailBackListener(this));
        lvSelect.setOnItemClickListener(new CityItemClickListener(this));
    }

    @Override
    public void onNetworkError() {
        DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_http_request_error));
    }

    @Override
    public void onCityListLoaded(WiFiRegisterProvinceEntity entity) {
        DialogManager.getInstance().dismiss();
        // This callback unwraps a city list from its entity, while onListLoaded receives a list
        // directly. Both replace cityList and build a new adapter, so getCityList returns the list
        // the view is showing.
        cityList = entity.getCityList();
        adapter = new WiFiRegisterDetailAdapter(this, cityList);
        lvSelect.setAdapter(adapter);
    }

    @Override
    public void onCityListFailed(String msg) {
        DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_request_city_list_failed));
    }

    @Override
    public void onListLoaded(ArrayList<ProvinceCityEntity> cityList) {
        DialogManager.getInstance().dismiss();
        this.cityList = cityList;
        adapter = new WiFiRegisterDetailAdapter(this, cityList);
        lvSelect.setAdapter(adapter);
    }

    @Override
    public void onListFailed(String msg) {
        // The message is logged, and the user sees the fixed province failure text.
        Logger.e(this, msg);
        DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_request_province_failed));
    }

    /**
     * Left empty: this screen does nothing with registration or bind-check results.
     */
    @Override
    public void onRegisterResult(String errCode) {
    }

    @Override
    public void onCheckBindResult(String errcode, String mac) {
    }

    /**
     * Returns a raw ArrayList for the item click listener; it is null until a list has loaded.
     */
    public static ArrayList getCityList(RegisterWiFiDetailActivity activity) {
        return activity.cityList;
    }
}
