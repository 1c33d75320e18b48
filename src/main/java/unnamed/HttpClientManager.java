/*
 * Sends the app's HTTP requests through one shared AsyncHttpClient and routes each result back to
 * the request's ResponseCallback. Callers build a JsonApiRequest or FormApiRequest and pass it to
 * enqueue, which stores it in pendingRequests, takes one out and dispatches it by type. JSON
 * bodies get common fields added and go out with SessionResponseHandler; form requests go out with
 * PlainResponseHandler. Each send copies callback, tag and type into a fresh ApiResponse that the
 * handler fills in. setContext must be called before sending JSON or showing the relogin dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpClient;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例的HttpClientManager 负责所有HTTP请求的发送以及结果回调
 */
public class HttpClientManager extends BaseManager
        implements LoadBalancingRequester.LoadBalancingCallback {
    /**
     * Set through setContext. sendJson posts with it, and showReloginDialog and
     * ReloginClickListener dereference it, so it must be set before they run.
     */
    Context context;
    /**
     * Requests waiting to be dispatched, guarded by the instance lock through the synchronized
     * methods.
     */
    private Vector<ApiRequest> pendingRequests = new Vector<>();
    /**
     * Shared by every caller, including NetConfigPresenter; it is created once, in getClient.
     */
    private static AsyncHttpClient client;
    private static HttpClientManager instance;
    /**
     * Built once and reused, so repeated session errors show one dialog rather than a stack of
     * them.
     */
    private AlertDialog reloginDialog;
    // 服务器地址集群管理
    LoadBalancingRequester serverUrlManager = new LoadBalancingRequester(this);

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private HttpClientManager() {

    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    /**
     * 添加发送http 的公共参数
     */
    private JSONObject addCommonParams(JSONObject json) {
        // Adds transid, cmdtype, isencrypted, placecode, authid and appid to the caller's object
        // in place and returns that same object.
        final BaseApplication baseApplication = BaseApplication.getInstance();
        try {
            json.put("transid", BaseApplication.getInstance().getHttpTransid());
            json.put("cmdtype", "1");
            json.put("isencrypted", "0");
            json.put("placecode", "00");
            json.put("authid", baseApplication.getStoredUserId());

            json.put("appid", "3");
        } catch (JSONException e) {
            Logger.e(this, "组装http公共参数JSONObject出错");
        }

        // Advances the transaction id after it has been written, so the next request gets a new
        // one. This also happens when a put failed.
        baseApplication.increaseTransid();
        return json;
    }

    /**
     * 执行json http 请求
     */
    private synchronized void sendJson(ApiRequest r) throws UnsupportedEncodingException {
        // Stays null unless the request is a JsonApiRequest; enqueue only routes JsonApiRequest
        // here.
        StringEntity stringEntity = null;
        ApiResponse apiResponse = new ApiResponse();
        if (r instanceof JsonApiRequest) {
            JsonApiRequest request = (JsonApiRequest) r;
            // A request without a body still gets one, so the common fields can be added.
            if (request.jsonBody == null) {
                request.jsonBody = new JSONObject();
            }
            request.jsonBody = addCommonParams(request.jsonBody);
            // Encodes the body as UTF-8, matching the content type set below.
            stringEntity = new StringEntity(request.jsonBody.toString(), "utf-8");
        }

        assert stringEntity != null;
        stringEntity.setContentType("application/json; charset=UTF-8");
        stringEntity.setContentEncoding("UTF-8");
        // Copying callback, tag and type lets the handler report the result without holding the
        // request.
        apiResponse.callback = r.callback;
        apiResponse.tag = r.tag;
        apiResponse.type = r.type;

        getClient().post(context, r.url, stringEntity, "application/json",
                new SessionResponseHandler(
                        this,
                        apiResponse));
    }

    /**
     * 保存请求到集合并发送
     *
     * @param request
     */
    public synchronized void enqueue(ApiRequest request) {
        // Queues the request under the instance lock, then dispatches one pending request right
        // away by its concrete type. Types other than JsonApiRequest and FormApiRequest are taken
        // out but not sent.
        pendingRequests.add(request);
        if (hasPending()) {
            ApiRequest r = pollNext();
            if (r instanceof JsonApiRequest) {
                try {
                    sendJson(r);
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only logged, so the callback is never called for that
                    // request.
                    Logger.e(this, "StringEntity未知错误");
                }
            } else if (r instanceof FormApiRequest) {
                sendForm(r);
            }
        }
    }

    private SSLSocketFactory buildSslSocketFactory() {
        // 使用系统默认的证书校验与主机名校验
        return SSLSocketFactory.getSocketFactory();
    }

    private synchronized void sendForm(ApiRequest r) {
        // The cast requires a FormApiRequest; enqueue only calls this for that type.
        FormApiRequest request = (FormApiRequest) r;
        ApiResponse response = new ApiResponse();
        response.callback = request.callback;
        response.tag = request.tag;
        response.type = request.type;
        // Posts the form params without common fields or session checks; PlainResponseHandler
        // completes the response.
        getClient().post(request.url, request.params, new PlainResponseHandler(this, response));
    }

    private synchronized boolean hasPending() {
        return pendingRequests.size() > 0;
    }

    private synchronized ApiRequest pollNext() {
        ApiRequest request = null;
        if (pendingRequests.size() > 0) {
            request = pendingRequests.lastElement();
            pendingRequests.remove(0);
        }
        return request;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 返回共享的http客户端
     */
    public AsyncHttpClient getClient() {
        // Configured once on first use: at most 10 connections, 10-second connect and response
        // timeouts, and a Connection: close header so sockets are not reused between requests.
        if (client == null) {
            client = new AsyncHttpClient();
            client.setMaxConnections(10);
            client.setConnectTimeout(10000);
            client.setTimeout(10000);
            client.setSSLSocketFactory(buildSslSocketFactory());
            client.addHeader("Connection", "close");
        }
        return client;
    }

    /**
     * 生成并显示重新登录对话框
     */
    final void showReloginDialog() {
        // Built only once. Its texts come from string resources, and it cannot be cancelled, so
        // the user can only confirm.
        if (reloginDialog == null) {
            reloginDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getResources().getString(R.string.str_relogin))
                    .setMessage(context.getResources().getString(R.string.str_session_timeout))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.str_sure),
                            new ReloginClickListener(this))
                    .create();
            // The system alert window type lets the dialog show outside an activity window; on
            // Android this needs the SYSTEM_ALERT_WINDOW permission.
            reloginDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Avoids a second show call while the dialog is already on screen.
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
        }
    }

    @Override
    public void onBalanced(String ip, String port) {
        // Passes the balanced ip and port to BaseApplication.setServerUrl. SessionResponseHandler
        // starts this balancing after a JSON request fails.
        BaseApplication.getInstance().setServerUrl(ip, port);
    }

    @Override
    public void onBalanceFailed() {
    }
}
