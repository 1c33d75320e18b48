/*
 * Parses the router's current connection type and hands it to the presenter's view, with a
 * settings entity for static IP or PPPoE. The first argument of onNetTypeResult carries the proto
 * on success. When errcode is not "0", it carries the errmsg instead, with a null entity. A
 * transport failure makes no view call and goes back to presenter.requestNetworkType().
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.manager.netconfigure.NetTypePPPoEEntity;
import com.galsaza.router.manager.netconfigure.NetTypeStaticIpEntity;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络类型回调
 */
class NetTypeHandler extends AsyncHttpResponseHandler {

    /**
     * Presenter that receives the result; its view is notified directly through presenter.view.
     */
    final NetConfigPresenter presenter;

    NetTypeHandler(NetConfigPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        presenter.requestNetworkType();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        try {
            String result = DeviceUtils.bytesToString(bytes);
            JSONObject json = new JSONObject(result);
            if (!json.getString("errcode").equals("0")) {
                presenter.view.onNetTypeResult(json.getString("errmsg"), null);
            } else {
                // From here on only the nested "info" object is read, because json is rebound to
                // it.
                json = json.getJSONObject("info");
                String type = json.getString("proto");
                // Example: {"errcode":"0","info":{"proto":"dhcp"}} takes the default branch and
                // calls onNetTypeResult("dhcp", null).
                switch (type) {
                    case "static"://静态ip上网方式
                        NetTypeStaticIpEntity staticIpEntity = new NetTypeStaticIpEntity();
                        // All four fields are required. A missing one throws before the view is
                        // called, so no partial entity is delivered.
                        staticIpEntity.setIpAddr(json.getString("ipaddr"));
                        staticIpEntity.setDns(json.getString("dns"));
                        staticIpEntity.setGateway(json.getString("gateway"));
                        staticIpEntity.setNetmask(json.getString("netmask"));
                        presenter.view.onNetTypeResult(type, staticIpEntity);
                        break;
                    case "pppoe"://PPPOE上网方式
                        NetTypePPPoEEntity pppoEntity = new NetTypePPPoEEntity();
                        // Both credentials must be present, or the catch reports the parse error
                        // instead.
                        pppoEntity.setPassword(json.getString("password"));
                        pppoEntity.setUsername(json.getString("username"));
                        presenter.view.onNetTypeResult(type, pppoEntity);
                        break;
                    // Any other proto is passed through with no entity.
                    default:
                        presenter.view.onNetTypeResult(type, null);
                        break;
                }
            }
        } catch (JSONException e) {
            // Missing keys also end up here; the view gets the parse error in the type slot.
            Logger.e(this, "解析网络类型参数失败");
            presenter.view.onNetTypeResult(e.getMessage(), null);
        }
    }
}
