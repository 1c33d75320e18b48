/*
 * One Runnable posted on a main-looper Handler counts left down from total; setMills must run
 * before start.
 */
package com.galsaza.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时器：共total次，每interval毫秒一次，回调都在主线程；可取消后重新开始
 */
public abstract class AdvancedCountdownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int total;
    private int interval;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With total 3 and interval 1000, onTick receives 3, 2 and 1 at 0, 1000 and 2000 ms,
            // and onFinish runs at 3000 ms; a total of 0 finishes on the first run.
            if (left <= 0) {
                onFinish();
                return;
            }
            onTick(left, total);
            left--;
            handler.postDelayed(this, interval);
        }
    };

    /**
     * @param total    总计数，如60（秒）
     * @param interval 每次的间隔（毫秒），如1000
     */
    public void setMills(int total, int interval) {
        this.total = total;
        this.interval = interval;
    }

    /**
     * 开始计时，正在计时则从头开始
     */
    public void start() {
        // A pending tick is removed first, so a restart never leaves two chains running.
        handler.removeCallbacks(tick);
        left = total;
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    /**
     * @param left  剩余计数
     * @param total 总计数
     */
    public abstract void onTick(int left, int total);

    public abstract void onFinish();
}
