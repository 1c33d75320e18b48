/*
 * Screen that lists a device's test history. On creation it sends an asynchronous GET for up to
 * 100 history records keyed by the MAC address the application holds, and gives the response to a
 * TestRecordLoadHandler built with this activity. That handler and the back listener are separate
 * classes, so they reach the loading bar, list view, empty-data view and record list through the
 * static accessors.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.TestRecordEntity;

import java.util.ArrayList;

import unnamed.HttpClientManager;
import unnamed.TestRecordBackListener;
import unnamed.TestRecordLoadHandler;

public class TestRecordActivity extends BaseActivity {

    private TextView tvNoData;
    private ListView recordList;
    private ProgressBar loadingBar;

    private ArrayList<TestRecordEntity> records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_test_record);
        // The request is asynchronous, so nothing is returned here; results reach the screen only
        // through the handler.
        loadRecords();
    }

    private void loadRecords(){
        // The query combines the MAC from the base application with count=100, the largest number
        // of records asked for.
        HttpClientManager.getInstance().getClient().get("http://api.example/speed/dtbox/interface/routehistory.do?m=" +getBaseApplication().getMac()+"&count=100", new TestRecordLoadHandler(TestRecordActivity.this));
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        recordList = (ListView) findViewById(R.id.lv_record);
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new TestRecordBackListener(TestRecordActivity.this));
    }

    public static ProgressBar getLoadingBar(TestRecordActivity context) {
        return context.loadingBar;
    }

    /**
     * Stores the list on the given activity and returns the same reference, so a caller can assign
     * and use it in one expression.
     */
    public static ArrayList setRecords(TestRecordActivity context,ArrayList records){
        context.records = records;
        return records;
    }

    public static ArrayList getRecords(TestRecordActivity context){
        return context.records;
    }

    public static ListView getRecordList(TestRecordActivity context){
        return context.recordList;
    }

    public static TextView getNoDataView(TestRecordActivity context){
        return context.tvNoData;
    }

}
