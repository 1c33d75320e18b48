/*
 * OK-button listener for the static IP success message; the activity's isFromLoading flag decides
 * where the user goes next.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.LogonActivity;
import com.galsaza.router.activities.NetTypeStaticIpActivity;

public class NetTypeStaticIpSuccessListener implements View.OnClickListener
{
	final NetTypeStaticIpActivity activity;

	public NetTypeStaticIpSuccessListener(NetTypeStaticIpActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Coming from loading, all screens close and the flow restarts at logon; otherwise it goes one
	 * step back.
	 */
	@Override
	public void onClick(View view)
	{
		if(NetTypeStaticIpActivity.isFromLoading(activity))
		{
			// All activities are finished before logon starts, so logon ends up as the only screen
			// and back cannot return to the setup flow.
			this.activity.finishAllActivity();
			this.activity.startActivity(activity, LogonActivity.class);
		}
		else
		{
			this.activity.back();
		}
	}
}
