/*
 * Back-button listener for the bind-router prompt screen; every click is forwarded to that
 * activity's back().
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.PromptBindRouterActivity;

public class PromptBackListener implements View.OnClickListener {

    final PromptBindRouterActivity activity;

    public PromptBackListener(PromptBindRouterActivity activity) {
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
