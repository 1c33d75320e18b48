/*
 * Confirm action for a router reboot: it calls RouterStateActivity.rebootRouter, and a
 * JSONException from it is only logged under the activity's simple class name, with no message to
 * the user.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.RouterStateActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

public class ContinueRebootClickListener implements View.OnClickListener {

    final RouterStateActivity activity;

    public ContinueRebootClickListener(RouterStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            RouterStateActivity.rebootRouter(activity);
        } catch (JSONException e) {
            Logger.e(activity, "组装重启路由器Json参数出错");
        }
    }
}
