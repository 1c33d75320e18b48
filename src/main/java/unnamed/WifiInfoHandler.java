/*
 * Reads the current Wi-Fi name and key from the router for WifiSettingPresenter.fetchWifiInfo and
 * shows them through the presenter's callback. If the router request fails, it falls back to
 * presenter.requestWifiInfo. That cloud reply reaches showDialog through the presenter's onResult
 * instead of through this handler.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class WifiInfoHandler extends AsyncHttpResponseHandler {

    final WifiSettingPresenter presenter;

    WifiInfoHandler(WifiSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // 本地获取失败时改为向云端请求
        try {
            presenter.requestWifiInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject json = new JSONObject(NetUtils.bytesToString(responseBody));
            String pw = "";
            // An encryption of "none" leaves the password empty. Any other value requires a key
            // field, and if it is missing the code drops into the "-1" branch.
            if (!json.getString("encryption").equals("none")) {
                pw = json.getString("key");
            }

            presenter.callback.showDialog(json.getString("ssid"), pw, json.getString("errcode"));
        } catch (JSONException e) {
            Logger.e(this, "解析wifi信息json出错");
            presenter.callback.showDialog("", "", "-1");
        }
    }
}
