/*
 * Submits DHCP mode for the configure fragment: it shows a submitting progress dialog on the
 * hosting activity, then asks a new NetConfigPresenter to set DHCP.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.fragment.FragmentNetConfigureDHCP;

/**
 * |  Summary: 配置DHCP点击事件
 */
public class NetConfigureDhcpClickListener implements View.OnClickListener {

    final FragmentNetConfigureDHCP fragment;

    public NetConfigureDhcpClickListener(FragmentNetConfigureDHCP fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        DialogManager.getInstance().showProgressDialog(FragmentNetConfigureDHCP.getConfigureActivity(fragment),
                fragment.getResources().getString(R.string.str_is_submit), true);

        // A new presenter is built from the fragment on each click, and no input is read or
        // checked for DHCP.
        NetConfigPresenter presenter = new NetConfigPresenter(fragment);
        presenter.setDhcp();
    }
}
