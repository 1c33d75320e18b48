/*
 * Back button listener for the Wi-Fi setting screen; each click calls the activity's back() and
 * does nothing else.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.WiFiSettingActivity;

/**
 * |  Summary: 点击返回
 */
public class WiFiSettingBackListener implements View.OnClickListener {

    final WiFiSettingActivity activity;

    public WiFiSettingBackListener(WiFiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.back();
    }
}
