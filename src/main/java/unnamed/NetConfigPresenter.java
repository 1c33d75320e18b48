/*
 * Reads the current WAN setup from the cloud and submits PPPoE, static-IP, DHCP and binding
 * requests to the router. requestNetworkType goes through HttpClientManager's queue, so its result
 * comes back to onResult, which parses it and reports to the view. The other calls post straight
 * to the shared AsyncHttpClient and leave their results to handler classes built with this
 * presenter. The view passed to the constructor must implement NetConfigListener and be either a
 * Fragment or a Context.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.manager.netconfigure.NetTypePPPoEEntity;
import com.galsaza.router.manager.netconfigure.NetTypeStaticIpEntity;
import com.galsaza.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class NetConfigPresenter extends BaseManager implements ResponseCallback {
    /**
     * Receives every result from onResult; it is the object passed to the constructor, cast to
     * NetConfigListener.
     */
    NetConfigListener view;
    /**
     * Taken from the singleton at construction, so every direct post here shares its connection
     * limit, timeouts and SSL setup.
     */
    private AsyncHttpClient client = HttpClientManager.getInstance().getClient();
    /**
     * Supplies sourceid. For a Fragment it is the hosting activity, which getActivity returns as
     * null if the fragment is not attached at construction.
     */
    Context context;
    /**
     * A Fragment supplies its activity as the context; anything else is cast to Context. A view
     * that is neither, or that does not implement NetConfigListener, throws ClassCastException.
     */
    public NetConfigPresenter(Object view) {
        if (view instanceof Fragment) {
            context = ((Fragment)view).getActivity();
        }
        else {
            context = (Context)view;
        }
        this.view = (NetConfigListener)view;
    }

    /**
     * Builds the cmdid 1101 body with the session, source and device ids. HttpClientManager adds
     * the common fields and sends it, and the reply arrives in onResult as
     * REQUEST_TYPE_NET_WORK_TYPE. A JSONException while building is reported to the view as the
     * message, with a null entity.
     */
    public void requestNetworkType() {
        try {
            JsonApiRequest request = new JsonApiRequest(this);
            request.url = BaseApplication.getInstance().getServerUrl("1101");
            request.type = RequestType.REQUEST_TYPE_NET_WORK_TYPE;
            JSONObject json = new JSONObject();
            json.put("cmdid", "1101");
            json.put("sessionid", BaseApplication.getInstance().getSessionId());
            json.put("sourceid", NetUtils.getSourceId(context));
            json.put("deviceid", BaseApplication.getInstance().getStoredDeviceId());
            request.jsonBody = json;
            HttpClientManager.getInstance().enqueue(request);
        } catch (JSONException e) {
            view.onNetTypeResult(e.getMessage(), null);
        }
    }


    /**
     * Posts the credentials as form fields directly to the router, bypassing the queue and the
     * common fields; PppoeSetHandler receives the outcome.
     */
    public void submitPppoe(String username, String password) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);

        client.post("http://router.example/cgi-bin/luci/;stok=123/siglife/setPPPoe",
                params, new PppoeSetHandler(this)
        );
    }

    /**
     * Sends the four values as form fields directly to the router; StaticIpSetHandler receives the
     * outcome.
     */
    public void submitStaticIp(String ipAddr, String netmask, String dns, String gateway) {
        RequestParams params = new RequestParams();
        params.put("ipaddr", ipAddr);
        params.put("netmask", netmask);
        params.put("dns", dns);
        params.put("gateway", gateway);
        client.post("http://router.example/cgi-bin/luci/;stok=123/siglife/setStatic",
                params, new StaticIpSetHandler(this)
        );
    }

    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response = (ApiResponse) message;
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            view.onNetTypeResult(response.message, null);
        }
        else {
            switch (response.type) {
                case REQUEST_TYPE_NET_WORK_TYPE:
                    try {
                        JSONObject json = new JSONObject(response.body);
                        String errcode = json.getString("errcode");
                        if (errcode.equals("0")) {
                            json = json.getJSONObject("info");
                            String proto = json.getString("proto");
                            // "pppoe" yields a PPPoE entity and "static" a static-IP entity. Any
                            // other proto, say "dhcp", reaches the view as ("dhcp", null).
                            switch (proto) {
                                case "pppoe":
                                    NetTypePPPoEEntity pppoeEntity = new NetTypePPPoEEntity();
                                    pppoeEntity.setPassword(json.getString("password"));
                                    pppoeEntity.setUsername(json.getString("username"));
                                    view.onNetTypeResult(proto, pppoeEntity);
                                    break;
                                case "static":
                                    NetTypeStaticIpEntity staticIpEntity = new NetTypeStaticIpEntity();
                                    staticIpEntity.setIpAddr(json.getString("ipaddr"));

                                    staticIpEntity.setDns(json.getString("dns"));
                                    staticIpEntity.setGateway(json.getString("gateway"));
                                    staticIpEntity.setNetmask(json.getString("netmask"));
                                    view.onNetTypeResult(proto, staticIpEntity);
                                    break;
                                default:
                                    view.onNetTypeResult(proto, null);
                                    break;
                            }
                        }
                        else {
                            view.onNetTypeResult(json.getString("errmsg"), null);
                        }
                    } catch (JSONException e) {
                        Logger.e(this, "解析云端获取网络类型json参数失败");
                        view.onNetTypeResult(e.getMessage(), null);
                    }
                    break;
            }
        }
    }

    /**
     * Posts with no body; the flag is only handed to MacCheckHandler.
     */
    public void checkBind(boolean skipMacCheck) {
        client.post("http://router.example/cgi-bin/luci/;stok=123/siglife/checkBind",
                new MacCheckHandler(this, skipMacCheck)
        );
    }

    /**
     * Reads the WAN settings from the router itself rather than through the queued cloud request;
     * NetTypeHandler gets the reply.
     */
    public void loadWan() {
        client.post("http://router.example/cgi-bin/luci/;stok=123/siglife/getWan",
                new NetTypeHandler(this)
        );
    }

    /**
     * Posts with no parameters; DhcpSetHandler gets the reply.
     */
    public void setDhcp() {
        client.post("http://router.example/cgi-bin/luci/;stok=123/siglife/setDhcp", new DhcpSetHandler(this));
    }
}
