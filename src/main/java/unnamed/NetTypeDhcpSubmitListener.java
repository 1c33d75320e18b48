/*
 * Submits the DHCP setting to the router. It first clears the activity's network-error flag, which
 * NetTypeDhcpTimeoutTimer sets when its countdown ends, and then requires a WiFi connection. A
 * non-empty bound MAC that differs from the connected router's MAC gets an alert. Otherwise it
 * shows the waiting dialog and calls NetConfigPresenter.setDhcp() to send the request.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.activities.NetTypeDHCPActivity;
import com.galsaza.util.netstate.NetWorkUtil;

public class NetTypeDhcpSubmitListener implements View.OnClickListener
{
	final NetTypeDHCPActivity activity;

	public NetTypeDhcpSubmitListener(NetTypeDHCPActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		//清空之前是否网络出错的标识
		NetTypeDHCPActivity.setNetworkError(this.activity, false);
		//若当前为WiFi网络，则提交设置
		if (NetWorkUtil.getAPNType(this.activity) == NetWorkUtil.netType.wifi)
		{
			//若结合所连接路由器，返回与当前账户绑定的路由器不同时，直接提示错误，不允许操作
			if(!this.activity.getBaseApplication().getMac().equals("")
					&&!DeviceUtils.getConnectedMac(this.activity).equals(this.activity.getBaseApplication().getMac()))
			{
				//直接提示用户连接有效的已绑定路由器之后才可以操作
				DialogManager.getInstance().showAlert(this.activity, this.activity.getResources().getString(R.string.str_prompt_connect_binded_router));
			}
			//若包含、匹配的
			else
			{
				//弹起等待对话框
				DialogManager.getInstance().showWaiting(this.activity, this.activity.getResources().getString(R.string.str_is_submit), true);
				//发送提交到路由器信息
				new NetConfigPresenter(this.activity).setDhcp();
			}
		}
		//若未连接到WiFi，则直接提示不支持远程操作
		else
		{
			// Any connection type other than wifi reaches this branch, and nothing is sent.
			DialogManager.getInstance().showAlert(this.activity, this.activity.getResources().getString(R.string.str_function_not_support_remote));
		}
	}
}
