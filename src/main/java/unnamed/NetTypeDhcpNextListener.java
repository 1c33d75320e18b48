/*
 * Routes the DHCP screen's next button by NetTypeDHCPActivity.isFromLoading. When it is true, the
 * listener finishes all activities and opens LogonActivity; otherwise it calls back().
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.LogonActivity;
import com.galsaza.router.activities.NetTypeDHCPActivity;

public class NetTypeDhcpNextListener implements View.OnClickListener
{
	final NetTypeDHCPActivity activity;

	public NetTypeDhcpNextListener(NetTypeDHCPActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{

		//状态正常时点击，进行跳转
		if(NetTypeDHCPActivity.isFromLoading(activity))
		{
			// Called before startActivity, so the finish request comes before LogonActivity is
			// launched.
			this.activity.finishAllActivity();
			this.activity.startActivity(activity, LogonActivity.class);
		}
		else//否则返回上一个设置界面
		{
			this.activity.back();
		}
	}
}
