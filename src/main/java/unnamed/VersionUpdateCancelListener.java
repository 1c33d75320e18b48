/*
 * Negative button listener for NetWorkSetupActivity's router update prompt; onClick is empty, so
 * declining starts no check.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.NetWorkSetupActivity;

public class VersionUpdateCancelListener implements View.OnClickListener {

    final NetWorkSetupActivity activity;

    public VersionUpdateCancelListener(NetWorkSetupActivity activity) {
        this.activity = activity;
    }

    /**
     * No router update check: the dialog's negative button closes the dialog after this runs.
     */
    @Override
    public void onClick(View v) {
    }
}
