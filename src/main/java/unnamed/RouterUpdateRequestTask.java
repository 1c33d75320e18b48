/*
 * A RequestBuilder task whose execute polls router update progress through RouterUpdateActivity; a
 * JSONException while building the request is logged, and that poll is skipped.
 */
package unnamed;

import com.galsaza.router.activities.RouterUpdateActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

/**
 * |  Summary: 路由器更新请求服务
 */
public class RouterUpdateRequestTask extends RequestBuilder {

    final RouterUpdateActivity activity;

    public RouterUpdateRequestTask(RouterUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            RouterUpdateActivity.pollUpdateProgress(activity);
        } catch (JSONException e) {
            Logger.e(this, "组装请求更新json参数出错");
        }
    }
}
