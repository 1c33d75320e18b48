/*
 * Shows a rotating image while the router restarts and blocks the back key during the wait. A
 * background task waits 60 seconds, then calls finishAllActivity and opens the main desktop.
 */
package com.galsaza.router.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;

import unnamed.ImageAnimationUtils;

public class RouterRebootActivity extends BaseActivity {
    private ImageView rebootImage; // 重启动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_reboot);
    }

    @Override
    protected void initView() {
        rebootImage = (ImageView) findViewById(R.id.iv_rebooting);

        ImageAnimationUtils.startRotation(rebootImage);
        // The three nulls fill the varargs parameter, which doInBackground never reads.
        new RebootWaitTask().execute(null, null, null);
    }

    @Override
    protected void registerListener() {
    }

    /**
     * 路由器重启等待
     */
    class RebootWaitTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // This fixed 60000 ms wait is the only thing that sets how long the screen stays.
                // An interrupt ends it early, and onPostExecute still runs because null is
                // returned either way.
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after the wait, so it can finish activities and start the next
            // screen.
            super.onPostExecute(o);
            finishAllActivity();
            startActivity(RouterRebootActivity.this, MainDesktopActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        // 重启期间屏蔽返回键
    }
}
