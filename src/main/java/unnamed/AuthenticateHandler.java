/*
 * Reply handler for WifiRegisterPresenter's authentication request. It holds the registration
 * values given to its constructor until the asynchronous reply arrives, then forwards them with
 * the returned user_id to presenter.submitRegister. A failed request calls
 * callback.onNetworkError, and an unreadable reply calls onRegisterResult("-1").
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 测速平台认证回复：取出 user_id 后向云端提交宽带注册信息
 */
class AuthenticateHandler extends AsyncHttpResponseHandler {

    /**
     * Provides both the next request, submitRegister, and the callback that receives every outcome
     * of this handler.
     */
    final WifiRegisterPresenter presenter;
    final String cityId;
    final String cityName;
    final String provName;
    final String operatorId;
    final String operatorName;
    final String bandWidthId;
    final String bandWidth;
    final String mac;
    final String districtId;
    final String districtName;
    final String pppoe;
    final String phone;

    AuthenticateHandler(WifiRegisterPresenter presenter, String cityId, String cityName, String provName,
                        String operatorId, String operatorName, String bandWidthId, String bandWidth,
                        String mac, String districtId, String districtName, String pppoe, String phone) {
        this.presenter = presenter;
        this.cityId = cityId;
        this.cityName = cityName;
        this.provName = provName;
        this.operatorId = operatorId;
        this.operatorName = operatorName;
        this.bandWidthId = bandWidthId;
        this.bandWidth = bandWidth;
        this.mac = mac;
        this.districtId = districtId;
        this.districtName = districtName;
        this.pppoe = pppoe;
        this.phone = phone;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        presenter.callback.onNetworkError();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject json = new JSONObject(NetUtils.bytesToString(responseBody));
            // If user_id is missing, getString throws, which leads to the JSONException branch
            // instead of a submission without an id.
            String userId = json.getString("user_id");
            presenter.submitRegister(userId, cityId, cityName, provName, operatorId, operatorName,
                    bandWidthId, bandWidth, mac, districtId, districtName, pppoe, phone);
        } catch (JSONException e) {
            Logger.e(this, "解析测速平台认证json出错：" + e.getMessage());
            // Both catch branches report the same "-1", so the callback cannot tell a parse error
            // from an encoding error; only the log message differs.
            presenter.callback.onRegisterResult("-1");
        } catch (UnsupportedEncodingException e) {
            Logger.e(this, "提交宽带注册信息编码出错：" + e.getMessage());
            presenter.callback.onRegisterResult("-1");
        }
    }
}
