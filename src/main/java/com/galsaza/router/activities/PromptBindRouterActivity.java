/*
 * Shows the prompt screen for binding a router. The back and already-connected buttons each get
 * their own listener object holding this activity. The bind check posts to a fixed router address
 * and hands the reply to a BindCheckCallback that also holds this activity.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;

import unnamed.AlreadyConnectListener;
import unnamed.BindCheckCallback;
import unnamed.HttpClientManager;
import unnamed.PromptBackListener;

public class PromptBindRouterActivity extends BaseActivity {
    private Button alreadyConnectButton; // 已经连接wifi按钮

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        alreadyConnectButton = (Button) findViewById(R.id.btn_already_connect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_bind_router);
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new PromptBackListener(this));
        alreadyConnectButton.setOnClickListener(new AlreadyConnectListener(this));
    }

    private void sendBindCheckRequest() {
        String url = "http://leu.router.example/cgi-bin/luci/;stok=123/vendor/checkBind";

        HttpClientManager.getInstance().getClient().post(url, new BindCheckCallback(this));
    }

    /**
     * Static entry point so that listener or callback classes holding only the activity can start
     * the private bind check.
     */
    public static void sendBindCheckRequestFor(PromptBindRouterActivity activity) {
        activity.sendBindCheckRequest();
    }
}
