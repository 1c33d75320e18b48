/*
 * Reacts to a change in a RadioGroup of NetWorkBindConfigureActivity by showing the matching
 * fragment in view_content. Each call opens a fresh transaction from the activity's manager and
 * stores it back on the activity through setTransaction. It then replaces the content and commits
 * at once.
 */
package unnamed;

import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.galsaza.router.R;
import com.galsaza.router.activities.NetWorkBindConfigureActivity;

/**
 * Swaps the WAN tabs of NetWorkBindConfigureActivity: DHCP, static IP, and PPPoE for the other
 * button.
 */
public class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final NetWorkBindConfigureActivity activity;

    public TabCheckedChangeListener(NetWorkBindConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A transaction commits only once, so each change begins a new one.
        FragmentTransaction transaction = NetWorkBindConfigureActivity.setTransaction(activity,
                NetWorkBindConfigureActivity.getManager(activity).beginTransaction());
        // Any id other than btn_dhcp or btn_static falls to the PPPoE fragment, including the
        // PPPoE button itself, so a new tab id would show that fragment too.
        switch (checkedId) {
            case R.id.btn_dhcp:
                transaction.replace(R.id.view_content, NetWorkBindConfigureActivity.getDhcpFragment(activity));
                break;
            case R.id.btn_static:
                transaction.replace(R.id.view_content, NetWorkBindConfigureActivity.getStaticFragment(activity));
                break;
            default:
                transaction.replace(R.id.view_content, NetWorkBindConfigureActivity.getPppoeFragment(activity));
                break;
        }
        transaction.commit();
    }
}
