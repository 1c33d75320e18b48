/*
 * Requests up to 20 speed-test records for the stored MAC as soon as the fragment is created, and
 * hands the reply to SpeedTestRecordLoadHandler along with this fragment. The static getters and
 * setRecords expose the record list, loading bar, empty-data text and list view to code that holds
 * only the fragment. The request is sent in onCreate, before onCreateView has looked up the views,
 * so those view fields are null until the view is built.
 */
package com.galsaza.router.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.TestRecordEntity;

import java.util.ArrayList;

import unnamed.HttpClientManager;
import unnamed.SpeedTestRecordLoadHandler;

/**
 * @ClassName: FragmentSpeedTestRecord 
 * @Description: 网络测速记录
 *
 */
public class FragmentSpeedTestRecord extends BaseFragment {
	
	private View rootView;
	
	private TextView noDataText;
	
	private ProgressBar loadingBar;
	
	private ListView recordList;
	
	private ArrayList<TestRecordEntity> records;
	
	private void initViews(){
		
		loadingBar = (ProgressBar)rootView.findViewById(R.id.pb_loading);
		
		noDataText = (TextView)rootView.findViewById(R.id.tv_no_data);
		
		recordList = (ListView) rootView.findViewById(R.id.lv_record);
		
	}
	
	
	private void requestRecords(){	
			AsyncHttpClient client = HttpClientManager.getInstance().getClient();			
			// The MAC from BaseApplication selects whose records are returned, and count=20 caps
			// how many come back.
			client.get("http://router.cnspeedtest.com/speed/dtbox/interface/routehistory.do?m="+BaseApplication.getInstance().getMac()+"&count=20", new SpeedTestRecordLoadHandler(this));
	}	
	
	
	public static ArrayList<TestRecordEntity> getRecords(FragmentSpeedTestRecord fragment) {
		return fragment.records;
	}


	public static ListView getRecordList(FragmentSpeedTestRecord fragment) {
		return fragment.recordList;
	}

	
	public static ProgressBar getLoadingBar(FragmentSpeedTestRecord fragment) {
		return fragment.loadingBar;
	}


	/**
	 * Stores the list as given and returns it, so a caller can assign and use it in one
	 * expression.
	 */
	public static ArrayList setRecords(FragmentSpeedTestRecord fragment, ArrayList list) {
		fragment.records = list;
		return list;
	}


	public static TextView getNoDataText(FragmentSpeedTestRecord fragment) {
		return fragment.noDataText;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts here, before onCreateView, so loading overlaps view creation.
		requestRecords();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_test_record, null);
		
		initViews();
		
		return rootView;
	}
	
}
