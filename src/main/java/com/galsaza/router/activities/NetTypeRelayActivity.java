/*
 * Lets the user choose a wireless network for the router to relay and send its password. Unless a
 * MAC is stored that differs from this device's, onCreate shows a loading dialog and posts a
 * request for the network list, and the refresh button repeats this after the same check. A dialog
 * built in initView collects the password, and its confirm button sends the bssid of the entry at
 * selectedIndex, with that password, through setRelay. The static accessors at the end give other
 * classes read or write access to the private list, adapter, dialog views, selection and result
 * flag. back() reports resultOk to the caller as the "result" extra.
 */
package com.galsaza.router.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.adapter.WiFiRelayAdapter;
import com.galsaza.router.model.entity.WirelessRelayEntity;

import java.util.ArrayList;

import unnamed.NetTypeRelayItemClickListener;
import unnamed.NetTypeRelayListHandler;
import unnamed.NetTypeRelayResultHandler;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.NetUtils;

/**
 * 无线中继上网Activity
 */
public class NetTypeRelayActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<WirelessRelayEntity> relayList;
    /**
     * -1 means no network is selected; while it stays -1 the dialog's confirm button does nothing.
     * It changes only through setSelectedIndex.
     */
    private int selectedIndex = -1;
    private Button refreshButton;
    private ListView listView;
    private WiFiRelayAdapter adapter;

    // 弹出框
    private Button posButton;
    private Button negButton;
    private EditText passEdit;
    private Dialog dialog;
    private TextView titleView;

    private AsyncHttpClient httpClient;
    /**
     * Becomes the boolean "result" extra in back(); it stays false unless setResultOk sets it.
     */
    private boolean resultOk = false;

    /** 请求无线信号列表 */
    private void loadWifiList() {
        // httpClient must already be assigned when this runs, which onCreate does before its first
        // call here.
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_geting_relay), true);

        String url = "http://router.example/cgi-bin/luci/;stok=123/vendor/getWifiList";
        // The response arrives asynchronously in a handler that is given this activity.
        httpClient.post(url, new NetTypeRelayListHandler(this));
    }

    /** 无线中继请求 */
    private void setRelay(String bssid, String password) {
        DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_request_relay), true);

        // 参数
        RequestParams params = new RequestParams();
        // Sent as form fields "bssid" and "key"; the password is sent exactly as typed, including
        // empty.
        params.put("bssid", bssid);
        params.put("key", password);

        String url = "http://router.example/cgi-bin/luci/;stok=123/vendor/setRelay";
        httpClient.post(url, params, new NetTypeRelayResultHandler(this));
    }

    @Override
    public void back() {
        // RESULT_OK is set on every exit, so the caller tells success from failure only by the
        // "result" boolean.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", resultOk);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.back();
    }

    @Override
    protected void initView() {
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        relayList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.lv_relay);

        // 初始化弹出框
        View view = LayoutInflater.from(this).inflate(R.layout.view_wireless_relay, null);
        // The dialog and its views are created once here and reused for every selection.
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);

        // 弹出框大小
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The dialog is 75% of the screen width with wrapped height, e.g. a 1080 px wide screen
        // gives (int)(1080 * 0.75f) = 810 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.75f), FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout dialogView = (LinearLayout) view.findViewById(R.id.view_dialog);
        dialogView.setLayoutParams(layoutParams);

        // The back key cannot close the dialog; only the confirm and cancel buttons dismiss it.
        dialog.setCancelable(false);

        passEdit = (EditText) view.findViewById(R.id.et_pass);
        titleView = (TextView) view.findViewById(R.id.txt_title);

        posButton = (Button) view.findViewById(R.id.btn_pos);
        negButton = (Button) view.findViewById(R.id.btn_neg);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through back() so the result extra is always set.
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            // The list is refused when a MAC is stored and differs from this device's MAC; an
            // empty stored MAC skips the check.
            case R.id.btn_refresh:
                // 已加入设备
                if (!getBaseApplication().getMac().equals("") && !getBaseApplication().getMac().equals(NetUtils.getMacAddress(this))) {
                    DialogManager.getInstance().showError(this, getResources().getString(R.string.str_prompt_connect_binded_router));
                    return;
                }

                loadWifiList();
                break;
            case R.id.btn_pos:

                // 选择无线信号
                if (selectedIndex != -1) {
                    // selectedIndex must be a valid index into relayList, otherwise get throws.
                    String bssid = relayList.get(selectedIndex).getBssid();
                    String password = passEdit.getText().toString();
                    setRelay(bssid, password);
                    // The dialog closes as soon as the request is posted; its outcome is handled
                    // by NetTypeRelayResultHandler.
                    dialog.dismiss();
                }
                break;
            case R.id.btn_neg:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        httpClient = HttpClientManager.getInstance().getClient();

        setContentView(R.layout.activity_net_type_relay);

        // 检测已加入设备
        if (!getBaseApplication().getMac().equals("") && !getBaseApplication().getMac().equals(NetUtils.getMacAddress(this))) {
            // On this branch the list is never requested and the screen stays empty until refresh
            // passes the same check.
            DialogManager.getInstance().showError(this, getResources().getString(R.string.str_prompt_connect_binded_router));
            return;
        }

        loadWifiList();
    }

    @Override
    protected void registerListener() {
        refreshButton.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        negButton.setOnClickListener(this);
        posButton.setOnClickListener(this);
        // Item clicks go to a separate listener that is given this activity.
        listView.setOnItemClickListener(new NetTypeRelayItemClickListener(this));
    }

    /**
     * Each static setter stores the value on the given activity and returns it.
     */
    public static int setSelectedIndex(NetTypeRelayActivity act, int selectedIndex) {
        act.selectedIndex = selectedIndex;
        return act.selectedIndex;
    }

    public static WiFiRelayAdapter setAdapter(NetTypeRelayActivity act, WiFiRelayAdapter adapter) {
        act.adapter = adapter;
        return act.adapter;
    }

    /**
     * Returns the activity's own list instance, so changes made through it are seen here.
     */
    public static ArrayList getRelayList(NetTypeRelayActivity act) {
        return act.relayList;
    }

    public static boolean setResultOk(NetTypeRelayActivity act, boolean resultOk) {
        act.resultOk = resultOk;
        return act.resultOk;
    }

    public static Dialog getDialog(NetTypeRelayActivity act) {
        return act.dialog;
    }

    public static EditText getPassEdit(NetTypeRelayActivity act) {
        return act.passEdit;
    }

    public static TextView getTitleView(NetTypeRelayActivity act) {
        return act.titleView;
    }

    public static WiFiRelayAdapter getAdapter(NetTypeRelayActivity act) {
        return act.adapter;
    }

    public static ListView getListView(NetTypeRelayActivity act) {
        return act.listView;
    }

}
