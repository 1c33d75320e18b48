/*
 * Shows a static-IP form (IP address, net mask, gateway and first DNS) inside
 * NetWorkBindConfigureActivity. onNetTypeResult fills the form from a NetTypeStaticIpEntity, and
 * onNetConfigResult reacts to the outcome of applying it. onAttach must run before either
 * callback, because both use the cast host activity. onCreateView inflates the layout and wires
 * the complete button. On success the user is sent to BindRouterActivity and this screen is
 * closed.
 */
package com.galsaza.router.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galsaza.router.R;
import com.galsaza.router.activities.BindRouterActivity;
import com.galsaza.router.activities.NetWorkBindConfigureActivity;
import com.galsaza.router.manager.netconfigure.NetTypeEntity;
import com.galsaza.router.manager.netconfigure.NetTypeStaticIpEntity;
import com.galsaza.util.Logger;

import unnamed.DialogManager;
import unnamed.NetConfigListener;
import unnamed.NetConfigureStaticClickListener;

/**
 * @ClassName: FragmentNetConfigureStatic
 * @Description: 静态ip上网设置
 * 
 */
public class FragmentNetConfigureStatic extends BaseFragment implements
		NetConfigListener {

	private View rootView;

	private NetWorkBindConfigureActivity activity;

	private Button completeButton;

	private EditText ipAddressEdit;
	
	private EditText netMaskEdit;
	
	private EditText gateWayEdit;
	
	private EditText dnsFirstEdit;

	/**
	 * 
	 * @Title: initViews @Description: 导入视图
	 */
	private void initViews() {

		completeButton = (Button) rootView.findViewById(R.id.btn_complete);
		ipAddressEdit = (EditText) rootView.findViewById(R.id.et_ip_address);
		netMaskEdit = (EditText) rootView.findViewById(R.id.et_net_mask);
		gateWayEdit = (EditText) rootView.findViewById(R.id.et_gate_way);
		dnsFirstEdit = (EditText) rootView.findViewById(R.id.et_dns_first);
		
		// The listener is given the whole fragment rather than the fields; the static getters
		// below are how code outside the class reaches the edits and the host activity.
		completeButton.setOnClickListener(new NetConfigureStaticClickListener(
				this));
	}

	
	public static EditText getIpAddressEdit(FragmentNetConfigureStatic fragment) {
		return fragment.ipAddressEdit;
	}


	public static EditText getNetMaskEdit(FragmentNetConfigureStatic fragment) {
		return fragment.netMaskEdit;
	}


	public static EditText getGateWayEdit(FragmentNetConfigureStatic fragment) {
		return fragment.gateWayEdit;
	}


	public static EditText getDnsFirstEdit(FragmentNetConfigureStatic fragment) {
		return fragment.dnsFirstEdit;
	}


	public static NetWorkBindConfigureActivity getConfigureActivity(FragmentNetConfigureStatic fragment) {
		return fragment.activity;
	}

	
	@Override
	public void onNetTypeResult(String errCode, NetTypeEntity entity) {
		// Entities of any other net type are ignored, so the form keeps whatever the user has
		// already typed.
		if (entity != null && entity instanceof NetTypeStaticIpEntity) {
			NetTypeStaticIpEntity staticIpEntity = (NetTypeStaticIpEntity) entity;
			ipAddressEdit.setText(staticIpEntity.getIpAddress());
			netMaskEdit.setText(staticIpEntity.getNetMask());
			gateWayEdit.setText(staticIpEntity.getGateWay());
			dnsFirstEdit.setText(staticIpEntity.getDnsFirst());
		}

	}

	@Override
	public void onNetConfigResult(String errCode, String errmsg) {
		// Any code other than the string "0" counts as failure: the failure message is shown and
		// errmsg goes only to the log.
		if (!errCode.equals("0")) {
			DialogManager.getInstance().showMessage(activity,
					getResources().getString(R.string.str_set_static_failed));
			Logger.e(this, errmsg);
		} else {
			DialogManager.getInstance().dismiss();
			// The next screen is started before back() pops this one, so the user lands on
			// BindRouterActivity.
			activity.startActivity(activity, BindRouterActivity.class);
			activity.back();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assumes the host is a NetWorkBindConfigureActivity; any other host throws
		// ClassCastException here.
		this.activity = (NetWorkBindConfigureActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews must follow this line, because it looks up every child inside rootView.
		rootView = inflater.inflate(R.layout.fragment_net_configure_static,
				null);
		initViews();
		return rootView;
	}
}
