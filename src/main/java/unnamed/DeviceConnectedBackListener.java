/*
 * On click, calls back() on the device-connected activity and then passes that same activity to
 * the static DeviceConnectedActivity.refresh.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.DeviceConnectedActivity;

/**
 * 设备连接网络事件监听中的，返回按钮监听类，添加检测路由器状态刷新
 */
public class DeviceConnectedBackListener implements View.OnClickListener
{
	final DeviceConnectedActivity activity;

	public DeviceConnectedBackListener(DeviceConnectedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.back();
		// Runs after back(), still on the stored activity reference.
		DeviceConnectedActivity.refresh(this.activity);
	}
}
