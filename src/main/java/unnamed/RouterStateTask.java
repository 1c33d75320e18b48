/*
 * A RequestBuilder task whose execute triggers the router-state request on the given
 * FragmentRouterState; a JSONException while building the request parameters is only logged.
 */
package unnamed;

import com.galsaza.router.fragment.FragmentRouterState;
import com.galsaza.util.Logger;

import org.json.JSONException;

/**
 * |  Summary: 主页路由器状态请求触发
 */
public class RouterStateTask extends RequestBuilder {

    final FragmentRouterState fragment;

    public RouterStateTask(FragmentRouterState fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        try {
            FragmentRouterState.triggerRouterState(fragment);
        } catch (JSONException e) {
            Logger.e(this, "组装获取路由器状态Json参数失败");
        }
    }
}
