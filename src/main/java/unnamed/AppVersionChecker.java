/*
 * Asks the server whether a newer app version exists and reports the answer to the Context that
 * started the check. checkVersion binds that Context as the listener and posts a JSON body
 * carrying the installed version name. onResult later maps the response to onCheckFailed on an
 * HTTP or parse failure, or to onCheckResult otherwise.
 */
package unnamed;

import android.content.Context;

import com.galsaza.router.BaseApplication;
import com.galsaza.router.model.entity.AppUpdateEntity;
import com.galsaza.util.AndroidVersionCheckUtils;
import com.galsaza.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 版本检查器
 *
 */
public class AppVersionChecker extends BaseManager implements ResponseCallback {
	
	
	private AppUpdateListener listener;
	
	
	private void bindListener(Context context) {
		// The Context must implement AppUpdateListener, otherwise this cast throws
		// ClassCastException before any request is sent.
		listener = (AppUpdateListener) context;
	}
	
	
	/**
	 * 检查APP版本
	 */
	public void checkVersion(Context context) throws JSONException {
		bindListener(context);
		String version = AndroidVersionCheckUtils.getVersionName(context);
		JsonApiRequest request = new JsonApiRequest(this);
		request.url = BaseApplication.getInstance().getServerUrl("5111");
		// onResult only parses responses carrying this type.
		request.type = RequestType.REQUEST_TYPE_APP_VERSION_CHECK;
		
		JSONObject postBody = new JSONObject();
		postBody.put("cmdid", "5111");
		postBody.put("sourceid", NetUtils.getSourceId(context));
		
		postBody.put("ostype", "1");
		postBody.put("versiontype", "0");
		postBody.put("appid", "1");
		postBody.put("version", version);
		
		request.jsonBody = postBody;
		HttpClientManager.getInstance().enqueue(request);
	}
	
	
	@Override
	public void onResult(ApiMessage message) {
		ApiResponse response = (ApiResponse) message;
		
		if (response.statusCode != HttpURLConnection.HTTP_OK) {
			Logger.e(this, "网络请求不通");
			listener.onCheckFailed();
			return;
		}
		
		switch (response.type) {
		case REQUEST_TYPE_APP_VERSION_CHECK:
			try {
				JSONObject jsonObject = new JSONObject(response.body);
				
				// Any errcode other than "0" is reported as no update, not as a failure.
				if (!jsonObject.getString("errcode").equals("0")) {
					listener.onCheckResult(false, null);
				} else {
					// Whether to update
					if (jsonObject.has("existnewver") && jsonObject.getString("existnewver").equals("1")) {
						AppUpdateEntity entity = new AppUpdateEntity();
						entity.setInfo(jsonObject.getString("info"));
						entity.setNewVersion(jsonObject.getString("newversion"));
						// Forced upgrade only when upgrade is exactly "1".
						entity.setIsForcedUpgrade(jsonObject.getString("upgrade").equals("1"));
						entity.setUrl(jsonObject.getString("url"));
						listener.onCheckResult(true, entity);
						
					} else {
						listener.onCheckResult(false, null);
					}
				}
				
			} catch (JSONException e) {
				// Reached when the body is not JSON, or when errcode, info, newversion, upgrade or
				// url is missing.
				Logger.e(this, "解析App版本参数失败，" + e.getMessage());
				listener.onCheckFailed();
			}
			
			break;

		default:
			break;
		}
	}
	
}
