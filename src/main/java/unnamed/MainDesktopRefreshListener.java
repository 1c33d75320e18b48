/*
 * On click, only dismisses the dialog returned by MainDesktopActivity.getDialog; it starts no
 * request or reload of its own.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.MainDesktopActivity;

public class MainDesktopRefreshListener implements View.OnClickListener
{
	final MainDesktopActivity activity;

	public MainDesktopRefreshListener(MainDesktopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		//关闭对话框
		MainDesktopActivity.getDialog(this.activity).dismiss();
	}
}
