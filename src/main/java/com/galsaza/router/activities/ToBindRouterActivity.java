/*
 * Prompt screen for binding a router: it shows the SSID of the network the phone is on, read
 * through NetUtils, and hands back and bind-now clicks to separate listener classes that receive
 * this activity.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;

import unnamed.NetUtils;
import unnamed.ToBindRouterBackListener;
import unnamed.ToBindRouterBindListener;

public class ToBindRouterActivity extends BaseActivity {

    private Button bindButton;

    private TextView ssidText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_to_bind_router);
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        bindButton = (Button)findViewById(R.id.btn_bind_now);
        ssidText = (TextView)findViewById(R.id.tv_ssid);
        // The SSID is read once, when the views are bound, so it does not follow network changes
        // while the screen stays open.
        ssidText.setText(NetUtils.getSsid(ToBindRouterActivity.this));
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new ToBindRouterBackListener(ToBindRouterActivity.this));
        bindButton.setOnClickListener(new ToBindRouterBindListener(ToBindRouterActivity.this));
    }

}
