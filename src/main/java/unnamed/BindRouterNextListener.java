/*
 * Picks the screen that follows router binding from a flag fixed at construction. false opens
 * BindWiFiRegisterActivity and true opens WifiBindSettingActivity.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.BindRouterActivity;
import com.galsaza.router.activities.BindWiFiRegisterActivity;
import com.galsaza.router.activities.WifiBindSettingActivity;

/**
 * 绑定路由器后进行下一步操作的监听器。
 */
public class BindRouterNextListener implements View.OnClickListener
{
	final BindRouterActivity activity;
	/**
	 * Captured once in the constructor, so the choice does not follow any later change in binding
	 * state.
	 */
	final boolean isBound;

	public BindRouterNextListener(BindRouterActivity activity ,boolean isBound)
	{
		this.activity = activity;
		this.isBound = isBound;
	}

	@Override
	public void onClick(View view)
	{
		//若非已绑定路由器，则跳转到新绑定路由器网络配置
		if (!this.isBound)
		{
			activity.startActivity(this.activity, BindWiFiRegisterActivity.class);
		}
		else
		{
			activity.startActivity(this.activity, WifiBindSettingActivity.class);
		}
	}
}
