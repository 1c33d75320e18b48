/*
 * Confirm listener for NetWorkSetupActivity's router update prompt: a click shows a progress
 * dialog and then starts checkRouterUpdate. A JSONException while building that request is only
 * logged.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.activities.NetWorkSetupActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

public class VersionUpdateConfirmListener implements View.OnClickListener {

    final NetWorkSetupActivity activity;

    public VersionUpdateConfirmListener(NetWorkSetupActivity activity) {
        this.activity = activity;
    }

    /**
     * The router firmware is too old for relay: check for a router update behind a progress
     * dialog.
     */
    @Override
    public void onClick(View v) {
        // The progress dialog goes up first so that it covers the check from the moment the check
        // starts.
        DialogManager.getInstance().showProgressDialog(activity, activity.getResources().getString(R.string.str_check_app_version), true);
        try {
            NetWorkSetupActivity.checkRouterUpdate(activity);
        } catch (JSONException e) {
            Logger.e(activity, "组装请求路由器版本更新Json参数出错");
        }
    }
}
