/*
 * Click listener that forwards a tap to back() on the PPPoE network-type activity given to its
 * constructor.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.NetTypePPPoEActivity;

public class NetTypePppoeBackListener implements View.OnClickListener
{
	final NetTypePPPoEActivity activity;

	public NetTypePppoeBackListener(NetTypePPPoEActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.back();
	}
}
