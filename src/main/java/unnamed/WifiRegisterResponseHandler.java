/*
 * Handles the HTTP reply that carries a user's saved WiFi registration details. It copies each
 * field into a FragmentWiFiRegister and then asks the fragment's register request for the city
 * list of the derived province. Failures become dialogs shown through DialogManager.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.fragment.FragmentWiFiRegister;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiRegisterResponseHandler extends AsyncHttpResponseHandler {
	
	final FragmentWiFiRegister fragment;
	
	public WifiRegisterResponseHandler(final FragmentWiFiRegister fragment) {
		super();
		this.fragment = fragment;
	}
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		
		// Dialogs need an activity, so nothing is shown once the fragment is detached.
		if (fragment.getActivity() != null)	
			DialogManager.getInstance().showMessage(fragment.getActivity(), fragment.getResources().getString(R.string.str_network_error));
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (fragment.getActivity() != null) {
			String jsonDatas = NetUtils.bytesToString(responseBody);
			
			// A null body or the literal "0" counts as no data and shows the load-failed message.
			if (jsonDatas != null && !jsonDatas.equals("0")) {
				try {
					JSONObject jsonObject = new JSONObject(jsonDatas);
					
					// Absent keys become empty strings rather than failing the parse.
					FragmentWiFiRegister.setCityName(fragment, jsonObject.has("rcityname") ? jsonObject.getString("rcityname") : "");
					FragmentWiFiRegister.setCityId(fragment, jsonObject.has("rcityid") ? jsonObject.getString("rcityid") : "");
					FragmentWiFiRegister.setCountyId(fragment, jsonObject.has("area") ? jsonObject.getString("area") : "");
					FragmentWiFiRegister.setCountyName(fragment, jsonObject.has("areaname") ? jsonObject.getString("areaname") : "");
					FragmentWiFiRegister.setOperatorName(fragment, jsonObject.has("ropername") ? jsonObject.getString("ropername") : "");
					FragmentWiFiRegister.setBandWidthName(fragment, jsonObject.has("bandwidthval") ? jsonObject.getString("bandwidthval") : "");
					// The province id comes from rcityid through NetUtils.truncate with 10, and
					// optString yields "" when rcityid is absent.
					FragmentWiFiRegister.setProvinceId(fragment, NetUtils.truncate(jsonObject.optString("rcityid"), 10));
					FragmentWiFiRegister.setOperatorId(fragment, jsonObject.has("roperid") ? jsonObject.getString("roperid") : "");
					FragmentWiFiRegister.setBandWidthId(fragment, jsonObject.has("bandwidth") ? jsonObject.getString("bandwidth") : "");
					// An empty or missing telephone falls back to the stored userName preference,
					// or to "" if there is none.
					FragmentWiFiRegister.setTelephone(fragment, jsonObject.optString("telephone").equals("") ? BaseApplication.getInstance().getPreferenceConfig().getString("userName", "") : jsonObject.getString("telephone"));
					
					// Runs after setProvinceId, so the city list is requested for the province
					// just derived.
					FragmentWiFiRegister.getRegisterRequest(fragment).requestCityList(FragmentWiFiRegister.getProvinceId(fragment));
					
				} catch (JSONException e) {
					Logger.e(this, "解析wifi注册信息json失败");
					DialogManager.getInstance().showMessage(fragment.getActivity(), fragment.getResources().getString(R.string.str_get_wifi_register_failed));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DialogManager.getInstance().showLoadFailed();
			}
		}
	}
	
}
