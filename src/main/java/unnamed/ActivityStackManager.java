/*
 * Keeps a process-wide stack of live activities so any code can reach the top one or close some or
 * all of them. Activities enter through push and leave through remove, which drops only the
 * reference, or through the finish family, which also calls Activity.finish. exitApp finishes
 * everything, asks ActivityManager to kill background processes for this package, and can then end
 * the process.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 模块类：活动堆栈管理
 * <p>设计模式：单例模式
 *
 */
public class ActivityStackManager {
	/**
	 * Static and created lazily by push, so it stays null until the first push.
	 */
	private static Stack<Activity> activityStack;
	private static ActivityStackManager instance;
	
	
	private ActivityStackManager() {
		;
	}
	
	
	public static ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}
	
	
	/**
	 * 添加一个Activity
	 * 
	 * @param activity Activity
	 */
	public void push(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	
	
	/**
	 * 退出程序
	 * 
	 * @param context Context
	 */
	public void exitApp(Context context, Boolean toBackground) {
		try {
			finishAll();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(context.getPackageName());
			
		} catch (Exception e) {
			return;
		} finally {
			// Runs in finally, so the process exits even after an exception is caught above.
			if (!toBackground) System.exit(0);
		}
	}
	
	
	/**
	 * 结束指定类的所有Activity
	 * 
	 * @param cls Activity类
	 */
	public void finishActivitiesOf(Class<?> cls) {
		// 遍历副本，finish会从堆栈中移除
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity == null) continue;
			// Exact class match, so subclasses of cls are not finished.
			if (activity.getClass().equals(cls)) finish(activity);
		}
	}
	
	
	/**
	 * 返回最上面的Activity
	 * 
	 * @return
	 */
	public Activity top() {
		// The last element is the most recently pushed activity.
		return activityStack.size() == 0 ? null : activityStack.lastElement();
	}
	
	
	/**
	 * 移出一个Activity
	 * 
	 * @param activity
	 */
	public void remove(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}
	
	
	/**
	 * 结束指定的Activity
	 * 
	 * @param activity
	 */
	public void finish(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}
	
	
	/**
	 * 移除并且结束最上面的Activity
	 */
	public void finishTop() {
		if (activityStack != null && activityStack.size() != 0) {
			Activity activity = activityStack.lastElement();
			finish(activity);
		}
	}
	
	
	/**
	 * 结束所有的Activity
	 */
	public void finishAll() {
		while (true) {
			Activity activity = top();
			if (activity == null) break;
			// finish removes the activity, so each pass shrinks the stack and the loop ends once
			// top returns null.
			finish(activity);
		}
	}
	
	
}
