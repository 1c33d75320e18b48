/*
 * Receives the router's reply to WifiSettingPresenter.setWifi and turns it into a single
 * showMessage call on the presenter's callback. A parsed body passes its errcode through
 * unchanged. A transport failure and a body without valid JSON or an errcode key both report "-1",
 * so the callback cannot tell these two apart.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SetWifiHandler extends AsyncHttpResponseHandler {

    final WifiSettingPresenter presenter;

    SetWifiHandler(WifiSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        presenter.callback.showMessage("-1");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject json = new JSONObject(NetUtils.bytesToString(responseBody));
            presenter.callback.showMessage(json.getString("errcode"));
        } catch (JSONException e) {
            Logger.e(this, "解析设置Wifi参数失败");
            presenter.callback.showMessage("-1");
        }
    }
}
