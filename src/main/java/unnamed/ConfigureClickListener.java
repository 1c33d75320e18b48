/*
 * Click handler on MainActivity that opens NetWorkSetupActivity, building a fresh Bundle with the
 * flag set to true on every click.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.galsaza.router.MainActivity;
import com.galsaza.router.activities.NetWorkSetupActivity;

public class ConfigureClickListener implements View.OnClickListener {

    final MainActivity activity;

    public ConfigureClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the local network setup from the start screen; NetWorkSetupActivity reads
     * "isFromIndex".
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromIndex", true);
        // This is MainActivity's own three-argument startActivity, not the platform's Intent-based
        // one.
        activity.startActivity(activity, NetWorkSetupActivity.class, bundle);
    }
}
