/*
 * On click, asks FindBackPassActivity to send a verification code. A JSONException while building
 * the server request is caught, so that failure produces only a log entry.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.FindBackPassActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

public class FindBackPassSubmitListener implements View.OnClickListener
{
	final FindBackPassActivity activity;

	public FindBackPassSubmitListener(FindBackPassActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			FindBackPassActivity.sendVerificationCode(this.activity);
		}
		catch (JSONException e)
		{
			Logger.e(this, "组装服务器Json参数失败");
		}
	}
}
