/*
 * Handles the router's bind-check reply for PromptBindRouterActivity. Only an errcode of "0"
 * stores the router mac in BaseApplication and opens ToBindRouterActivity. A failed request, any
 * other errcode and unreadable JSON all show the same connect-first message through DialogManager.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.activities.PromptBindRouterActivity;
import com.galsaza.router.activities.ToBindRouterActivity;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由器 checkBind 的回复：成功时记下路由器mac并进入绑定页，否则提示先连接路由器的Wi-Fi
 */
public class BindCheckCallback extends AsyncHttpResponseHandler {

    final PromptBindRouterActivity activity;

    public BindCheckCallback(PromptBindRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        promptConnect();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject json = new JSONObject(NetUtils.bytesToString(responseBody));
            // org.json's getString also turns a numeric errcode 0 into "0", so both forms pass.
            if (json.getString("errcode").equals("0")) {
                // The mac is stored before navigating; if "mac" is missing, getString throws first
                // and the user sees the prompt instead.
                BaseApplication.getInstance().setMac(json.getString("mac"));
                activity.startActivity(activity, ToBindRouterActivity.class);
            } else {
                promptConnect();
            }
        } catch (JSONException e) {
            Logger.e(this, "解析路由器绑定检测json出错：" + e.getMessage());
            promptConnect();
        }
    }

    private void promptConnect() {
        DialogManager.getInstance().showMessage(activity, activity.getResources().getString(R.string.str_prompt_connect_first));
    }
}
