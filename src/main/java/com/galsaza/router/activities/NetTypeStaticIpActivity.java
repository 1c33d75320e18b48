/*
 * Edits the router's static IP WAN settings: IP address, netmask, gateway and first DNS. The
 * fields are prefilled from a NetTypeStaticIpEntity passed in the "entity" extra, and submission
 * is done by a separate listener. When the config result code is "0", onNetConfigResult starts a
 * countdown, marks the screen saved and either requests a load-balancing server, when none is
 * stored yet, or shows the success dialog. onBalanced stores the server address and shows success.
 * onBalanceFailed repeats the request until networkError is set. back() returns the saved flag as
 * the "result" extra.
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
import com.galsaza.router.manager.netconfigure.NetTypeStaticIpEntity;
import com.galsaza.util.Logger;

import org.json.JSONException;

import unnamed.AlertDialogBuilder;
import unnamed.DialogManager;
import unnamed.LoadBalancingRequester;
import unnamed.NetConfigListener;
import unnamed.NetTypeStaticIpBackListener;
import unnamed.NetTypeStaticIpSubmitListener;
import unnamed.NetTypeStaticIpSuccessListener;
import unnamed.NetTypeStaticIpTimeoutTimer;
import unnamed.NetUtils;

/**
 * 静态IP上网设置
 */

public class NetTypeStaticIpActivity extends BaseActivity implements NetConfigListener,
        LoadBalancingRequester.LoadBalancingCallback {
    private Button submitButton;
    private EditText ipAddressEdit; // ip地址
    private EditText netMaskEdit; // 子网掩码
    private EditText gateWayEdit; // 网关
    private EditText dnsFirstEdit; // 首选DNS
    /**
     * Reported to the caller by back(); it becomes true only after a result code of "0" and false
     * again after any other code.
     */
    private boolean saved = false;
    private boolean fromLoading = false;
    private NetTypeStaticIpEntity entity;
    private LoadBalancingRequester balancingRequester; // 负载均衡接口请求器
    private CountDownTimer countDownTimer; // 倒计时
    /**
     * The countdown runs 10 * 1000 = 10000 ms with ticks every 1000 ms. Both values are static, so
     * every instance shares them.
     */
    private static int timeoutMillis = 10 * 1000; // 倒计时总时长10s
    private static int intervalMillis = 1000; // 倒计时间隔1秒
    /**
     * Once true, onBalanceFailed stops retrying and shows a network error toast instead; it is set
     * only through setNetworkError.
     */
    private boolean networkError = false;

    @Override
    public void onNetConfigResult(String resultCode, String description) {
        if (resultCode.equals("0")) {
            // The timer starts before the load-balancing request, so it runs while the balancing
            // lookup is pending.
            countDownTimer.start();
            saved = true;
            // 轮询负载均衡参数
            if (getBaseApplication().getServerUrl().equals("")) {
                // An empty stored server URL means no balancing server is known yet, so one is
                // requested first and the success dialog waits for onBalanced.
                try {
                    balancingRequester.requestBalancing("0001", NetUtils.getUniqueId(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showSuccessDialog();
            }
        } else {
            // Any code other than "0" keeps the screen open with a toast and logs the description.
            DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_set_static_failed));
            Logger.e(this, description);
            saved = false;
        }
    }

    /**
     * This screen takes no action on net type results.
     */
    @Override
    public void onNetTypeResult(String resultCode, NetTypeEntity netTypeEntity) {

    }

    @Override
    public void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", saved);
        intent.putExtras(bundle);
        // RESULT_OK is set even when nothing was saved; the caller checks the "result" boolean.
        setResult(RESULT_OK, intent);
        super.back();
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        submitButton = (Button) findViewById(R.id.btn_submit);
        ipAddressEdit = (EditText) findViewById(R.id.et_ip_address);
        netMaskEdit = (EditText) findViewById(R.id.et_net_mask);
        gateWayEdit = (EditText) findViewById(R.id.et_gate_way);
        dnsFirstEdit = (EditText) findViewById(R.id.et_dns_first);

        // 设置初始值
        if (entity != null) {
            // entity is assigned in onCreate before setContentView, so it must be set before this
            // runs; when it is null the fields stay empty.
            ipAddressEdit.setText(entity.getIpAddress());
            netMaskEdit.setText(entity.getNetMask());
            gateWayEdit.setText(entity.getGateWay());
            dnsFirstEdit.setText(entity.getDnsFirst());
        }

        // 倒计时
        countDownTimer = new NetTypeStaticIpTimeoutTimer(this, timeoutMillis, intervalMillis);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        NetTypeEntity entity = bundle.getParcelable("entity");
        // The instanceof test is false for null and for any other entity type, leaving entity
        // null.
        if (entity instanceof NetTypeStaticIpEntity) {
            this.entity = (NetTypeStaticIpEntity) entity;
        }
        setContentView(R.layout.activity_net_type_static_ip);

        balancingRequester = new LoadBalancingRequester(this);

        if (getIntent().getExtras() != null) {
            // Defaults to false when the extra is absent; other classes read it through
            // isFromLoading.
            fromLoading = getIntent().getExtras().getBoolean("isFromLoading", false);
        }
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new NetTypeStaticIpBackListener(this));
        submitButton.setOnClickListener(new NetTypeStaticIpSubmitListener(this));
    }

    private void showSuccessDialog() {
        // The loading dialog is removed first so it does not stay behind the success dialog. The
        // success dialog cannot be cancelled, so only its positive button closes it.
        DialogManager.getInstance().dismissLoading();
        // 显示成功提示
        new AlertDialogBuilder(this).build()
                .setMessage(getResources().getString(R.string.str_set_static_success)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.str_sure), new NetTypeStaticIpSuccessListener(this))
                .show();
    }

    @Override
    public void onBalanced(String balanceServerIp, String balanceServerPort) {
        // With a server URL stored, later results of "0" skip balancing and go straight to the
        // success dialog.
        getBaseApplication().setServerUrl(balanceServerIp, balanceServerPort);
        showSuccessDialog();
    }

    @Override
    public void onBalanceFailed() {
        // A failed lookup is repeated at once with the same arguments, and this loop ends only on
        // success or after setNetworkError(true).
        if (!networkError) {
            try {
                balancingRequester.requestBalancing("0001", NetUtils.getUniqueId(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_network_error_retry));
        }
    }

    public static EditText getIpAddressEdit(NetTypeStaticIpActivity act) {
        return act.ipAddressEdit;
    }

    public static EditText getNetMaskEdit(NetTypeStaticIpActivity act) {
        return act.netMaskEdit;
    }

    public static EditText getGateWayEdit(NetTypeStaticIpActivity act) {
        return act.gateWayEdit;
    }

    public static EditText getDnsFirstEdit(NetTypeStaticIpActivity act) {
        return act.dnsFirstEdit;
    }

    public static boolean isFromLoading(NetTypeStaticIpActivity act) {
        return act.fromLoading;
    }

    public static boolean setNetworkError(NetTypeStaticIpActivity act, boolean networkError) {
        act.networkError = networkError;
        return act.networkError;
    }
}
