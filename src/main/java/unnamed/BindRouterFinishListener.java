/*
 * On click, calls finishAllActivity() on the bind-router activity and then starts
 * MainDesktopActivity from that same activity.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.BindRouterActivity;
import com.galsaza.router.activities.MainDesktopActivity;

public class BindRouterFinishListener implements View.OnClickListener
{
	final BindRouterActivity activity;

	public BindRouterFinishListener(BindRouterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.finishAllActivity();
		this.activity.startActivity(this.activity, MainDesktopActivity.class);
	}
}
