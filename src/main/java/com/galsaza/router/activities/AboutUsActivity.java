/*
 * Shows the app's version label and hands the back button to AboutUsBackListener.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.util.AndroidVersionCheckUtils;

import unnamed.AboutUsBackListener;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

    private TextView versionText;

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        versionText = (TextView) findViewById(R.id.tv_version);
        // The label is "V" before the version name, so a versionName of 1.2.0 shows as V1.2.0.
        versionText.setText("V" + AndroidVersionCheckUtils.getVersionName(AboutUsActivity.this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new AboutUsBackListener(AboutUsActivity.this));
    }

}
