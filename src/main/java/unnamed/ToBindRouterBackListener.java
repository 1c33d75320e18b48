/*
 * Back button listener that calls back() on its ToBindRouterActivity on every click; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.ToBindRouterActivity;

public class ToBindRouterBackListener implements View.OnClickListener {

    final ToBindRouterActivity activity;

    public ToBindRouterBackListener(ToBindRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.back();
    }
}
