/*
 * A RequestBuilder whose execute() runs the main desktop's remote router-binding check. A
 * JSONException while assembling the server parameters is logged instead of propagated.
 */
package unnamed;

import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

public class MainDesktopRequestBuilder extends RequestBuilder
{
	final MainDesktopActivity activity;

	public MainDesktopRequestBuilder(MainDesktopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void execute()
	{
		try
		{
			//检测路由器远程绑定状态
			MainDesktopActivity.checkBindRouter(this.activity);
		}
		catch (JSONException e)
		{
			Logger.e(this,"组装服务器参数json出错");
		}
	}
}
