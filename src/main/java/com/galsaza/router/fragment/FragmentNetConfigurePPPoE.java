/*
 * Shows the PPPoE dial-up setup page inside NetWorkBindConfigureActivity, with account and
 * password fields and a complete button. The button's listener receives this fragment and reads
 * the fields and the activity through static getters. When a network-type result arrives, the
 * fields are prefilled only if it is a PPPoE entity. A config result either dismisses the dialog,
 * opens the bind-router screen and leaves this page, or shows a PPPoE error dialog and logs the
 * message.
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
import com.galsaza.router.manager.netconfigure.NetTypePPPoEEntity;
import com.galsaza.util.Logger;

import unnamed.DialogManager;
import unnamed.NetConfigListener;
import unnamed.NetConfigurePppoeClickListener;

/**
 * PPPoE宽带拨号上网Fragment
 */
public class FragmentNetConfigurePPPoE extends BaseFragment implements NetConfigListener {

    private View rootView;
    //宽带拨号名
    private EditText accountEdit;
    //宽带拨号密码
    private EditText passwordEdit;
    //完成按钮（用于提交PPPoE配置数据）
    private Button completeButton;
    //网络配置Activity对象
    private NetWorkBindConfigureActivity configureActivity;

    //权限方法：获取NetWorkBindConfigureActivity对象
    public static NetWorkBindConfigureActivity getConfigureActivity(FragmentNetConfigurePPPoE fragment) {
        // Static accessors give the click listener built in initViews access to these private
        // fields.
        return fragment.configureActivity;
    }

    //权限方法：获取宽带拨号名EditText
    public static EditText getAccountEdit(FragmentNetConfigurePPPoE fragment) {
        // Returns the account field, which is non-null only after onCreateView has run initViews.
        return fragment.accountEdit;
    }

    //权限方法：获取宽带拨号密码EditText
    public static EditText getPasswordEdit(FragmentNetConfigurePPPoE fragment) {
        return fragment.passwordEdit;
    }

    //方法：初始化控件
    private void initViews() {
        completeButton = (Button) rootView.findViewById(R.id.btn_complete);
        accountEdit = (EditText) rootView.findViewById(R.id.et_pppoe_name);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_pppoe_pass);
        // The listener is attached after both EditTexts are looked up, so a click always finds
        // them set.
        completeButton.setOnClickListener(new NetConfigurePppoeClickListener(this));
    }

    /**
     * 重写方法：获取网络类型信息返回处理
     */
    @Override
    public void onNetTypeResult(String errMsg, NetTypeEntity netTypeInfo) {
        // Prefills the fields only for a non-null PPPoE result; null or any other network type
        // leaves the user's input untouched, and the first parameter is not read.
        if (netTypeInfo != null) {
            if (netTypeInfo instanceof NetTypePPPoEEntity) {
                NetTypePPPoEEntity pppoeNetType = (NetTypePPPoEEntity) netTypeInfo;
                // Overwrites whatever the user had typed with the stored username and password.
                accountEdit.setText(pppoeNetType.getUsername());
                passwordEdit.setText(pppoeNetType.getPassword());
            }
        }
    }

    /**
     * 重写方法：网络配置提交返回处理
     */
    @Override
    public void onNetConfigResult(String errCode, String errMsg) {
        // errCode "0" is success and must not be null; the bind-router screen is started before
        // back() closes this page.
        if (errCode.equals("0")) {
            DialogManager.getInstance().dismiss();
            //配置完成后，跳转到绑定路由器界面
            configureActivity.startActivity(configureActivity, BindRouterActivity.class);
            configureActivity.back();
        } else {
            // The dialog shows a fixed PPPoE failure string; the server's errMsg is only logged.
            DialogManager.getInstance().showError(configureActivity, getResources().getString(R.string.str_set_pppoe_failed));
            Logger.e(this, errMsg);
        }
    }

    /**
     * 重写方法：Fragment加载时调用，初始化NetWorkBindConfigureActivity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a NetWorkBindConfigureActivity, or this cast throws ClassCastException.
        configureActivity = (NetWorkBindConfigureActivity) activity;
    }

    /**
     * 重写方法：创建Fragment的View对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_net_configure_pppoe, null);
        // initViews needs the inflated rootView, so it follows the inflate call.
        initViews();
        return rootView;
    }
}
