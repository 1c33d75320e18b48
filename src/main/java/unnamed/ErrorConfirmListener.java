/*
 * Click listener tied to a password input screen. onClick has an empty body, so pressing the
 * button changes nothing in the activity.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.RegisterInputPassActivity;

public class ErrorConfirmListener implements View.OnClickListener {

    final RegisterInputPassActivity activity;

    public ErrorConfirmListener(RegisterInputPassActivity activity) {
        this.activity = activity;
    }

    /**
     * Network error dialog's OK button: the dialog closes itself after this runs.
     */
    @Override
    public void onClick(View v) {
    }
}
