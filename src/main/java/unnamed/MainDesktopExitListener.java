/*
 * Click listener that calls exitApp() on the main desktop activity. MainUpdateDownloadListener
 * makes the same call for forced upgrades.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.MainDesktopActivity;

public class MainDesktopExitListener implements View.OnClickListener
{
	final MainDesktopActivity activity;


	public MainDesktopExitListener(MainDesktopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.exitApp();
	}
}
