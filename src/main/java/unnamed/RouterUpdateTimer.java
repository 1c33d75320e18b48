/*
 * A countdown that ignores each tick and starts polling router update progress on the activity
 * once millisInFuture has elapsed, so countDownInterval has no visible effect here.
 */
package unnamed;

import android.os.CountDownTimer;

import com.galsaza.router.activities.RouterUpdateActivity;

/**
 * |  Summary: 路由器升级计时器
 */
public class RouterUpdateTimer extends CountDownTimer {

    final RouterUpdateActivity activity;

    public RouterUpdateTimer(RouterUpdateActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //不做处理
    }

    @Override
    public void onFinish() {
        RouterUpdateActivity.startPolling(activity);
    }
}
