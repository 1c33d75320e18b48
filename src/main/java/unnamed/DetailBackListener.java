/*
 * Back-button listener for the Wi-Fi detail screen; it keeps the activity passed in and forwards
 * every click to it, so all back behaviour is defined in that activity.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.RegisterWiFiDetailActivity;

public class DetailBackListener implements View.OnClickListener {

    final RegisterWiFiDetailActivity activity;

    public DetailBackListener(RegisterWiFiDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The back button delegates to the activity's back() handling.
     */
    @Override
    public void onClick(View v) {
        activity.back();
    }
}
