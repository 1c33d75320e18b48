/*
 * Builds an uncaught-exception handler that logs the thread name and full stack trace, then passes
 * the exception on to the earlier default handler.
 */
package unnamed;

import android.util.Log;

import com.galsaza.router.BaseApplication;
import com.galsaza.util.Logger;

/**
 * 生成未捕获异常处理器：记录日志后交给原来的默认处理器
 */
public class CrashHandlerFactory {

    public static Thread.UncaughtExceptionHandler create(final BaseApplication application) {
        // The default is read when create is called, so create must run before its result is
        // installed; called afterwards, previous would be the wrapper itself and would call itself
        // forever.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Logger.e(application, "线程" + thread.getName() + "未捕获的异常：" + Log.getStackTraceString(ex));
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        };
    }
}
