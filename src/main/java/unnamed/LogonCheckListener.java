/*
 * On click, dismisses the dialog held by the logon activity, which it gets through the static
 * LogonActivity.getDialog accessor.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.LogonActivity;

public class LogonCheckListener implements View.OnClickListener
{
	final LogonActivity activity;

	public LogonCheckListener(LogonActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		//取消登陆框
		LogonActivity.getDialog(this.activity).dismiss();
	}
}
