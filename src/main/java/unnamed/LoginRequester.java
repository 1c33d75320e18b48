/*
 * Sends a login request and, on success, stores the session, user id, optional abnormal-login
 * notice and credentials in the application before notifying the listening Context. login records
 * the credentials and enqueues the request. onResult sorts the reply into a network error, a login
 * error or success.
 */
package unnamed;

import android.content.Context;

import com.galsaza.router.BaseApplication;
import com.galsaza.router.model.entity.AbnormalLoginEntity;
import com.galsaza.util.Logger;
import com.galsaza.util.extend.app.EncryptionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 登录对象
 *
 */
public class LoginRequester extends BaseManager implements ResponseCallback {
	private Context context;
	private LoginListener listener;
	private String account, password;
	
	public LoginRequester(final Context context) {
		this.context = context;
		// The Context must implement LoginListener, or this cast throws ClassCastException.
		this.listener = (LoginListener) context;
	}
	
	
	/**
	 * 开始登录
	 * 
	 * @param loginName
	 * @param loginPwd
	 * @throws JSONException
	 */
	public void login(String loginName, String loginPwd) throws JSONException {
		// Kept so onResult can save them only after the server accepts the login.
		account = loginName;
		password = loginPwd;
		
		JsonApiRequest request = new JsonApiRequest(this);
		request.url = BaseApplication.getInstance().getServerUrl("5013");
		
		JSONObject postBody = new JSONObject();
		postBody.put("cmdid", "5013");
		postBody.put("loginname", loginName);
		// Only the SHA256 digest of the password goes into the request body.
		postBody.put("passwd", EncryptionUtils.SHA256(loginPwd));
		postBody.put("sourceid", NetUtils.getSourceId(context));
		postBody.put("model", NetUtils.getModel());
		postBody.put("model_type", "0");
		postBody.put("location", "");
		
		request.jsonBody = postBody;
		request.type = RequestType.REQUEST_TYPE_LOGIN;
		
		HttpClientManager.getInstance().enqueue(request);
	}
	

	@Override
	public void onResult(ApiMessage msg) {
		ApiResponse response = (ApiResponse) msg;
		
		// Any non-200 status counts as a network error, whatever the body.
		if (response.statusCode != HttpURLConnection.HTTP_OK) {
			listener.onNetworkError();
			return;
		}
		
		switch (response.type) {
		case REQUEST_TYPE_LOGIN:
			JSONObject json;
			
			try {
				json = new JSONObject(response.body);
				
				// For an errcode other than "0", the server's errmsg is passed on and nothing is
				// stored.
				if (!json.getString("errcode").equals("0")) {
					listener.onLoginError(json.getString("errmsg"));
					return;
					
				} else {
					
					if (json.has("abnormal")) {
						// 安全提示
						AbnormalLoginEntity entity = new AbnormalLoginEntity();
						// abnormal is optional, but when it is present both model_code and
						// login_time are required, or parsing fails.
						JSONObject abnormal = json.getJSONObject("abnormal");
						entity.setAbnormalDevice(abnormal.getString("model_code"));
						entity.setAbnormalTime(abnormal.getString("login_time"));
						BaseApplication.getInstance().setAbnormalLoginEntity(entity);
					}
					
					// A missing sessionid or usrid throws before onLoginSuccess, and by then the
					// abnormal entity may already be set.
					BaseApplication.getInstance().setSessionId(json.getString("sessionid"));
					BaseApplication.getInstance().setUserId(json.getString("usrid"));
					
					// 保存当前用户名和密码
					BaseApplication.getInstance().getPreferenceConfig().setString("userName", account);
					BaseApplication.getInstance().getPreferenceConfig().setString("userPass", password);
					
					listener.onLoginSuccess();
				}
			} catch (JSONException e) {
				Logger.e(this, "解析登录返回json参数出错，请查看");
				listener.onLoginError("解析json出错，" + e.getMessage());
				return;
			}
			
			break;

		default:
			break;
		}
	}


}
