/*
 * Back-button listener for the network bind configure screen; each click goes to that activity's
 * back(), so the behaviour lives there.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.NetWorkBindConfigureActivity;

public class NetWorkBindBackListener implements View.OnClickListener {

    final NetWorkBindConfigureActivity activity;

    public NetWorkBindBackListener(NetWorkBindConfigureActivity activity) {
        this.activity = activity;
    }

    /**
     * The back button delegates to the activity's back() handling.
     */
    @Override
    public void onClick(View v) {
        activity.back();
    }
}
