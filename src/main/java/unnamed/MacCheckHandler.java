package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.BaseApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the MAC check response and decides whether to go on to loadWan or request the network
 * type again.
 */
class MacCheckHandler extends AsyncHttpResponseHandler {

    final NetConfigPresenter callback;

    /**
     * 验证mac地址回调
     *
     * @param skipMacCheck true表示跳过mac校验直接进入下一步、false表示校验路由器mac
     * @param callback NetConfigPresenter
     */
    MacCheckHandler(NetConfigPresenter callback, boolean skipMacCheck) {
        this.callback = callback;
        this.skipMacCheck = skipMacCheck;
    }

    private final boolean skipMacCheck;

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        callback.requestNetworkType();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        String result = DeviceUtils.bytesToString(bytes);
        try {
            JSONObject json = new JSONObject(result);
            if (!json.getString("errcode").equals("0")) {
                callback.requestNetworkType();
            } else if (skipMacCheck) {
                callback.loadWan();
            } else {
                // A response without a "mac" key counts as a match. The phone's own MAC must still
                // equal the stored one.
                boolean validate = true;
                if (json.has("mac")) {
                    if (json.getString("mac").equals(BaseApplication.getInstance().getMac())) {
                        validate = true;
                    } else {
                        validate = false;
                    }
                }
                if (validate && !DeviceUtils.getMacAddress(callback.context).equals(BaseApplication.getInstance().getMac())) {
                    validate = false;
                }
                if (validate) {
                    callback.loadWan();
                }else{
                    // Any mismatch falls back to requesting the network type.
                    callback.requestNetworkType();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception message is passed in the type slot with a null entity.
            callback.view.onNetTypeResult(e.getMessage(), null);
        }
    }
}
