/*
 * Checks and submits a static IP setup. It reads the IP address, netmask, gateway and first DNS
 * from the fragment and runs DeviceUtils.isValidIp on each in that order. On the first failure it
 * shows the matching prompt and stops. When all four pass, a new NetConfigPresenter submits them.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.fragment.FragmentNetConfigureStatic;

/**
 * |  Summary: 提交静态IP
 */
public class NetConfigureStaticClickListener implements View.OnClickListener {

    final FragmentNetConfigureStatic fragment;

    public NetConfigureStaticClickListener(FragmentNetConfigureStatic fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String ipAddress = FragmentNetConfigureStatic.getIpAddressEdit(fragment).getText().toString();
        String netMask = FragmentNetConfigureStatic.getNetMaskEdit(fragment).getText().toString();
        String gateWay = FragmentNetConfigureStatic.getGateWayEdit(fragment).getText().toString();
        String dns1 = FragmentNetConfigureStatic.getDnsFirstEdit(fragment).getText().toString();

        // The checks run in field order, so each click reports only the first bad field.
        if (!DeviceUtils.isValidIp(ipAddress)) {

            DialogManager.getInstance().showMessage(FragmentNetConfigureStatic.getConfigureActivity(fragment),
                    fragment.getResources().getString(R.string.str_prompt_input_ip_address));
            return;
        }

        // The netmask goes through the same isValidIp check as an address; no separate mask rule
        // is applied here.
        if (!DeviceUtils.isValidIp(netMask)) {

            DialogManager.getInstance().showMessage(FragmentNetConfigureStatic.getConfigureActivity(fragment),
                    fragment.getResources().getString(R.string.str_prompt_input_net_mask));
            return;
        }

        if (!DeviceUtils.isValidIp(gateWay)) {

            DialogManager.getInstance().showMessage(FragmentNetConfigureStatic.getConfigureActivity(fragment),
                    fragment.getResources().getString(R.string.str_prompt_input_gate_way));
            return;
        }

        if (!DeviceUtils.isValidIp(dns1)) {

            DialogManager.getInstance().showMessage(FragmentNetConfigureStatic.getConfigureActivity(fragment),
                    fragment.getResources().getString(R.string.str_paompt_input_dns_first));
            return;
        }

        //提交
        NetConfigPresenter presenter = new NetConfigPresenter(fragment);
        // submitStaticIp takes DNS before gateway, unlike the order in which the fields are read
        // and checked, so swapping these two arguments would exchange the values.
        presenter.submitStaticIp(ipAddress, netMask, dns1, gateWay);
    }
}
