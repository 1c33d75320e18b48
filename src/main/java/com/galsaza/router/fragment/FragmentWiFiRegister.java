/*
 * Collects the details for a WiFi registration: province, city, county, operator, bandwidth and an
 * optional phone number. It submits them through WifiRegisterPresenter. onCreate starts a bind
 * check through NetConfigPresenter, creates the presenter and begins loading saved registration
 * data. The static setters let code holding only the fragment store those values, and
 * onCityListLoaded copies the stored names into the labels. Each row opens
 * RegisterWiFiDetailActivity with an action string and a request code, and onActivityResult stores
 * the chosen id and name according to that code. Submission uses setSpeedtest when the stored MAC
 * matches the current one; otherwise it uses authenticate, which also carries the PPPoE user name
 * taken from onNetTypeResult.
 */
package com.galsaza.router.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.activities.RegisterWiFiDetailActivity;
import com.galsaza.router.manager.netconfigure.NetTypeEntity;
import com.galsaza.router.manager.netconfigure.NetTypePPPoEEntity;
import com.galsaza.router.model.entity.ProvinceCityEntity;
import com.galsaza.router.model.entity.WiFiRegisterProvinceEntity;
import com.galsaza.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.NetConfigListener;
import unnamed.NetConfigPresenter;
import unnamed.NetUtils;
import unnamed.ProvinceCityListener;
import unnamed.OpenSeniorFunctionListener;
import unnamed.WifiRegisterPresenter;
import unnamed.WifiRegisterResponseHandler;
import unnamed.AlertDialogBuilder;

public class FragmentWiFiRegister extends BaseFragment implements View.OnClickListener , NetConfigListener , ProvinceCityListener{
	
	private View rootView;
	
	private TextView provinceText , cityText , countyText , operatorText , bandWidthText;
	
	private EditText telephoneEdit;
	
	/**
	 * Every field starts as an empty string rather than null, so the equals checks and label texts
	 * below see "" until a value is stored.
	 */
	private String provinceId = "" , cityId = "" , countyId = "" , cityName = "" , countyName = "" , 
			operatorId = "" , bandWidthId = "" , operatorName = "" , bandWidthName = "" , telephone  = "" , pppoeAccount = "" ;
	
	private AsyncHttpClient httpClient;
	
	/**
	 * Created in onCreate and used only when the register button is pressed.
	 */
	private WifiRegisterPresenter registerRequest;
	
	/**
	 * @Title: initViews   
	 * @Description: 初始化视图
	 */
	private void initViews() {
		Button registerBtn = (Button) rootView.findViewById(R.id.btn_register);
		ViewGroup provinceContainer = (ViewGroup)rootView.findViewById(R.id.view_province);
		ViewGroup cityContainer = (ViewGroup)rootView.findViewById(R.id.view_city);
		ViewGroup operatorContainer = (ViewGroup)rootView.findViewById(R.id.view_operator);
		ViewGroup bandWidthContainer = (ViewGroup)rootView.findViewById(R.id.view_band_width);
		ViewGroup countyContainer = (ViewGroup)rootView.findViewById(R.id.view_county);
		
		provinceText = (TextView)rootView.findViewById(R.id.tv_province);
		cityText = (TextView)rootView.findViewById(R.id.tv_city);
		operatorText = (TextView) rootView.findViewById(R.id.tv_operator);
		bandWidthText = (TextView) rootView.findViewById(R.id.tv_band_width);
		countyText = (TextView)rootView.findViewById(R.id.tv_county);
		telephoneEdit = (EditText) rootView.findViewById(R.id.tv_telephone);
		
		// Caps typed input at 15 characters; submission checks the length again after trimming.
		telephoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		
		registerBtn.setOnClickListener(this);
		provinceContainer.setOnClickListener(this);
		cityContainer.setOnClickListener(this);
		operatorContainer.setOnClickListener(this);
		bandWidthContainer.setOnClickListener(this);
		countyContainer.setOnClickListener(this);
		
	}
	
	private void loadRegisterInfo(){
		// The progress dialog stays up until onCityListLoaded dismisses it; onCityListFailed shows
		// a message instead.
		DialogManager.getInstance().showProgress(getActivity(), getResources().getString(R.string.str_requesting), true);
		// The query is keyed by the stored MAC, and its reply goes to WifiRegisterResponseHandler,
		// which is given this fragment.
		httpClient.get("http://router.cnspeedtest.com/speed/dtbox/interface/query.do?m="+BaseApplication.getInstance().getMac(), 
				new WifiRegisterResponseHandler(FragmentWiFiRegister.this));
	}
	
	
	public static String getProvinceId(FragmentWiFiRegister fragment) {
		return fragment.provinceId;
	}


	public static WifiRegisterPresenter getRegisterRequest(FragmentWiFiRegister fragment) {
		return fragment.registerRequest;
	}


	/**
	 * Each setter returns the value it stores, so a caller can assign and use the value in one
	 * expression.
	 */
	public static String setProvinceId(FragmentWiFiRegister fragment, String provinceId) {
		fragment.provinceId = provinceId;
		return provinceId;
	}


	public static String setCityId(FragmentWiFiRegister fragment, String cityId) {
		fragment.cityId = cityId;
		return cityId;
	}


	public static String setCityName(FragmentWiFiRegister fragment, String cityName) {
		fragment.cityName = cityName;
		return cityName;
	}

	
	public static String setCountyId(FragmentWiFiRegister fragment, String countyId) {
		fragment.countyId = countyId;
		return countyId;
	}


	public static String setCountyName(FragmentWiFiRegister fragment, String countyName) {
		fragment.countyName = countyName;
		return countyName;
	}


	public static String setOperatorId(FragmentWiFiRegister fragment, String operatorId) {
		fragment.operatorId = operatorId;
		return operatorId;
	}


	public static String setOperatorName(FragmentWiFiRegister fragment, String operatorName) {
		fragment.operatorName = operatorName;
		return operatorName;
	}


	public static String setBandWidthId(FragmentWiFiRegister fragment, String bandWidthId) {
		fragment.bandWidthId = bandWidthId;
		return bandWidthId;
	}


	public static String setBandWidthName(FragmentWiFiRegister fragment, String bandWidthName) {
		fragment.bandWidthName = bandWidthName;
		return bandWidthName;
	}


	public static String setTelephone(FragmentWiFiRegister fragment, String telephone) {
		fragment.telephone = telephone;
		return telephone;
	}

	
	@Override
	public void onNetTypeResult(String netType, NetTypeEntity entity) {
		// Results that arrive after detach are dropped.
		if(getActivity()==null){
			return;
		}
		// Only a "pppoe" result is used; its user name is later passed to authenticate, and other
		// net types leave pppoeAccount as "".
		if (netType.equals("pppoe")) {
			NetTypePPPoEEntity pppoeEntity = (NetTypePPPoEEntity) entity;
			pppoeAccount = pppoeEntity.getUsername();
		}
	}
	
	@Override
	public void onNetConfigResult(String errCode, String errmsg) {

	}

	@Override
	public void onNetworkError() {
		// isAdded guards getResources, which needs an attached fragment.
		if(isAdded()){
			DialogManager.getInstance().showMessage(getActivity(), getResources().getString(R.string.str_network_error));
		}
	}

	@Override
	public void onListLoaded(ArrayList<ProvinceCityEntity> list) {
		
	}


	@Override
	public void onCityListLoaded(WiFiRegisterProvinceEntity entity) {
		if(getActivity() != null){
			// The province label comes from the entity, while the other labels come from fields
			// stored earlier, so those must be set before this callback runs.
			provinceText.setText(entity.getProvinceName());
			cityText.setText(cityName);
			operatorText.setText(operatorName);
			bandWidthText.setText(bandWidthName);
			countyText.setText(countyName);
			telephoneEdit.setText(telephone);
			DialogManager.getInstance().dismiss();
		}		
	}
	
	@Override
	public void onCityListFailed(String errMsg) {
		if(getActivity() != null){
			Logger.e(this, errMsg);
			DialogManager.getInstance().showMessage(getActivity(), getResources().getString(R.string.str_get_wifi_register_failed));
		}
	}
	
	@Override
	public void onListFailed(String errMsg) {
		
	}

	@Override
	public void onRegisterResult(String errCode) {
		if(getActivity() == null){
			return;
		}
		// "0" dismisses the progress and shows a confirmation whose button runs
		// OpenSeniorFunctionListener; "404" shows the router-offline message; any other code shows
		// a generic failure.
		if(errCode.equals("0")){
			DialogManager.getInstance().dismiss();
			new AlertDialogBuilder(getActivity()).build()
			.setMessage(getResources().getString(R.string.str_submit_success))
			.setPositiveButton(getResources().getString(R.string.str_sure_no_space), new OpenSeniorFunctionListener(FragmentWiFiRegister.this)).show();
		}else if(errCode.equals("404")){
			DialogManager.getInstance().showMessage(getActivity(), getResources().getString(R.string.str_router_is_offline));
		}else{
			DialogManager.getInstance().showMessage(getActivity(), getResources().getString(R.string.str_submit_failed));
		}
	}
	
	@Override
	public void onCheckBindResult(String errCode, String mac) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When no data comes back, nothing is changed; otherwise the picker's choice is read from
		// the "result" Parcelable.
		if(data != null){
			Bundle bundle = data.getExtras();
			ProvinceCityEntity entity = (ProvinceCityEntity)bundle.getParcelable("result");
			// Request codes match onClick: 1 province, 2 city, 5 county, 3 operator and 4
			// bandwidth.
			switch (requestCode) {
			case 1://select province
				// A new province clears only the city label, while cityId and cityName keep their
				// old values. For example, if the user picks province A, then a city, then
				// province B, the city label is blank, and submission prompts for a city because
				// it tests the label.
				if(!provinceId.equals(entity.getId())){
					//clear cityText when selected different province.
					cityText.setText("");
				}
				provinceId = entity.getId();
				provinceText.setText(entity.getName());
				break;
			case 2://select city
				// A new city clears the county label and both county fields, so an old county is
				// never sent with a different city.
				if(!cityId.equals(entity.getId())){
					//clear countyText when selected different city.
					countyText.setText("");
					countyId = "";
					countyName = "";
				}
				cityId = entity.getId();
				cityName = entity.getName();
				cityText.setText(entity.getName());
				break;
			case 5://select county
				countyText.setText(entity.getName());
				countyId = entity.getId();
				countyName = entity.getName();
				break;
			case 3://select operator
				operatorId = entity.getId();
				operatorName = entity.getName();
				operatorText.setText(entity.getName());
				break;
			case 4://select band width
				bandWidthId = entity.getId();
				bandWidthName = entity.getName();
				bandWidthText.setText(entity.getName());
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_province:
			Intent provinceIntent = new Intent(getActivity() , RegisterWiFiDetailActivity.class);
			Bundle provinceBundle = new Bundle();
			provinceBundle.putString("title", getResources().getString(R.string.str_select_province));
			provinceBundle.putString("action", "action_request_province");
			provinceIntent.putExtras(provinceBundle);
			startActivityForResult(provinceIntent, 1);
			break;
		case R.id.view_city:
			// The city picker is gated on the province label rather than provinceId, and the
			// chosen provinceId is passed so the picker can list that province's cities.
			if(provinceText.getText().toString().equals("")){
				DialogManager.getInstance().showPrompt(getActivity(), getResources().getString(R.string.str_prompt_select_province));
			}else{
				Intent intent = new Intent(getActivity() , RegisterWiFiDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", getResources().getString(R.string.str_select_city));
				bundle.putString("action", "action_request_city");
				bundle.putString("provinceId", provinceId);//the id of the selected province
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
			}
			
			break;
		case R.id.view_county:
			// The county picker is gated on the city label and receives cityId.
			if(cityText.getText().toString().equals("")){
				DialogManager.getInstance().showPrompt(getActivity(), getResources().getString(R.string.str_prompt_select_city));
			}else{
				Intent countyIntent = new Intent(getActivity() , RegisterWiFiDetailActivity.class);
				Bundle countyBundle = new Bundle();
				countyBundle.putString("title", getResources().getString(R.string.str_prompt_select_county));
				countyBundle.putString("action", "action_request_county");
				countyBundle.putString("cityId", cityId);
				countyIntent.putExtras(countyBundle);
				startActivityForResult(countyIntent, 5);
			}
			
			break;
		case R.id.view_operator:
			Intent operatorIntent = new Intent(getActivity() , RegisterWiFiDetailActivity.class);
			Bundle operatorBundle = new Bundle();
			operatorBundle.putString("title", getResources().getString(R.string.str_select_operator));
			operatorBundle.putString("action", "action_request_operator");
			operatorIntent.putExtras(operatorBundle);
			startActivityForResult(operatorIntent, 3);
			break;
		case R.id.view_band_width:
			Intent bandWidthIntent = new Intent(getActivity() , RegisterWiFiDetailActivity.class);
			Bundle bandWidthBundle = new Bundle();
			bandWidthBundle.putString("title", getResources().getString(R.string.str_select_band_width));
			bandWidthBundle.putString("action", "action_request_band_width");
			bandWidthIntent.putExtras(bandWidthBundle);
			startActivityForResult(bandWidthIntent, 4);
			break;
			
		case R.id.btn_register:
			// Required choices are checked by label text in this order: province, city, operator,
			// bandwidth; county and phone are optional.
			if(provinceText.getText().toString().equals("")){
				DialogManager.getInstance().showPrompt(getActivity(), getResources().getString(R.string.str_prompt_select_province));
			}else if(cityText.getText().toString().equals("")){
				DialogManager.getInstance().showPrompt(getActivity(), getResources().getString(R.string.str_prompt_select_city));
			}else if(operatorText.getText().toString().equals("")){
				DialogManager.getInstance().showPrompt(getActivity(), getResources().getString(R.string.str_prompt_select_operator));
			}else if(bandWidthText.getText().toString().equals("")){
				DialogManager.getInstance().showPrompt(getActivity(), getResources().getString(R.string.str_prompt_select_band_width));
			}else{
				
				telephone = telephoneEdit.getText().toString();
				telephone = NetUtils.trimInput(telephone);
				// Accepts an empty phone number, or one of at most 15 characters that passes
				// isPhoneNumber. For example, "" is accepted, while any 16-character input is
				// rejected before a request is sent.
				if(!(telephone.length() <= 15) || (telephone.length()!=0 && !NetUtils.isPhoneNumber(telephone)) ){
					DialogManager.getInstance().showMessage(getActivity(), getResources().getString(R.string.str_input_correct_phone));
					return;
				}
				// The progress dialog is shown before either request; onRegisterResult dismisses
				// it on success.
				DialogManager.getInstance().showProgress(getActivity(), getResources().getString(R.string.str_is_submit), true);
				// The stored MAC is compared with the current MAC from NetUtils. On a match,
				// setSpeedtest sends the label texts as names. Otherwise authenticate sends the
				// stored names, the province label and pppoeAccount. An
				// UnsupportedEncodingException is only printed.
				if(BaseApplication.getInstance().getMac().equals(NetUtils.getCurrentMac(getActivity()))){
					try {
						registerRequest.setSpeedtest(cityId, cityText.getText().toString(), operatorId, operatorText.getText().toString(), bandWidthId, bandWidthText.getText().toString(), countyId, countyName , telephone);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					//注册上传
					registerRequest.authenticate(BaseApplication.getInstance().getMac(), cityId, cityName, provinceText.getText().toString(), operatorId, operatorName, bandWidthId,bandWidthName, countyId, countyName,  pppoeAccount , telephone);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetConfigPresenter configPresenter = new NetConfigPresenter(this);
		// The bind check's replies come back through the listener methods this fragment
		// implements.
		configPresenter.checkBind(false);
		registerRequest = new WifiRegisterPresenter(this);
		httpClient = HttpClientManager.getInstance().getClient();
		// Needs httpClient from the line before; this runs before onCreateView has created any
		// views.
		loadRegisterInfo();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_register_wifi, null);
		// Must follow inflation, because initViews looks up every view inside rootView.
		initViews();
		return rootView;
	}

}
