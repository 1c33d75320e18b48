/*
 * Decides from the router's reply whether setup continues with loadWan() or falls back to
 * requestNetworkType() on the presenter. A transport failure, an errcode other than "0" or a
 * failed MAC check all fall back. With skipMacCheck set, an errcode of "0" goes straight on.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.BaseApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class MacCheckHandler extends AsyncHttpResponseHandler {

    final NetConfigPresenter presenter;

    /**
     * 验证mac地址回调
     *
     * @param skipMacCheck true表示跳过mac校验直接进入下一步、false表示校验路由器mac
     * @param presenter NetConfigPresenter
     */
    MacCheckHandler(NetConfigPresenter presenter, boolean skipMacCheck) {
        this.presenter = presenter;
        this.skipMacCheck = skipMacCheck;
    }

    /**
     * Fixed at construction; when true, the MAC comparisons below are skipped.
     */
    private final boolean skipMacCheck;

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        presenter.requestNetworkType();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        String result = DeviceUtils.bytesToString(bytes);
        try {
            JSONObject json = new JSONObject(result);
            if (!json.getString("errcode").equals("0")) {
                presenter.requestNetworkType();
            } else if (skipMacCheck) {
                presenter.loadWan();
            } else {
                // Starts as true, so a reply without a "mac" key is judged only by the
                // DeviceUtils.getMacAddress comparison below.
                boolean validate = true;
                if (json.has("mac")) {
                    if (json.getString("mac").equals(BaseApplication.getInstance().getMac())) {
                        validate = true;
                    } else {
                        validate = false;
                    }
                }
                // Both values must equal the MAC stored in BaseApplication. For example, a reply
                // mac equal to the stored value still fails if DeviceUtils.getMacAddress(context)
                // returns a different one.
                if (validate && !DeviceUtils.getMacAddress(presenter.context).equals(BaseApplication.getInstance().getMac())) {
                    validate = false;
                }
                if (validate) {
                    presenter.loadWan();
                }else{
                    presenter.requestNetworkType();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error is reported through onNetTypeResult with the exception message and no
            // entity, rather than falling back.
            presenter.view.onNetTypeResult(e.getMessage(), null);
        }
    }
}
