/*
 * On click, stores the entity's new version in the application preferences under appUpdateRemind.
 * AboutAppUpdateRemindListener writes the same key, so each overwrites the other's value.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.model.entity.AppUpdateEntity;

public class MainUpdateRemindListener implements View.OnClickListener
{
	final MainDesktopActivity activity;
	final AppUpdateEntity entity;

	public MainUpdateRemindListener(MainDesktopActivity activity, AppUpdateEntity entity)
	{
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.getBaseApplication().getPreferenceConfig().setString("appUpdateRemind",entity.getNewVersion());
	}
}
