/*
 * Back-button listener for the static IP screen; it forwards each click to the activity it was
 * built with, so the back behaviour is defined there.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.NetTypeStaticIpActivity;

public class NetTypeStaticIpBackListener implements View.OnClickListener {

    final NetTypeStaticIpActivity activity;

    public NetTypeStaticIpBackListener(NetTypeStaticIpActivity activity) {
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
