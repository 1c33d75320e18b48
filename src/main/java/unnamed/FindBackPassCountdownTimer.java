/*
 * Drives the verification-code button during the wait. Each tick relabels the button with the
 * seconds left and keeps it unclickable and grey, and onFinish hands it to
 * FindBackPassActivity.resetCodeButton.
 */
package unnamed;

import com.galsaza.router.R;
import com.galsaza.router.activities.FindBackPassActivity;
import com.galsaza.util.AdvancedCountdownTimer;

/**
 * 用于等待验证码时间计时的类
 */
public class FindBackPassCountdownTimer extends AdvancedCountdownTimer
{
	final FindBackPassActivity activity;


	public FindBackPassCountdownTimer(FindBackPassActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void onFinish()
	{
		FindBackPassActivity.resetCodeButton(activity);
	}


	/**
	 * The label is rebuilt every tick, e.g. left 45 gives "(45s)" followed by the
	 * str_get_verification_code text.
	 */
	@Override
	public void onTick(int left,int total)
	{
		//重置‘获取验证码’按钮显示
		FindBackPassActivity.getGetCodeButton(activity).setText("(" + left + "s)"
		                                                        + activity.getResources().getString(R.string.str_get_verification_code));
		// This is reapplied on every tick, so the button stays disabled for the whole countdown
		// until onFinish resets it.
		FindBackPassActivity.getGetCodeButton(activity).setClickable(false);
		FindBackPassActivity.getGetCodeButton(activity).setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
	}
}
