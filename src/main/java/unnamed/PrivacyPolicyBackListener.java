/*
 * Back-button listener for the privacy policy screen; it forwards every click to that activity,
 * where the back behaviour is defined.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.PrivacyPolicyActivity;

public class PrivacyPolicyBackListener implements View.OnClickListener {

    final PrivacyPolicyActivity activity;

    public PrivacyPolicyBackListener(PrivacyPolicyActivity activity) {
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
