/*
 * Interprets the router's reply to a relay request. An errcode of "0" marks the result ok and
 * calls back(). Any other code prompts a relay failure, logs errmsg and marks the result not ok.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.R;
import com.galsaza.router.activities.NetTypeRelayActivity;
import com.galsaza.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTypeRelayResultHandler extends AsyncHttpResponseHandler
{
	final NetTypeRelayActivity activity;

	public NetTypeRelayResultHandler(NetTypeRelayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
	{
		try
		{
			JSONObject json = new JSONObject(DeviceUtils.bytesToString(bytes));

			//若得到的错误码非0，即设置失败
			if(!json.getString("errcode").equals("0"))
			{
				//提示中继失败
				DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_relay_failed));
				// If errmsg is missing, getString throws here, so control passes to the catch
				// block before setResultOk runs.
				Logger.e(this, "中继失败：" + json.getString("errmsg"));
				NetTypeRelayActivity.setResultOk(this.activity,false);
			}
			else//若设置成功
			{
				NetTypeRelayActivity.setResultOk(this.activity,true);
				//返回上一界面
				this.activity.back();
			}

		}
		catch (JSONException e)
		{
			Logger.e(this, "解析中继返回参数失败");
			//提示中继失败
			DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_relay_failed));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
	{
		// A transport failure is reported as an unsupported router version rather than a relay
		// failure, and it leaves the result flag unchanged.
		Logger.e(this,throwable.getMessage());
		//提示路由器版本不支持
		DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_router_version_not_support));

	}
}
