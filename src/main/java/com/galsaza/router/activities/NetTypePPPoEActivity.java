/*
 * Sets PPPoE as the router's internet mode from a user name and password and reports the outcome
 * to the calling screen. An entity passed in the intent pre-fills both inputs, and static
 * accessors expose the inputs and the fromLoading flag. onNetConfigResult marks success on "0",
 * starts a timeout timer, and shows the success dialog either at once or after load balancing when
 * no server URL is set. Failed balancing is retried until setNetworkError flags a network error.
 * back() returns the success flag as "result" with RESULT_OK.
 */
package com.galsaza.router.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.manager.netconfigure.NetTypeEntity;
import com.galsaza.router.manager.netconfigure.NetTypePPPoEEntity;
import com.galsaza.router.widget.ShowPassEditText;
import com.galsaza.util.Logger;

import org.json.JSONException;

import unnamed.AlertDialogBuilder;
import unnamed.DialogManager;
import unnamed.LoadBalancingRequester;
import unnamed.NetConfigListener;
import unnamed.NetTypePppoeBackListener;
import unnamed.NetTypePppoeNextListener;
import unnamed.NetTypePppoeSubmitListener;
import unnamed.NetTypePppoeTimeoutTimer;
import unnamed.NetUtils;

/** PPPoE 上网 */
public class NetTypePPPoEActivity extends BaseActivity implements NetConfigListener, LoadBalancingRequester.LoadBalancingCallback {

	private EditText nameInput;
	private ShowPassEditText passInput;
	private Button submitButton;

	/**
	 * Set in onCreate only when the intent carries a NetTypePPPoEEntity; used in initView to
	 * pre-fill the inputs.
	 */
	private NetTypePPPoEEntity entity;

	private LoadBalancingRequester balancingRequester;
	private CountDownTimer timer;
	/**
	 * Returned to the caller as "result" by back().
	 */
	private boolean success = false;
	private boolean fromLoading = false;
	/**
	 * While false, onBalanceFailed retries; once true it shows a retry message instead.
	 */
	private boolean networkError = false;

	/**
	 * The timer built in initView runs 10000 ms with a tick every 1000 ms.
	 */
	private final static int timeoutMillis = 1000 * 10;
	private final static int intervalMillis = 1000 * 1;

	/**
	 * Exposes the name input to code outside the activity.
	 */
	public static EditText getNameInput(NetTypePPPoEActivity activity) {
		return activity.nameInput;
	}

	/**
	 * Exposes the password input to code outside the activity.
	 */
	public static ShowPassEditText getPassInput(NetTypePPPoEActivity activity) {
		return activity.passInput;
	}

	public static boolean isFromLoading(NetTypePPPoEActivity activity) {
		return activity.fromLoading;
	}

	/**
	 * Returns the value it just stored.
	 */
	public static boolean setNetworkError(NetTypePPPoEActivity activity, boolean networkError) {
		activity.networkError = networkError;
		return networkError;
	}

	/** 设置成功 */
	private void showSuccessDialog() {
		// Closes any loading dialog before showing the non-cancelable success dialog.
		DialogManager.getInstance().dismiss();
		new AlertDialogBuilder(this).build()
				.setMessage(getResources().getString(R.string.str_set_pppoe_success)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.str_sure), new NetTypePppoeNextListener(this)).show();
	}

	// ******************************** 接口方法 ********************************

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
			DialogManager.getInstance().showMessage(this, getResources().getString(R.string.str_set_pppoe_failed));
			Logger.e(this, msg);
			success = false;
			return;
		}

		// 开始倒计时
		success = true;
		timer.start();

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

	// ****************************** 基础流程 ************************************

	@Override
	protected void initView() {
		nameInput = (EditText) findViewById(R.id.et_pppoe_name);
		passInput = (ShowPassEditText) findViewById(R.id.et_pppoe_pass);
		submitButton = (Button) findViewById(R.id.btn_submit);
		btn_back = (ImageButton) findViewById(R.id.btn_back);

		// Fields stay empty unless onCreate kept a PPPoE entity.
		if (null != entity) {
			nameInput.setText(entity.getUsername());
			passInput.setText(entity.getPassword());
		}

		timer = new NetTypePppoeTimeoutTimer(this, timeoutMillis, intervalMillis);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without extras there is no entity. Only a NetTypePPPoEEntity is kept; any other type
		// leaves the inputs empty.
		NetTypeEntity passedEntity = getIntent().getParcelableExtra("entity");
		if (passedEntity instanceof NetTypePPPoEEntity) {
			entity = (NetTypePPPoEEntity) passedEntity;
		}
		// The entity is read before the layout is set, so it is already available when the inputs
		// are pre-filled.
		setContentView(R.layout.activity_net_type_pppoe);
		balancingRequester = new LoadBalancingRequester(this);

		// Without extras fromLoading stays false.
		if (null == getIntent().getExtras()) {
			return;
		}

		fromLoading = getIntent().getExtras().getBoolean("isFromLoading", false);
	}

	@Override
	protected void registerListener() {
		btn_back.setOnClickListener(new NetTypePppoeBackListener(this));
		submitButton.setOnClickListener(new NetTypePppoeSubmitListener(this));
	}

}
