/*
 * On click, dismisses the main desktop dialog and then clears the application's abnormal-login
 * record by setting it to null.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.MainDesktopActivity;

public class MainLogoutListener implements View.OnClickListener
{
	final MainDesktopActivity activity;

	public MainLogoutListener(MainDesktopActivity activity)
	{
		this.activity = activity;

	}

	@Override
	public void onClick(View view)
	{
		//关闭对话框
		MainDesktopActivity.getDialog(this.activity).dismiss();
		//清空异地登录流程记录信息
		activity.getBaseApplication().setAbnormalLoginEntity(null);
	}
}
