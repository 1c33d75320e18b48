/*
 * On click, calls back() on the bind-router activity and then starts NetWorkBindConfigureActivity
 * from it.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.BindRouterActivity;
import com.galsaza.router.activities.NetWorkBindConfigureActivity;

public class BindRouterConfigureListener implements View.OnClickListener
{
	final BindRouterActivity activity;

	public BindRouterConfigureListener(BindRouterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.back();
		// Runs after back(), and uses the same activity as the launching context.
		this.activity.startActivity(this.activity, NetWorkBindConfigureActivity.class);
	}
}
