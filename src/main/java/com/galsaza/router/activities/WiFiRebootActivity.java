/*
 * Waiting screen shown while the router reboots. It starts an animation on the rebooting image and
 * runs a background task that sleeps for 20 seconds. Back on the UI thread, the task closes every
 * activity and opens the main desktop.
 */
package com.galsaza.router.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;

import unnamed.ImageAnimationUtils;

public class WiFiRebootActivity extends BaseActivity {

    private ImageView rebootingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_reboot);
    }

    @Override
    protected void initView() {
        rebootingImage = (ImageView) findViewById(R.id.iv_rebooting);

        ImageAnimationUtils.startAnimation(rebootingImage);

        RebootWaitTask rebootWaitTask = new RebootWaitTask();
        // The three parameters are ignored by doInBackground.
        rebootWaitTask.execute(null,null,null);
    }

    /**
     * The empty body swallows the back key, so the user cannot leave before the wait ends.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void registerListener() {

    }

    // Waits for the router to reboot, then returns to the desktop
    class RebootWaitTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // This is a fixed 20000 ms delay with no check of the router's state; an interrupt
                // ends it early, and onPostExecute still runs.
                Thread.sleep(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The stack is cleared first, so the desktop ends up as the only screen.
            finishAllActivity();
            startActivity(WiFiRebootActivity.this,MainDesktopActivity.class);
        }
    }
}
