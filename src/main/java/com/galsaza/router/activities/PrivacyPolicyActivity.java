/*
 * Shows the text of raw resource R.raw.using in a TextView and reloads it on every onStart, so
 * returning to the screen reads the resource again; the back button is handled by
 * PrivacyPolicyBackListener.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;

import unnamed.NetUtils;
import unnamed.PrivacyPolicyBackListener;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity {

    private TextView policyView; // 政策

    /**
     * 加载使用声明
     */
    private void loadPolicyText() {
        // The raw resource is read in full through NetUtils and shown unchanged.
        String privacyPrivacy = NetUtils.readStream(getResources().openRawResource(R.raw.using));
        policyView.setText(privacyPrivacy);
    }

    @Override
    protected void initView() {
        policyView = (TextView) findViewById(R.id.tv_privacy_policy);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadPolicyText();
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new PrivacyPolicyBackListener(this));
    }
}
