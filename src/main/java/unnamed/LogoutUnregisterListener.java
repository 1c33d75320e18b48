/*
 * Logout click handler for the about screen. It clears the stored password and the in-memory
 * session, then rebuilds the screen stack around the logon screen.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.AboutAppActivity;
import com.galsaza.router.activities.LogonActivity;

public class LogoutUnregisterListener implements View.OnClickListener {

    final AboutAppActivity activity;

    public LogoutUnregisterListener(AboutAppActivity activity) {
        this.activity = activity;
    }

    /**
     * Forgets the stored password and the session, so the next start goes to logon instead of
     * logging in again. The user name is kept.
     */
    @Override
    public void onClick(View v) {
        activity.getPreferenceConfig().setString("userPass", "");
        activity.getBaseApplication().setSessionId("");
        // Finishing every screen before starting logon leaves logon as the only screen in the
        // stack.
        activity.finishAllActivity();
        activity.startActivity(activity, LogonActivity.class);
    }
}
