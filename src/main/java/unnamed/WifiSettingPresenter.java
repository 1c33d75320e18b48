/*
 * Reads and changes the Wi-Fi name and password, first over direct router requests and otherwise
 * through cloud API requests. fetchWifiInfo and setWifi send asynchronous router calls whose
 * replies go to WifiInfoHandler and SetWifiHandler. requestWifiInfo and submitWifiSetting enqueue
 * JSON requests tagged with a RequestType, and their replies come back through onResult. Both
 * routes report to the same StatusCallback, using showDialog for reading and showMessage for
 * writing, with "-1" meaning an unreadable reply.
 */
package unnamed;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.galsaza.router.BaseApplication;
import com.galsaza.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class WifiSettingPresenter extends BaseManager implements ResponseCallback
{
    private AsyncHttpClient client;
    StatusCallback callback;

    private Context context;

    /**
     * The context itself must implement StatusCallback, or the cast throws ClassCastException. The
     * shared client is fetched once here and reused by both router calls.
     */
    public WifiSettingPresenter(Context context) {
        this.context = context;
        callback = (StatusCallback) context;
        client = HttpClientManager.getInstance().getClient();
    }


    public void fetchWifiInfo() {
        client.post("http://router.example/cgi-bin/luci/;stok=123/vendor/getWifi", new WifiInfoHandler(this));
    }


    public void setWifi(String ssid, String password) {
        RequestParams params = new RequestParams();
        // This router call and submitWifiSetting fix the same encryption mode, so a password set
        // either way uses it.
        params.put("encryption", "psk-mixed+ccmp");
        params.put("password", password);
        params.put("ssid", ssid);
        client.post("http://router.example/cgi-bin/luci/;stok=123/vendor/setWifi", params, new SetWifiHandler(this));
    }



    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response = (ApiResponse) message;

        // Any non-200 status asks the callback to retry and skips parsing, whatever the request
        // type was.
        if (response.statusCode != HttpURLConnection.HTTP_OK)	{
            Logger.e(this, "网络请求不通");
            callback.onRetry();
            return;
        }

        switch (response.type)
        {
            case REQUEST_TYPE_REQUEST_WIFI_INFO:  {
                try {
                    JSONObject json = new JSONObject(response.body);
                    // Unlike the router reply read by WifiInfoHandler, the cloud reply nests ssid,
                    // encryption and key under info, while errcode stays at the top level.
                    JSONObject info = json.getJSONObject("info");
                    String pw = "";
                    if (!info.getString("encryption").equals("none")) {
                        pw = info.getString("key");
                    }

                    callback.showDialog(info.getString("ssid"), pw, json.getString("errcode"));
                } catch (JSONException e) {
                    Logger.e(this, "解析云端wifi信息json出错");
                    callback.showDialog("", "", "-1");
                }
                break;
            }
            case REQUEST_TYPE_SUBMIT_WIFI_SETTING: {
                try {
                    JSONObject json = new JSONObject(response.body);
                    callback.showMessage(json.getString("errcode"));
                } catch (JSONException e) {
                    Logger.e(this, "解析云端wifi设置信息json出错");
                    callback.showMessage("-1");
                }
                break;
            }
            default:
                break;
        }
    }





    /**
     * 请求wifi信息
     * @throws JSONException
     */
    public void requestWifiInfo() throws JSONException   {
        // Cloud fallback used by WifiInfoHandler when the router cannot be reached. The same cmdid
        // string picks the server URL and goes in the body.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("1103");
        request.type = RequestType.REQUEST_TYPE_REQUEST_WIFI_INFO;

        JSONObject obj = new JSONObject();
        obj.put("cmdid", "1103");
        obj.put("sessionid", BaseApplication.getInstance().getSessionId());
        obj.put("sourceid", NetUtils.getSourceId(context));
        obj.put("deviceid", BaseApplication.getInstance().getStoredDeviceId());
        request.jsonBody = obj;
        HttpClientManager.getInstance().enqueue(request);
    }



    /**
     * Its reply is tagged REQUEST_TYPE_SUBMIT_WIFI_SETTING, so onResult forwards its errcode to
     * showMessage.
     */
    public void submitWifiSetting(String ssid, String key) throws JSONException {
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("2200");
        request.type = RequestType.REQUEST_TYPE_SUBMIT_WIFI_SETTING;

        JSONObject obj = new JSONObject();
        obj.put("cmdid", "2200");
        obj.put("sessionid", BaseApplication.getInstance().getSessionId());
        obj.put("sourceid", NetUtils.getSourceId(context));
        obj.put("deviceid", BaseApplication.getInstance().getStoredDeviceId());
        obj.put("encryption", "psk-mixed+ccmp");
        obj.put("ssid", ssid);
        obj.put("key", key);
        request.jsonBody = obj;
        HttpClientManager.getInstance().enqueue(request);
    }

}
