/*
 * Handles the router's reply to a PPPoE connection-setting request and passes it to the
 * presenter's view as an error code and message.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PppoeSetHandler extends AsyncHttpResponseHandler {

    final NetConfigPresenter presenter;

    PppoeSetHandler(NetConfigPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        Logger.e(this, throwable.getMessage());
        // Request failures reach the view as code "-1" with the throwable's message.
        presenter.view.onNetConfigResult("-1", throwable.getMessage());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        String result = DeviceUtils.bytesToString(bytes);
        try {
            JSONObject json = new JSONObject(result);
            // errcode and errmsg are forwarded as the router sent them; an unparsable body or an
            // absent key is caught and reported as "-1".
            presenter.view.onNetConfigResult(json.getString("errcode"), json.getString("errmsg"));
        } catch (JSONException e) {
            Logger.e(this, "解析设置PPPoE上网方式json参数错误");
            presenter.view.onNetConfigResult("-1", e.getMessage());
        }
    }
}
