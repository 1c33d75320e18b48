/*
 * Click listener tied to the about screen. onClick is empty, so choosing it leaves the stored
 * login data and the session untouched.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.AboutAppActivity;

public class LogoutCancelListener implements View.OnClickListener {

    final AboutAppActivity activity;

    public LogoutCancelListener(AboutAppActivity activity) {
        this.activity = activity;
    }

    /**
     * Stay logged in: the dialog's negative button closes the dialog after this runs.
     */
    @Override
    public void onClick(View v) {
    }
}
