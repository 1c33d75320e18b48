/*
 * Sets DHCP as the router's internet mode and reports the outcome to the calling screen.
 * onNetConfigResult receives the configuration result; on "0" it marks success and starts a
 * timeout timer. It then shows the success dialog at once, or, when no server URL is set yet, asks
 * the load-balancing requester first and shows the dialog from onBalanced. Failed balancing is
 * retried until setNetworkError flags a network error. back() returns the success flag as
 * "result".
 */
package com.galsaza.router.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.ImageButton;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.manager.netconfigure.NetTypeEntity;
import com.galsaza.util.Logger;

import org.json.JSONException;

import unnamed.AlertDialogBuilder;
import unnamed.DialogManager;
import unnamed.LoadBalancingRequester;
import unnamed.NetConfigListener;
import unnamed.NetTypeDhcpBackListener;
import unnamed.NetTypeDhcpNextListener;
import unnamed.NetTypeDhcpSubmitListener;
import unnamed.NetTypeDhcpTimeoutTimer;
import unnamed.NetUtils;

/** DHCP 上网 */
public class NetTypeDHCPActivity extends BaseActivity implements NetConfigListener, LoadBalancingRequester.LoadBalancingCallback {

	private Button submitButton;

	private LoadBalancingRequester balancingRequester;
	private CountDownTimer timer;
	/**
	 * Returned to the caller as "result" by back().
	 */
	private boolean success = false;
	/**
	 * Set from the extra "isFromLoading" and read through the static isFromLoading.
	 */
	private boolean fromLoading = false;
	/**
	 * While false, onBalanceFailed retries; once true it shows a retry message instead.
	 */
	private boolean networkError = false;

	public static boolean isFromLoading(NetTypeDHCPActivity activity) {
		return activity.fromLoading;
	}

	/** 记录网络错误状态 */
	public static boolean setNetworkError(NetTypeDHCPActivity activity, boolean networkError) {
		activity.networkError = networkError;
		return networkError;
	}

	/** 设置成功 */
	private void showSuccessDialog() {
		// Closes any loading dialog before showing the non-cancelable success dialog.
		DialogManager.getInstance().dismiss();
		new AlertDialogBuilder(this).build()
				.setMessage(getResources().getString(R.string.str_set_dhcp_success)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.str_sure), new NetTypeDhcpNextListener(this)).show();
	}

	// ********************************** 接口方法 *************************************

	@Override
	public void onNetTypeResult(String result, NetTypeEntity entity) {
	}

	@Override
	public void onBalanced(String balanceServerIp, String balanceServerPort) {
		// Stores the balanced server address before success is shown.
		getBaseApplication().setServerUrl(balanceServerIp, balanceServerPort);

		// 显示成功信息
		showSuccessDialog();
	}

	@Override
	public void onNetConfigResult(String result, String msg) {
		// Any result other than "0" is a failure: message shown, msg logged, success cleared.
		if (!result.equals("0")) {
			DialogManager.getInstance().showMessage(this, getResources().getString(R.string.str_set_dhcp_failed));
			Logger.e(this, msg);
			success = false;
			return;
		}

		// 开始倒计时
		timer.start();
		success = true;

		// An empty server URL means no server is known yet, so balancing with code "0001" runs
		// before the success dialog.
		if (getBaseApplication().getServerUrl().equals("")) {
			try {
				balancingRequester.requestBalancing("0001", NetUtils.getSourceId(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showSuccessDialog();
		}
	}

	@Override
	public void back() {
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putBoolean("result", success);
		intent.putExtras(data);
		// RESULT_OK is always set; the outcome travels in the "result" boolean.
		setResult(RESULT_OK, intent);
		super.back();
	}

	@Override
	public void onBalanceFailed() {
		// Retries with the same arguments until a network error is recorded.
		if (!networkError) {
			try {
				balancingRequester.requestBalancing("0001", NetUtils.getSourceId(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			DialogManager.getInstance().showMessage(this, getResources().getString(R.string.str_network_error_retry));
		}
	}

	// ********************************* 基础流程 **********************************

	@Override
	protected void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		submitButton = (Button) findViewById(R.id.btn_submit);

		// Runs for 10000 ms, ticking every 1000 ms.
		timer = new NetTypeDhcpTimeoutTimer(this, 10000L, 1000L);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_type_dhcp);
		balancingRequester = new LoadBalancingRequester(this);

		// Without extras fromLoading stays false.
		if (null == getIntent().getExtras()) {
			return;
		}

		fromLoading = getIntent().getExtras().getBoolean("isFromLoading", false);
	}

	@Override
	protected void registerListener() {
		btn_back.setOnClickListener(new NetTypeDhcpBackListener(this));
		submitButton.setOnClickListener(new NetTypeDhcpSubmitListener(this));
	}
}
