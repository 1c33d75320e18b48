/*
 * Handles the connected-devices button. With no bound router it toasts a prompt to connect first,
 * and with an offline router it toasts an offline notice. Otherwise it opens
 * DeviceConnectedActivity with the router's device id.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.activities.DeviceConnectedActivity;
import com.galsaza.router.fragment.FragmentConnectDevice;

/**
 * |  Summary: 连接设备按钮点击事件
 */
public class DeviceConnectedClickListener implements View.OnClickListener {

    final FragmentConnectDevice fragment;

    public DeviceConnectedClickListener(FragmentConnectDevice fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // 判断路由器是否已经绑定
        if (FragmentConnectDevice.getDevice(fragment) != null) {
            // Offline routers are rejected before any navigation, so DeviceConnectedActivity is
            // only opened for an online device.
            if (!FragmentConnectDevice.getDevice(fragment).isOnline()) {
                DialogManager.getInstance().showToast(FragmentConnectDevice.getMainActivity(fragment),
                        fragment.getResources().getString(R.string.str_router_is_offline));
                return;
            }

            Bundle bundle = new Bundle();
            // The id travels to the next screen in the bundle under the key "deviceId".
            bundle.putString("deviceId", FragmentConnectDevice.getDevice(fragment).getDeviceId());

            ActivityNavigator.navigate(FragmentConnectDevice.getMainActivity(fragment), DeviceConnectedActivity.class, bundle);
        } else {
            DialogManager.getInstance().showToast(FragmentConnectDevice.getMainActivity(fragment),
                    fragment.getResources().getString(R.string.str_prompt_connect_first));
        }

    }
}
