/*
 * Sets up the router's WAN connection through a tab group that switches between PPPoE, DHCP and
 * static IP fragments. onCreate first adds the PPPoE fragment and then asks NetConfigPresenter to
 * load the WAN settings. onNetTypeResult checks the DHCP or static radio button to match the
 * router's current type. Tab changes are handled by TabCheckedChangeListener, and the static
 * accessors expose the fragment manager, the current transaction and the three fragments to other
 * classes.
 */
package com.galsaza.router.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.fragment.FragmentNetConfigureDHCP;
import com.galsaza.router.fragment.FragmentNetConfigurePPPoE;
import com.galsaza.router.fragment.FragmentNetConfigureStatic;
import com.galsaza.router.manager.netconfigure.NetTypeEntity;
import com.galsaza.util.Logger;

import unnamed.NetConfigListener;
import unnamed.NetConfigPresenter;
import unnamed.NetWorkBindBackListener;
import unnamed.TabCheckedChangeListener;

/**
 * 网络设置 - 外网设置
 */
public class NetWorkBindConfigureActivity extends BaseActivity implements NetConfigListener {

    private RadioGroup tabGroup; // RadioGroup
    private RadioButton dhcpButton; // dhcp
    private RadioButton staticButton; // 静态ip

    private FragmentNetConfigurePPPoE pppoeFragment; // Pppoe
    private FragmentNetConfigureDHCP dhcpFragment; // DHCP
    private FragmentNetConfigureStatic staticFragment; // 静态IP

    private FragmentManager fragmentManager;
    /**
     * A FragmentTransaction can be committed only once, so this holds the latest one and is
     * replaced through setTransaction.
     */
    private FragmentTransaction transaction;

    private NetConfigPresenter presenter;

    @Override
    public void onNetTypeResult(String resultCode, NetTypeEntity netTypeEntity) {
        switch (resultCode) {
            case "dhcp":
                // Checking a radio button notifies the group's checked-change listener, if one is
                // registered, so the shown tab can follow the router's current type.
                dhcpButton.setChecked(true);
                break;
            case "static":
                staticButton.setChecked(true);
                break;
            // Any other code, "pppoe" included, is only logged and the initially added fragment
            // stays.
            default:
                Logger.e(this, resultCode);
                break;
        }
    }

    /**
     * This screen takes no action on config results.
     */
    @Override
    public void onNetConfigResult(String resultCode, String description) {

    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab_configure);
        dhcpButton = (RadioButton) findViewById(R.id.btn_dhcp);
        staticButton = (RadioButton) findViewById(R.id.btn_static);

        // All three fragments are created up front, so switching tabs reuses the same instances.
        pppoeFragment = new FragmentNetConfigurePPPoE();
        dhcpFragment = new FragmentNetConfigureDHCP();
        staticFragment = new FragmentNetConfigureStatic();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_network_bind_setting);

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The PPPoE fragment is the initial content, added before the WAN type is loaded. The
        // fragment instances come from initView. A recreated screen gets its former fragment back
        // from the system instead.
        if (savedInstanceState == null) {
            transaction.add(R.id.view_content, pppoeFragment);
        }
        // Commit runs even when nothing was added, which closes the transaction begun above.
        transaction.commit();

        presenter = new NetConfigPresenter(this);
        // The WAN load starts after the initial fragment is committed; its answer comes back in
        // onNetTypeResult.
        presenter.loadWan();
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new NetWorkBindBackListener(this));
        tabGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
    }

    public static FragmentManager getManager(NetWorkBindConfigureActivity act) {
        return act.fragmentManager;
    }

    /**
     * Stores and returns the transaction, so the caller can keep a fresh one after committing the
     * previous one.
     */
    public static FragmentTransaction setTransaction(NetWorkBindConfigureActivity act, FragmentTransaction transaction) {
        act.transaction = transaction;
        return act.transaction;
    }

    public static FragmentNetConfigureDHCP getDhcpFragment(NetWorkBindConfigureActivity act) {
        return act.dhcpFragment;
    }

    public static FragmentTransaction getTransaction(NetWorkBindConfigureActivity act) {
        return act.transaction;
    }

    public static FragmentNetConfigureStatic getStaticFragment(NetWorkBindConfigureActivity act) {
        return act.staticFragment;
    }

    public static FragmentNetConfigurePPPoE getPppoeFragment(NetWorkBindConfigureActivity act) {
        return act.pppoeFragment;
    }
}
