/*
 * Receives the router's reply to WifiRegisterPresenter.setSpeedtest and reports it as
 * onRegisterResult with the body's errcode, or "-1" when the body is not JSON or lacks errcode. A
 * transport failure goes to onNetworkError instead, so only a reply that actually arrived produces
 * a register result.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitRegisterHandler extends AsyncHttpResponseHandler {

    final WifiRegisterPresenter presenter;

    SubmitRegisterHandler(WifiRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        presenter.callback.onNetworkError();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject json = new JSONObject(NetUtils.bytesToString(responseBody));
            presenter.callback.onRegisterResult(json.getString("errcode"));
        } catch (JSONException e) {
            Logger.e(this, "解析本地注册wifi json出错：" + e.getMessage());
            presenter.callback.onRegisterResult("-1");
        }
    }


}
