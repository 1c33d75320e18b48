/*
 * Button listener for PromptBindRouterActivity that passes its activity to the static
 * sendBindCheckRequestFor on every click.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.PromptBindRouterActivity;

public class AlreadyConnectListener implements View.OnClickListener {

    final PromptBindRouterActivity activity;

    public AlreadyConnectListener(PromptBindRouterActivity activity) {
        this.activity = activity;
    }

    /**
     * The user says the phone is on the router's Wi-Fi: the bind check is sent to the router.
     */
    @Override
    public void onClick(View v) {
        PromptBindRouterActivity.sendBindCheckRequestFor(activity);
    }
}
