/*
 * Bind button listener that opens BindRouterActivity through the activity's own
 * startActivity(context, class) helper, passing the activity itself as the context.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.BindRouterActivity;
import com.galsaza.router.activities.ToBindRouterActivity;

public class ToBindRouterBindListener implements View.OnClickListener {

    final ToBindRouterActivity activity;

    public ToBindRouterBindListener(ToBindRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(activity, BindRouterActivity.class);
    }
}
