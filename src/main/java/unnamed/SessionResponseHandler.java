/*
 * Completes JSON requests sent by HttpClientManager.sendJson. It fills the ApiResponse and hands
 * it to the request's callback. It also watches for an expired session and for failures that call
 * for a new server address.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Http 请求返回数据 处理类
 * */
class SessionResponseHandler extends AsyncHttpResponseHandler {
    final HttpClientManager manager;
    final ApiResponse response;

    SessionResponseHandler(HttpClientManager manager, ApiResponse apiResponse){
        super();
        this.manager = manager;
        this.response = apiResponse;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        response.message = error.getMessage();
        response.statusCode = statusCode;
        response.callback.onResult(response);

        try {
            manager.serverUrlManager.requestBalancing("0001", NetUtils.getSourceId(manager.context));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String body = NetUtils.bytesToString(responseBody);
        try {
            JSONObject json = new JSONObject(body);
            String errorCode = json.getString("errcode");
            if (errorCode.equals("200") || errorCode.equals("24")) {
                manager.showReloginDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        response.body = body;
        response.statusCode = HttpURLConnection.HTTP_OK;
        response.callback.onResult(response);
    }
}
