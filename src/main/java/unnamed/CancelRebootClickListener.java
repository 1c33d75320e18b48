/*
 * Empty click action for RouterStateActivity's reboot prompt: choosing it sends no request and
 * changes no state.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.RouterStateActivity;

public class CancelRebootClickListener implements View.OnClickListener {

    final RouterStateActivity activity;

    public CancelRebootClickListener(RouterStateActivity activity) {
        this.activity = activity;
    }

    /**
     * Do not reboot: the dialog's negative button closes the dialog after this runs.
     */
    @Override
    public void onClick(View v) {
    }
}
