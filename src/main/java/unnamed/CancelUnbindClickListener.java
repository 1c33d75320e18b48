/*
 * Empty click action for RouterStateActivity's unbind prompt: choosing it sends no request and
 * leaves all state as it was.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.RouterStateActivity;

public class CancelUnbindClickListener implements View.OnClickListener {

    final RouterStateActivity activity;

    public CancelUnbindClickListener(RouterStateActivity activity) {
        this.activity = activity;
    }

    /**
     * Keep the binding: the dialog's negative button closes the dialog after this runs.
     */
    @Override
    public void onClick(View v) {
    }
}
