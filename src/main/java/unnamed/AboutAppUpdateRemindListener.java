/*
 * On click, writes the entity's new version string into the application preferences under the key
 * appUpdateRemind. MainUpdateRemindListener writes the same key from the main desktop.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.AboutAppActivity;
import com.galsaza.router.model.entity.AppUpdateEntity;

/**
 * 不再提醒：保存当前新版本号
 */
public class AboutAppUpdateRemindListener implements View.OnClickListener
{
	final AboutAppActivity activity;
	final AppUpdateEntity entity;


	public AboutAppUpdateRemindListener(AboutAppActivity activity,AppUpdateEntity entity)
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
