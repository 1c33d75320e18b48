/*
 * Runs the main desktop screen. On create it shows a loading dialog, starts a repeating request
 * task and offers any pending app update. Bind-check responses arrive in onResult, which picks a
 * type "6" device, stores it here and in the application, and passes it to the router-state and
 * connect-device fragments. The task is stopped when no device is found or the device is online.
 * The device field is shared by onResult, selectDevice and onClick, and onClick lets the user into
 * most setup screens only once it is set. One dialog built in initView is reused for the
 * abnormal-login notice and the exit prompt.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.fragment.FragmentConnectDevice;
import com.galsaza.router.fragment.FragmentRouterState;
import com.galsaza.router.model.entity.AbnormalLoginEntity;
import com.galsaza.router.model.entity.AppUpdateEntity;
import com.galsaza.router.model.entity.DeviceEntity;
import com.galsaza.util.Logger;

import java.net.HttpURLConnection;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.AlertDialogBuilder;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.LocationReporter;
import unnamed.MainDesktopExitListener;
import unnamed.MainDesktopRefreshListener;
import unnamed.MainDesktopRegisterWiFiListener;
import unnamed.MainDesktopRequestBuilder;
import unnamed.MainLogoutListener;
import unnamed.MainUpdateDownloadListener;
import unnamed.MainUpdateRemindListener;
import unnamed.MessageDialog;
import unnamed.NetUtils;
import unnamed.RequestBuilder;
import unnamed.RequestType;
import unnamed.ResponseCallback;

public class MainDesktopActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

	private ViewGroup routerStateView;
	private ViewGroup netSetupView;
	private ViewGroup seniorFunctionView;
	private ViewGroup aboutAppView;
	private FragmentRouterState routerStateFragment;
	private FragmentConnectDevice connectDeviceFragment;
	private AlertDialogBuilder dialog;

	/**
	 * Null until a bind-check response yields a type "6" device or selectDevice sets one; onClick
	 * treats null as no usable router.
	 */
	protected DeviceEntity device = null;
	private RequestBuilder requestTask;
	/**
	 * Built on the first check and reused afterwards, so its session id and source id stay as read
	 * on that first call.
	 */
	private JsonApiRequest bindRouterRequest;

	/**
	 * Exposes the private dialog field to code outside the activity.
	 */
	public static AlertDialogBuilder getDialog(MainDesktopActivity activity) {
		return activity.dialog;
	}

	/** 检测App更新 */
	private void checkAppUpdate() {
		AppUpdateEntity entity = getBaseApplication().getAppUpdateEntity();
		// No update entity in the application means there is nothing to offer.
		if (entity == null) {
			return;
		}

		String remindedVersion = getBaseApplication().getPreferenceConfig().getString("appUpdateRemind", "");

		// When the stored "appUpdateRemind" version equals the new version, the prompt is skipped,
		// so it appears only for a version different from the stored one.
		if (remindedVersion.equals(entity.getNewVersion())) {
			return;
		}

		MessageDialog dialog = new MessageDialog(this).build()
				.setMessage("版本号：V" + entity.getNewVersion() + "\n" + entity.getInfo())
				.setCancelListener(new MainUpdateRemindListener(this, entity)).setConfirmListener(new MainUpdateDownloadListener(this, entity));
		// A forced upgrade is handed to the dialog, and touching outside never closes it.
		dialog.setForced(entity.isForcedUpgrade());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 解析设备 */
	private void parseDevices(JSONArray array) throws JSONException {

		// Only the first entry whose devicetype is "6" is used: it is built, copied into the
		// application and the loop breaks. Example: types "3","6","6" take the entry at index 1.
		// If none matches, device keeps its previous value.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			// A missing key in any examined entry throws JSONException to onResult.
			String type = obj.getString("devicetype");
			// 只显示6
			if (!type.equals("6")) {
				continue;
			}

			device = new DeviceEntity();
			device.setDeviceId(obj.getString("deviceid"));
			device.setDeviceMac(obj.getString("mac"));
			device.setDeviceName(obj.getString("name"));
			// online and is_register are true only for the exact string "1".
			device.setOnline(obj.getString("online").equals("1"));
			device.setRegister(obj.getString("is_register").equals("1"));
			device.setDeviceVersion(obj.getString("version"));

			getBaseApplication().setDeviceId(device.getDeviceId());
			getBaseApplication().setMac(device.getDeviceMac());
			getBaseApplication().setRegister(device.isRegister());
			getBaseApplication().setDevice(device);
			break;
		}
	}

	/** 启动请求任务 */
	private void startRequestTask() {
		requestTask = new MainDesktopRequestBuilder(this);
		// The builder runs with an interval value of 15000; stop() is called from onResult once an
		// outcome is reached and from onDestroy.
		requestTask.setInterval(15000);
		requestTask.start();
	}

	/** 检测是否绑定过路由器 */
	public static void checkBindRouter(MainDesktopActivity context) throws JSONException {
		// Static entry point that forwards to the private sendCheckBindRequest.
		context.sendCheckBindRequest();
	}

	/**
	 * 发送检测绑定路由器的请求
	 * @throws JSONException
	 */
	private void sendCheckBindRequest() throws JSONException {

		if (null == bindRouterRequest) {
			bindRouterRequest = new JsonApiRequest(this);
			bindRouterRequest.url = getBaseApplication().getServerUrl("5220");
			// 设置请求类型
			bindRouterRequest.type = RequestType.REQUEST_TYPE_CHECK_BIND_ROUTER;

			JSONObject obj = new JSONObject();

			// write json body data
			obj.put("cmdid", "5220");
			obj.put("sessionid", getBaseApplication().getSessionId());
			obj.put("sourceid", NetUtils.getSourceId(this));
			obj.put("authority", "0");

			bindRouterRequest.jsonBody = obj;
		}

		// The same request object is enqueued on every call.
		HttpClientManager.getInstance().enqueue(bindRouterRequest);
	}

	/** 选择设备 */
	public void selectDevice(DeviceEntity entity) {
		// Replaces the device chosen by onResult; the application and the connect-device fragment
		// receive the same entity.
		this.device = entity;
		getBaseApplication().setDevice(device);
		connectDeviceFragment.setDevice(entity);
	}

	/** 请求结果 */
	@Override
	public void onResult(ApiMessage msg) {
		// The loading dialog from onCreate is dismissed on every response, including failed ones.
		DialogManager.getInstance().dismiss();
		ApiResponse response = (ApiResponse) msg;

		if (response.statusCode != HttpURLConnection.HTTP_OK) { // 网络请求失败
			Logger.e(this, "网络请求错误，错误信息：" + response.message);
			return;
		}

		// Only the bind-check type is handled; any other type does nothing.
		switch (response.type) {
		case REQUEST_TYPE_CHECK_BIND_ROUTER:
			try {
				JSONObject obj = new JSONObject(response.body);
				if (!obj.getString("errcode").equals("0")) {
					Logger.e(this, obj.getString("errmsg"));
					return;
				}

				JSONArray array = obj.getJSONArray("devices");
				// An empty device list means no router is bound, so polling stops and the user
				// goes to the bind prompt.
				if (array.length() == 0) {
					requestTask.stop();
					startActivity(this, PromptBindRouterActivity.class);
					return;
				}

				parseDevices(array);

				// Devices exist but none is of type "6" and none was set earlier.
				if (null == device) {
					requestTask.stop();
					startActivity(this, PromptBindRouterActivity.class);
					return;
				} 
				
				// 获取到完整数据显示设备状态
				if (!routerStateFragment.isDeviceLoaded()) {
					routerStateFragment.onDeviceReady(device);
				}

				connectDeviceFragment.onDeviceUpdated(device);

				// While the device is offline polling keeps running, so a later response can find
				// it online.
				if (!device.isOnline()) {
					return;
				}

				routerStateFragment.onDeviceChanged(device);

				// 停止刷新
				requestTask.stop();

				// 检查设备是否有注册
				if (!device.isRegister()) {
					// Non-cancelable prompt with only a positive button.
					new AlertDialogBuilder(this).build()
							.setTitle(getResources().getString(R.string.str_remind)).setCancelable(false)
							.setMessage(getResources().getString(R.string.str_prompt_to_register_wifi))
							.setPositiveButton(getResources().getString(R.string.str_go_to_register), new MainDesktopRegisterWiFiListener(this))
							.show();
				}

				// 连接的是该设备且当天未提交过时启动上报
				String currentDate = Calendar.getInstance().get(Calendar.YEAR) + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.DATE);

				// currentDate is year/month/day, unpadded, with the month shifted by one because
				// Calendar.MONTH counts from 0; the preference keyed by the connected MAC holds
				// the last date compared against it.
				String currentConnectMac = NetUtils.getConnectedMac(this);
				String lastCommitDate = getPreferenceConfig().getString(currentConnectMac, "");
				// Reporting runs only when the phone is connected to this device's own MAC.
				if (!currentConnectMac.equals(device.getDeviceMac())) {
					return;
				}

				// At most one report start per MAC per day: it starts only when the stored date
				// differs from today.
				if (!lastCommitDate.equals(currentDate)) {
					LocationReporter.getInstance(getApplicationContext()).start();
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key is logged and the response dropped; polling is
				// not stopped here.
				Logger.e(this, "解析服务器返回json错误");
			}
			break;
		}
	}

	// ********************************************* 基础流程 *******************************************

	@Override
	protected void initView() {
		routerStateView = (ViewGroup) findViewById(R.id.view_router_state);
		netSetupView = (ViewGroup) findViewById(R.id.view_net_setup);
		seniorFunctionView = (ViewGroup) findViewById(R.id.view_senior_function);
		aboutAppView = (ViewGroup) findViewById(R.id.view_about_app);
		routerStateFragment = (FragmentRouterState) getFragmentManager().findFragmentById(R.id.fm_router_state);
		connectDeviceFragment = (FragmentConnectDevice) getFragmentManager().findFragmentById(R.id.fm_connect_device);
		dialog = new AlertDialogBuilder(this).build();
		AbnormalLoginEntity entity = getBaseApplication().getAbnormalLoginEntity();
		// An abnormal-login entity in the application triggers a notice whose button uses
		// MainLogoutListener.
		if (entity != null) {
			dialog.setTitle(getResources().getString(R.string.str_abnormal_login))
					.setMessage("您的账号于" + entity.getAbnormalTime() + "在另一台设备" + entity.getAbnormalDevice() + "上登录，请注意账号安全").setCancelable(true)
					.setPositiveButton(getResources().getString(R.string.str_i_know), new MainLogoutListener(this));
			dialog.show();
		}
	}

	/** 处理返回按钮 */
	@Override
	public void onBackPressed() {
		// The shared dialog is reconfigured as an exit prompt, replacing any abnormal-login
		// content, and then toggled: back while it shows dismisses it.
		dialog.setTitle(getResources().getString(R.string.str_exit_app))
				.setMessage(getResources().getString(R.string.str_str_to_exit_app))
				.setCancelable(true)
				.setPositiveButton(getResources().getString(R.string.str_sure_no_space), new MainDesktopExitListener(this))
				.setNegativeButton(getResources().getString(R.string.str_cancel), new MainDesktopRefreshListener(this));
		if (dialog.isShowing()) {
			dialog.dismiss();
		} else {
			dialog.show();
		}

	}

	/**
	 * Router state opens with device id and name as "ssid", or the bind prompt without a device;
	 * network setup and senior functions only show a toast without one; about opens always.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_router_state:
			if (null != device) {
				Bundle bundle = new Bundle();
				bundle.putString("deviceId", device.getDeviceId());
				bundle.putString("ssid", device.getDeviceName());
				startActivity(this, RouterStateActivity.class, bundle);
			} else {
				startActivity(this, PromptBindRouterActivity.class);
			}
			break;
		case R.id.view_net_setup:
			if (null != device) {
				Bundle b = new Bundle();
				b.putBoolean("isFromIndex", false);
				startActivity(this, NetWorkSetupActivity.class, b);
			} else {
				DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_prompt_connect_first));
			}
			break;
		case R.id.view_senior_function:
			if (null != device) {
				startActivity(this, SeniorFunctionActivity.class);
			} else {
				DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_prompt_connect_first));
			}
			break;
		case R.id.view_about_app:
			startActivity(this, AboutAppActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maindesktop);
		// Stays visible until onResult's first call dismisses it.
		DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_is_connecting), true);

		startRequestTask();
		checkAppUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating task started in onCreate.
		requestTask.stop();
	}

	@Override
	protected void registerListener() {
		routerStateView.setOnClickListener(this);
		aboutAppView.setOnClickListener(this);
		netSetupView.setOnClickListener(this);
		seniorFunctionView.setOnClickListener(this);
	}
}
