/*
 * Subclasses implement execute(). The shared task runnable calls it and then reposts itself on a
 * main-looper Handler for as long as the builder is started and not paused.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时请求：start() 立即执行一次 execute()，之后每隔 interval 毫秒在主线程再执行，直到 stop()。
 * 再次 start() 从头开始，不会重复排队；pause()/resume() 暂停和继续。
 */
public abstract class RequestBuilder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval;
    private boolean started = false;
    private boolean paused = false;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            execute();
            // Checked after execute() returns, so calling stop() or pause() from inside execute()
            // prevents the next post.
            if (started && !paused) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public RequestBuilder() {
    }

    /**
     * Read at every reschedule; with the default of 0, the task is reposted with no delay.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void start() {
        handler.removeCallbacks(task);
        started = true;
        paused = false;
        // The first run happens synchronously on the calling thread; only the later runs go
        // through the main-thread Handler.
        task.run();
    }

    public void stop() {
        started = false;
        paused = false;
        handler.removeCallbacks(task);
    }

    public void pause() {
        if (started) {
            paused = true;
            handler.removeCallbacks(task);
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            task.run();
        }
    }

    /**
     * 每次定时到达时执行的请求
     */
    public abstract void execute();
}
