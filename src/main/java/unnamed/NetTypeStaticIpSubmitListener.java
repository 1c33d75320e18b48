/*
 * Handles the submit button of the static IP screen. It resets the screen's error flag, refuses
 * anything other than a WiFi connection, and refuses a connected router whose BSSID differs from
 * the bound one. It then validates the four address fields and, if they pass, shows a waiting
 * dialog and hands the values to NetConfigPresenter. Every refusal goes through the shared
 * DialogManager, which replaces any dialog that is already open.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.activities.NetTypeStaticIpActivity;
import com.galsaza.util.netstate.NetWorkUtil;

public class NetTypeStaticIpSubmitListener implements View.OnClickListener
{
	final NetTypeStaticIpActivity activity;

	public NetTypeStaticIpSubmitListener(NetTypeStaticIpActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The error flag is cleared before any check, so a flag left by an earlier timeout does not
	 * carry into this submit. An empty bound MAC skips the router match, so any WiFi router is
	 * accepted.
	 */
	@Override
	public void onClick(View view)
	{
		//清空之前是否网络出错的标识
		NetTypeStaticIpActivity.setNetworkError(this.activity, false);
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
			else
			{
				// The text is taken raw, so leading or trailing spaces make isValidIp fail,
				// because its pattern must match the whole string.
				String ipAddress = NetTypeStaticIpActivity.getIpAddressEdit(activity).getText().toString();
				String netMask = NetTypeStaticIpActivity.getNetMaskEdit(activity).getText().toString();
				String gateWay = NetTypeStaticIpActivity.getGateWayEdit(activity).getText().toString();
				String dns1 = NetTypeStaticIpActivity.getDnsFirstEdit(activity).getText().toString();

				// Checked in the order address, mask, gateway, DNS; only the first failure is
				// shown.
				if(!DeviceUtils.isValidIp(ipAddress))
				{
					DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_prompt_input_ip_address));
				}
				else if(!DeviceUtils.isValidIp(netMask))
				{
					DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_prompt_input_net_mask));
				}
				else if(!DeviceUtils.isValidIp(gateWay))
				{
					DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_prompt_input_gate_way));
				}
				else if(!DeviceUtils.isValidIp(dns1))
				{
					DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_paompt_input_dns_first));
				}
				else
				{
					// The waiting dialog can be cancelled with back, and it stays open until a
					// later DialogManager call replaces or dismisses it.
					DialogManager.getInstance().showWaiting(this.activity, this.activity.getResources().getString(R.string.str_is_submit), true);
					// The presenter takes DNS before gateway.
					new NetConfigPresenter(this.activity).submitStaticIp(ipAddress, netMask, dns1, gateWay);
				}
			}
		}
		//若未连接到WiFi，则直接提示不支持远程操作
		else
		{
			DialogManager.getInstance().showAlert(this.activity, this.activity.getResources().getString(R.string.str_function_not_support_remote));
		}
	}
}
