/*
 * Receives the reply to the router bind check started by WifiRegisterPresenter.checkBind and
 * reports it through the presenter's callback. A transport failure becomes onNetworkError and a
 * parsed body yields its errcode and mac. A body that is not JSON or lacks either key yields
 * errcode "-1" with an empty mac.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class CheckBindHandler extends AsyncHttpResponseHandler {

    final WifiRegisterPresenter presenter;

    CheckBindHandler(WifiRegisterPresenter presenter) {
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
            presenter.callback.onCheckBindResult(json.getString("errcode"), json.getString("mac"));
        } catch (JSONException e) {
            Logger.e(this, "解析本地注册wifi json出错：" + e.getMessage());
            presenter.callback.onCheckBindResult("-1", "");
        }
    }


}
