/*
 * Completes form requests from HttpClientManager.sendForm by filling the ApiResponse and passing
 * it to its callback, with no session or server checks.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.net.HttpURLConnection;

class PlainResponseHandler extends AsyncHttpResponseHandler {
    final HttpClientManager manager;
    final ApiResponse response;

    PlainResponseHandler(HttpClientManager manager, ApiResponse apiResponse){
        super();
        this.manager = manager;
        this.response = apiResponse;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        response.message = error.getMessage();
        response.statusCode = statusCode;
        response.callback.onResult(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        response.body = NetUtils.bytesToString(responseBody);
        response.statusCode = HttpURLConnection.HTTP_OK;
        response.callback.onResult(response);
    }
}
