/*
 * Countdown whose only effect is in onFinish: when the given duration ends, it sets the DHCP
 * activity's network-error flag. The submit listener clears that flag before each submission.
 */
package unnamed;

import android.os.CountDownTimer;

import com.galsaza.router.activities.NetTypeDHCPActivity;

/**
 * 计时结束后标记网络出错
 */
public class NetTypeDhcpTimeoutTimer extends CountDownTimer
{
	final NetTypeDHCPActivity activity;
	public NetTypeDhcpTimeoutTimer(NetTypeDHCPActivity activity,long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{

	}

	@Override
	public void onFinish()
	{
		NetTypeDHCPActivity.setNetworkError(this.activity, true);
	}
}
