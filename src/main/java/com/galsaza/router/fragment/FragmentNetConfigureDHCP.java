/*
 * Shows the automatic-address (DHCP) network setup page inside NetWorkBindConfigureActivity, where
 * the only input is a complete button. The button's listener receives this fragment and can reach
 * the activity through the static getter. When the setup result arrives through onNetConfigResult,
 * success dismisses the dialog, opens the bind-router screen and backs out of this page, while
 * failure shows a DHCP error dialog and logs the message. Network-type results are ignored, since
 * this page has no fields to prefill.
 */
package com.galsaza.router.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galsaza.router.R;
import com.galsaza.router.activities.BindRouterActivity;
import com.galsaza.router.activities.NetWorkBindConfigureActivity;
import com.galsaza.router.manager.netconfigure.NetTypeEntity;
import com.galsaza.util.Logger;

import unnamed.DialogManager;
import unnamed.NetConfigListener;
import unnamed.NetConfigureDhcpClickListener;

/**
 * 自动配置Fragment
 */
public class FragmentNetConfigureDHCP extends BaseFragment implements NetConfigListener {

    private View rootView;
    //完成按钮（用于完成自动配置）
    private Button completeButton;
    //网络配置Activity对象（用于页面跳转）
    private NetWorkBindConfigureActivity configureActivity;

    //权限方法：获取NetWorkBindConfigureActivity对象
    public static NetWorkBindConfigureActivity getConfigureActivity(FragmentNetConfigureDHCP fragment) {
        // Static accessor so the click listener built in initViews can use the host activity for
        // dialogs and requests.
        return fragment.configureActivity;
    }

    //方法：初始化控件
    private void initViews() {
        completeButton = (Button) rootView.findViewById(R.id.btn_complete);
        // The listener is created per view and gets the whole fragment, not just the button.
        completeButton.setOnClickListener(new NetConfigureDhcpClickListener(this));
    }

    /**
     * 重写方法：获取网络类型信息返回处理
     */
    @Override
    public void onNetTypeResult(String errCode, NetTypeEntity netType) {
    }

    /**
     * 重写方法：网络配置提交返回处理
     */
    @Override
    public void onNetConfigResult(String errCode, String errMsg) {
        // Only errCode "0" counts as success; errCode must not be null. BindRouterActivity is
        // started before back() closes this page, so the next screen is already queued when the
        // page leaves.
        if (errCode.equals("0")) {
            DialogManager.getInstance().dismiss();
            //配置完成后，跳转到绑定路由器界面
            configureActivity.startActivity(configureActivity, BindRouterActivity.class);
            configureActivity.back();
        } else {
            // The error dialog uses a fixed resource string, while the server's errMsg goes only
            // to the log.
            DialogManager.getInstance().showError(configureActivity, getResources().getString(R.string.str_set_dhcp_failed));
            Logger.e(this, errMsg);
        }
    }

    /**
     * 重写方法：Fragment加载时调用，初始化NetWorkBindConfigureActivity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Caches the host for later calls; the host must be a NetWorkBindConfigureActivity, or the
        // cast throws ClassCastException.
        configureActivity = (NetWorkBindConfigureActivity) activity;
    }

    /**
     * 重写方法：创建Fragment的View对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_net_configure_dhcp, null);
        // initViews must run after rootView is inflated, because it looks up the button inside
        // rootView.
        initViews();
        return rootView;
    }
}
