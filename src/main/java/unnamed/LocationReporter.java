/*
 * Obtains one location fix from the Baidu location SDK, uploads it to the server and records the
 * report date once the server answers. getInstance builds the shared reporter and configures the
 * client, and start begins locating. onReceiveLocation stops the client after the first non-null
 * fix and posts it. onResult then clears the singleton, so the next getInstance builds a fresh
 * client.
 */
package unnamed;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galsaza.router.BaseApplication;
import com.galsaza.util.Logger;
import com.galsaza.util.location.LocationUtils;

import java.net.HttpURLConnection;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位上报工具
 *
 */
public class LocationReporter extends BaseManager implements BDLocationListener, ResponseCallback {
	
	private static LocationReporter instance = null;
	private Context context;
	private LocationClient locationClient;
	
	
	/**
	 * Registers this object as the location listener before any start, so fixes arrive in
	 * onReceiveLocation.
	 */
	private LocationReporter(Context context) {
		this.context = context;
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(this);
		LocationClientOption option =  new LocationClientOption();
		option.setCoorType("gcj02");
		option.setScanSpan(5000);
		locationClient.setLocOption(option);
	}
	
	
	public static LocationReporter getInstance(Context context) {
		// The context passed on first creation is kept, and later arguments are ignored until
		// onResult clears the instance.
		if (instance == null) instance = new LocationReporter(context);
		return instance;
	}
	
	
	/**
	 * 上报位置
	 * 
	 * @param position
	 */
	private void uploadLocation(String position) throws JSONException {
		JsonApiRequest request = new JsonApiRequest(this);
		request.url = BaseApplication.getInstance().getServerUrl("5200");
		
		JSONObject postBody = new JSONObject();
		postBody.put("cmdid", "5200");
		postBody.put("sourceid", NetUtils.getSourceId(context));
		
		postBody.put("sessionid", BaseApplication.getInstance().getSessionId());
		postBody.put("deviceid", BaseApplication.getInstance().getStoredDeviceId());
		
		postBody.put("site", position);
		
		request.jsonBody = postBody;
		
		HttpClientManager.getInstance().enqueue(request);
	}
	
	
	public void start() {
		locationClient.start();
	}
	
	
	@Override
	public void onResult(ApiMessage response) {
		// Both are cleared whatever the status, so this reporter is finished after one upload.
		locationClient = null;
		instance = null;
		if (response.statusCode != HttpURLConnection.HTTP_OK) return;
		String key = NetUtils.getPreferenceKey(BaseApplication.getInstance());
		
		// 记录上报日期
		String value = Calendar.getInstance().get(Calendar.YEAR) +  "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, hence the +1. Parts are not zero-padded, so month 3,
		// day 5 gives "3/5" after the year.
		BaseApplication.getInstance().getPreferenceConfig().setString(key, value);
		
		Logger.d(this, "已经上报，云端已经做了相应");
		
	}
	

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation != null) {
			locationClient.stop();
			Logger.d(this, LocationUtils.gcj_To_Gps84(bdLocation.getLatitude(), bdLocation.getLongitude()).toString());
			try {
				// The fix is converted from gcj02 with LocationUtils.gcj_To_Gps84 and sent as its
				// toString text.
				uploadLocation(LocationUtils.gcj_To_Gps84(bdLocation.getLatitude(), bdLocation.getLongitude()).toString());
			} catch (JSONException e) {
				Logger.e(this, "组装上报位置信息json出错");
			}
		}
		
	}
	
}
