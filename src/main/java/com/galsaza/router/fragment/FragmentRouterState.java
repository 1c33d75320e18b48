/*
 * Shows the selected router's status on the main desktop. Once a device is supplied, a ViewStub
 * holding the WiFi name, uptime and speed is inflated, and for an online router a RouterStateTask
 * is started with an 8000 interval. Requests are JSON bodies queued through HttpClientManager, and
 * every reply returns to onResult, which is routed by request type. A state reply updates the
 * labels, marks the device online or offline and pushes any change to MainDesktopActivity with
 * selectDevice. An update-check reply either opens RouterUpdateActivity at once or reveals the
 * update link. The poller is paused and resumed with the fragment lifecycle.
 */
package com.galsaza.router.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.RouterCheckUpdateActivity;
import com.galsaza.router.activities.RouterUpdateActivity;
import com.galsaza.router.model.entity.DeviceEntity;
import com.galsaza.router.model.entity.RouterUpdateEntity;
import com.galsaza.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityNavigator;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestBuilder;
import unnamed.RequestType;
import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.ResponseCallback;
import unnamed.RouterStateTask;

/**
 * @ClassName: FragmentRouterState 
 * @Description: 路由器状态的Fragment
 *
 */
public class FragmentRouterState extends BaseFragment implements View.OnClickListener , ResponseCallback{

	private View rootView;
	
	private MainDesktopActivity activity;
	
	private ViewStub routerStateStub;

	private TextView wifiNameText , runLengthText , speedText , speedUnitText , updateText , bindRouterText;
	
	private DeviceEntity device = null;
	
	private RequestBuilder statePoller;
	
	private RouterUpdateEntity updateEntity;
	
	private boolean deviceLoaded = false;
	
	/**
	 * @Title: triggerRouterState   
	 * @Description: 刷新路由器状态
	 * @param fragment
	 * @throws JSONException
	 */
	public static void triggerRouterState(FragmentRouterState fragment) throws JSONException{
		// Static hook for code that holds only the fragment: it sends one state request and lets a
		// JSONException escape to the caller.
		fragment.requestRouterState();
	}	
	
	private void showDeviceInfo(){
		
		// These views live inside the inflated stub, so this method only works after
		// routerStateStub.inflate().
		wifiNameText = (TextView)rootView.findViewById(R.id.tv_wifi_name);
		
		runLengthText = (TextView)rootView.findViewById(R.id.tv_run_length);
		
		speedText = (TextView)rootView.findViewById(R.id.tv_speed);
		
		speedUnitText = (TextView)rootView.findViewById(R.id.tv_speed_unit);
		
		updateText = (TextView)rootView.findViewById(R.id.tv_router_update);
		
		updateText.setOnClickListener(this);
		
		// An offline device gets its name with an offline suffix, and no polling is started from
		// here.
		if(device.isOnline()){
			wifiNameText.setText(device.getDeviceName());
			startStatePolling();
		}else{
			wifiNameText.setText(device.getDeviceName()+"("+getResources().getString(R.string.str_off_line)+")");
		}
				
	}
	
	
	private void startStatePolling(){
		statePoller = new RouterStateTask(this);
		// onDeviceChanged uses the same 8000 interval; keep both values in step.
		statePoller.setInterval(8000);	
		statePoller.start();
	}
	
	
	private void requestRouterState() throws JSONException{	
		JsonApiRequest routerStateRequest = new JsonApiRequest(this);
		// The command id "1104" selects both the server URL and the body's cmdid; the request type
		// is what onResult switches on.
		routerStateRequest.url = BaseApplication.getInstance().getServerUrl("1104");
		routerStateRequest.type = RequestType.REQUEST_TYPE_ROUTER_STATE;
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("cmdid", "1104");					
		jsonObject.put("sessionid", BaseApplication.getInstance().getSessionId());			
		jsonObject.put("sourceid", NetUtils.getSourceId(activity));			
		// Reads device, so device must already be set by onDeviceReady or onDeviceChanged.
		jsonObject.put("deviceid", device.getDeviceId());
		routerStateRequest.jsonBody = jsonObject;
		HttpClientManager.getInstance().enqueue(routerStateRequest);
		
	}
	
	private void requestUpdateCheck() throws JSONException{
		JsonApiRequest request = new JsonApiRequest(this);
		// Same request shape as the state request, but with command id "5112" and the update-check
		// type.
		request.url = BaseApplication.getInstance().getServerUrl("5112"); 
		request.type = RequestType.REQUEST_TYPE_CHECK_ROUTER_UPDATE;
		
		JSONObject jsonObject = new JSONObject();			
		jsonObject.put("cmdid",  "5112");			
		jsonObject.put("sessionid", BaseApplication.getInstance().getSessionId());						
		jsonObject.put("sourceid", NetUtils.getSourceId(activity));	
		jsonObject.put("deviceid", device.getDeviceId());		
							
		request.jsonBody = jsonObject;
		HttpClientManager.getInstance().enqueue(request);
	}

	
	/**
	 * @Title: onDeviceReady   
	 * @Description: 设置设备并显示路由器状态
	 * @param device
	 */
	public void onDeviceReady(DeviceEntity device) {
		this.device = device;
		// A ViewStub can be inflated only once, so this method fits the first device only;
		// onDeviceChanged does not touch the stub.
		routerStateStub.inflate();
		bindRouterText.setVisibility(View.GONE);
		// isDeviceLoaded reports this flag, which tells callers that the stub is inflated and the
		// labels exist.
		deviceLoaded = true;
		showDeviceInfo();		
	}

	@Override
	public void onResult(ApiMessage message) {
		// Replies can arrive after the fragment has detached, when getResources and the labels can
		// no longer be used.
		if(getActivity()==null){
			//未附着到Activity时不做任何操作
			return;
		}
		
		ApiResponse response = (ApiResponse)message;
		
		switch (response.type) {
		case REQUEST_TYPE_ROUTER_STATE:
			try {
				JSONObject jsonObject = new JSONObject(response.body);
				String errorCode = jsonObject.getString("errcode");
				if(errorCode.equals("0")){
					JSONObject json = jsonObject.getJSONObject("info");
					String ssid = json.getString("ssid");
					wifiNameText.setText(ssid);
					// Name and online changes are each pushed with selectDevice only when they
					// differ, so an unchanged reply sends no notice; if both change, selectDevice
					// runs twice.
					if(!device.getDeviceName().equals(ssid)){
						device.setDeviceName(ssid);
						activity.selectDevice(device);
					}
					if(!device.isOnline()){
						device.setOnline(true);
						activity.selectDevice(device);
					}
					String upTime = jsonObject.getJSONObject("info").getString("uptime");
					// uptime and speed arrive as strings and are parsed with Float.valueOf;
					// non-numeric text throws NumberFormatException, which the JSONException catch
					// below does not handle.
					runLengthText.setText(NetUtils.formatUptime(Float.valueOf(upTime)));
					String rxSpeed = jsonObject.getJSONObject("info").getString("speed");
					speedText.setText(NetUtils.formatSpeed(Float.valueOf(rxSpeed))+"");
					speedUnitText.setText(NetUtils.getSpeedUnit(Float.valueOf(rxSpeed)));
				}else if(errorCode.equals("404")){//路由器不在线
					wifiNameText.setText(device.getDeviceName()+"("+getResources().getString(R.string.str_off_line)+")");
					updateText.setVisibility(View.GONE);
					device.setOnline(false);
					activity.selectDevice(device);
					speedText.setText("0");
				}else{
					Logger.e(this, "请求路由器状态失败，"+jsonObject.getString("errmsg"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_TYPE_CHECK_ROUTER_UPDATE:
			try {
				JSONObject jsonObject = new JSONObject(response.body);
				JSONArray jsonArray = jsonObject.getJSONArray("devices");
				// An empty devices array leaves the update link as it was; only the first entry is
				// ever read.
				if(jsonArray.length()== 0){
					return;
				}
				JSONObject json = jsonArray.getJSONObject(0);
				String isOnline = json.getString("online");
				// An online value of "0" means no update prompt and no updateEntity is created.
				if(isOnline.equals("0")){
					//路由器不在线，不显示更新
					return;
				}
				updateEntity = new RouterUpdateEntity();
				updateEntity.setStatus(json.getString("status"));
				updateEntity.setInfo(json.getString("info"));
				updateEntity.setName(json.getString("name"));
				updateEntity.setNewVersion(json.getString("newversion"));
				updateEntity.setOnline(isOnline);
				updateEntity.setDeviceId(json.getString("deviceid"));
				// Status "2" or "4" opens RouterUpdateActivity immediately with the device id; any
				// other status only reveals the update link, and its click handler repeats the
				// same test.
				if(updateEntity.getStatus().equals("2") || updateEntity.getStatus().equals("4")){
					Bundle bundle = new Bundle();
					bundle.putString("deviceId", updateEntity.getDeviceId());
					ActivityNavigator.startActivity(activity, RouterUpdateActivity.class, bundle);
				}else{//提示更新路由器
					updateText.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				Logger.e(this, "解析路由器版本服务器参数出错:"+e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainDesktopActivity)activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_router_update:
			// updateEntity is set only by an update-check reply. Statuses other than "2"/"4" pass
			// the whole entity as a Parcelable to RouterCheckUpdateActivity.
			if(updateEntity.getStatus().equals("2") || updateEntity.getStatus().equals("4")){
				Bundle bundle = new Bundle();
				bundle.putString("deviceId", updateEntity.getDeviceId());
				ActivityNavigator.startActivity(activity, RouterUpdateActivity.class, bundle);
			}else{
				Bundle bundle = new Bundle();
				bundle.putParcelable("update", updateEntity);
				ActivityNavigator.startActivity(activity, RouterCheckUpdateActivity.class, bundle);
			}			 
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout first shows the bind-router prompt; onDeviceReady later inflates the stub and
		// hides that prompt.
		rootView = inflater.inflate(R.layout.view_bind_router, null);
		routerStateStub = (ViewStub)rootView.findViewById(R.id.view_router_state);
		bindRouterText = (TextView)rootView.findViewById(R.id.tv_bind_router);
		return rootView;
	}


	@Override
	public void onPause() {	
		super.onPause();
		// statePoller stays null until polling has been started, so both lifecycle hooks check it.
		if(statePoller!= null){
			statePoller.pause();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if(statePoller != null){
			statePoller.resume();
		}
	}


	public boolean isDeviceLoaded() {
		return deviceLoaded;
	}


	/**
	 * 更换设备后检查路由器更新并重新开始轮询状态
	 */
	public void onDeviceChanged(DeviceEntity device) {
		// Unlike onDeviceReady, this neither inflates the stub nor refreshes the name label; it
		// sends the update check and starts polling whatever the online state is.
		this.device = device;
		try {
			requestUpdateCheck();
		} catch (JSONException e) {
			// A failure to build the JSON body is only logged, and polling still starts below.
			Logger.e(this, "组装路由器版本更新json出错");
		}
		// An existing poller is reused and restarted rather than replaced.
		if( statePoller == null ){
			startStatePolling();
		}else{
			statePoller.setInterval(8000);
			statePoller.start();			
		}
	}


}
