/*
 * Hosts two fragments under a radio group, one for Wi-Fi registration and one for speed-test
 * records, both shown in the view_content container. Both fragments are created in initView, and
 * only the register fragment is added there. The back and radio listeners are given this activity.
 * The static getters expose the fragments and the FragmentManager, so code outside the class can
 * change what the container shows.
 */
package com.galsaza.router.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.fragment.FragmentSpeedTestRecord;
import com.galsaza.router.fragment.FragmentWiFiRegister;

import unnamed.RegisterRadioListener;
import unnamed.RegisterWiFiBackListener;

public class RegisterWiFiActivity extends BaseActivity {
    private RadioGroup registerRadioGroup;
    private FragmentManager fragmentManager;
    private FragmentWiFiRegister wifiRegisterFragment;
    private FragmentSpeedTestRecord speedTestRecordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once; getWiFiFragmentManager hands out this same manager.
        fragmentManager = getFragmentManager();
        setContentView(R.layout.activity_register_wifi_test);
    }

    @Override
    protected void initView() {
        registerRadioGroup = (RadioGroup) findViewById(R.id.rg_register);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

        // New instances are made on every initView, even when the container already holds a
        // fragment restored by the system. In that case the getters return objects other than the
        // one on screen.
        wifiRegisterFragment = new FragmentWiFiRegister();
        speedTestRecordFragment = new FragmentSpeedTestRecord();

        // Only the register fragment is added at start. The speed-test fragment is created here
        // but added later by the radio listener. A recreated screen gets its former fragment back
        // from the system instead.
        if (fragmentManager.findFragmentById(R.id.view_content) == null) {
            fragmentManager.beginTransaction().add(R.id.view_content, wifiRegisterFragment).commit();
        }
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new RegisterWiFiBackListener(this));

        registerRadioGroup.setOnCheckedChangeListener(new RegisterRadioListener(this));
    }

    /**
     * The static getters give the listener classes access to these private fields.
     */
    public static FragmentWiFiRegister getWiFiRegisterFragment(RegisterWiFiActivity activity) {
        return activity.wifiRegisterFragment;
    }

    public static FragmentManager getWiFiFragmentManager(RegisterWiFiActivity activity) {
        return activity.fragmentManager;
    }

    public static FragmentSpeedTestRecord getSpeedTestRecordFragment(RegisterWiFiActivity activity) {
        return activity.speedTestRecordFragment;
    }
}
