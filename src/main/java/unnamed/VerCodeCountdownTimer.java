/*
 * Drives the register screen's verification code button while waiting for an SMS code. Every tick
 * rewrites the button through RegisterActivity's static accessors. onFinish hands it back to
 * resetCodeButton, and both callbacks act on the activity given at construction.
 */
package unnamed;

import com.galsaza.router.R;
import com.galsaza.router.activities.RegisterActivity;
import com.galsaza.util.AdvancedCountdownTimer;

/**
 * 注册时等待验证码的倒计时
 */
public class VerCodeCountdownTimer extends AdvancedCountdownTimer
{
	final RegisterActivity activity;


	public VerCodeCountdownTimer(RegisterActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void onFinish()
	{
		//恢复‘获取验证码’按钮
		RegisterActivity.resetCodeButton(activity);
	}


	/**
	 * Each tick shows the seconds left before the str_get_verification_code text, e.g. "(45s)",
	 * and keeps the button unclickable and gray until onFinish resets it.
	 */
	@Override
	public void onTick(int left,int total)
	{
		// With 60 seconds left this reads "(60s)" followed by the code label, which AccountsTest
		// expects right after a code request.
		RegisterActivity.getVerCodeButton(activity).setText("(" + left + "s)"
		                                                    + activity.getResources().getString(R.string.str_get_verification_code));
		RegisterActivity.getVerCodeButton(activity).setClickable(false);
		RegisterActivity.getVerCodeButton(activity).setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
	}
}
