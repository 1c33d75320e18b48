/*
 * Click listener that forwards a tap to back() on the DHCP network-type activity given to its
 * constructor.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.NetTypeDHCPActivity;

public class NetTypeDhcpBackListener implements View.OnClickListener
{
	final NetTypeDHCPActivity activity;

	public NetTypeDhcpBackListener(NetTypeDHCPActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.back();
	}
}
