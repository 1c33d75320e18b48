/*
 * On click, starts RegisterWiFiActivity from the main desktop activity through the activity's
 * startActivity(context, class) helper, without finishing the desktop first.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.RegisterWiFiActivity;

public class MainDesktopRegisterWiFiListener implements View.OnClickListener
{
	final MainDesktopActivity activity;

	public MainDesktopRegisterWiFiListener(MainDesktopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.startActivity(this.activity, RegisterWiFiActivity.class);
	}
}
