/*
 * Back-button listener for the Wi-Fi register screen; every click is handed to that activity's
 * back().
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.RegisterWiFiActivity;

public class RegisterWiFiBackListener implements View.OnClickListener {

    final RegisterWiFiActivity activity;

    public RegisterWiFiBackListener(RegisterWiFiActivity activity) {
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
