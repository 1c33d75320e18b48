/*
 * Click handler that opens the help screen through the main activity's own startActivity helper,
 * passing that activity as the context.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.MainActivity;
import com.galsaza.router.activities.HelpActivity;

public class HelpClickListener implements View.OnClickListener {

    final MainActivity activity;

    public HelpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(activity, HelpActivity.class);
    }
}
