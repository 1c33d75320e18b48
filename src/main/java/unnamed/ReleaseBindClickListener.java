/*
 * Click handler on the router state screen that asks the activity to unbind the router; a JSON
 * error while that request is built is only logged.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.RouterStateActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

public class ReleaseBindClickListener implements View.OnClickListener {

    final RouterStateActivity activity;

    public ReleaseBindClickListener(RouterStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            RouterStateActivity.unbindRouter(activity);
        } catch (JSONException e) {
            Logger.e(activity, "组装解除绑定Json参数出错");
        }
    }
}
