/*
 * Runs one router state poll for a RouterStateActivity: execute hands the stored activity to
 * pollRouterState, and a JSONException while building the request is logged and swallowed, so
 * execute never throws it.
 */
package unnamed;

import com.galsaza.router.activities.RouterStateActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

/**
 * |  Summary: 路由器状态页定时请求状态
 */
public class RouterStateRequestTask extends RequestBuilder {

    final RouterStateActivity activity;

    public RouterStateRequestTask(RouterStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            RouterStateActivity.pollRouterState(activity);
        } catch (JSONException e) {
            Logger.e(this, "组装获取路由器状态Json参数失败");
        }
    }
}
