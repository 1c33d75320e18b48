/*
 * Validates PPPoE credentials and submits them to the router. It resets the activity's
 * network-error flag and requires a WiFi connection. It refuses when a non-empty bound MAC differs
 * from the connected router's MAC. Otherwise it checks, in order, a blank account, the account
 * format and a blank password, and shows one prompt for the first check that fails. Only when all
 * three pass does it show the waiting dialog and call NetConfigPresenter.submitPppoe.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.activities.NetTypePPPoEActivity;
import com.galsaza.util.netstate.NetWorkUtil;

public class NetTypePppoeSubmitListener implements View.OnClickListener
{
	final NetTypePPPoEActivity activity;

	public NetTypePppoeSubmitListener(NetTypePPPoEActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		//清空之前是否网络出错的标识
		NetTypePPPoEActivity.setNetworkError(this.activity, false);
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
			//若包含、匹配
			else
			{
				/**
				 * 直接检测pppoe输入是否为空，若为空，让用户重新输入
				 */
				String pppoeName = NetTypePPPoEActivity.getNameInput(activity).getText().toString();
				// The name is checked for blankness and format, but the password only for
				// blankness, and the password is passed on exactly as read.
				String pppoePass = NetTypePPPoEActivity.getPassInput(activity).getText();

				// Blankness is judged on DeviceUtils.trim of the name, but the untrimmed text is
				// what gets submitted.
				if(DeviceUtils.trim(pppoeName).equals(""))
				{
					DialogManager.getInstance().showPrompt(this.activity,this.activity.getResources().getString(R.string.str_prompt_input_pppoe_name));
				}
				else if(DeviceUtils.isInvalidFormat(pppoeName))
				{
					DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_account_format_error));
				}
				else if(DeviceUtils.trim(pppoePass).equals(""))
				{
					DialogManager.getInstance().showPrompt(this.activity,this.activity.getResources().getString(R.string.str_prompt_input_pppoe_pass));
				}
				else
				{
					DialogManager.getInstance().showWaiting(this.activity, this.activity.getResources().getString(R.string.str_is_submit), true);
					new NetConfigPresenter(this.activity).submitPppoe(pppoeName,pppoePass);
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
