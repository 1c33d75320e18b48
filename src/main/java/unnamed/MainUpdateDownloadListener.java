/*
 * On click, opens the update entity's URL with an ACTION_VIEW intent. When the update is marked
 * forced, it then calls exitApp() on the desktop activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.model.entity.AppUpdateEntity;

public class MainUpdateDownloadListener implements View.OnClickListener
{

	final MainDesktopActivity activity;
	final AppUpdateEntity entity;


	public MainUpdateDownloadListener(MainDesktopActivity activity,AppUpdateEntity entity)
	{
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View view)
	{
		Uri uri = Uri.parse(entity.getUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		this.activity.startActivity(intent);

		// Checked after startActivity, so the view intent is issued before exitApp() runs.
		if (this.entity.isForcedUpgrade())
		{
			this.activity.exitApp();
		}
	}
}
