/*
 * Checks and saves the Wi-Fi name and password from the setting screen. The checks run in order:
 * name present, name format, password present, password at least 8 characters, password format.
 * The first failure shows a message and stops. If both values are unchanged, the screen simply
 * closes. Otherwise the code picks the presenter's setWifi or submitWifiSetting by whether the
 * phone's MAC matches the one the application stores.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.activities.WiFiSettingActivity;

import org.json.JSONException;

/**
 * |  Summary: WiFi设置保存按钮
 */
public class WiFiSettingSaveListener implements View.OnClickListener {

    final WiFiSettingActivity activity;

    public WiFiSettingSaveListener(WiFiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String wifiName = WiFiSettingActivity.getWifiNameEdit(activity).getText().toString();
        String wifiPass = WiFiSettingActivity.getWifiPassEdit(activity).getText().toString();

        if (DeviceUtils.trim(wifiName).equals("")) {
            DialogManager.getInstance().showMessage(activity,
                    activity.getResources().getString(R.string.str_prompt_input_wifi_name));
            return;
        }

        if (DeviceUtils.isInvalidFormat(wifiName)) {
            DialogManager.getInstance().showMessage(activity,
                    activity.getResources().getString(R.string.str_wifi_format_failed));
            return;
        }

        if (DeviceUtils.trim(wifiPass).equals("")) {
            DialogManager.getInstance().showMessage(activity,
                    activity.getResources().getString(R.string.str_prompt_input_wifi_pass));
            return;
        }

        // Length is counted on the raw text, so leading or trailing spaces count toward the
        // minimum of 8.
        if (wifiPass.length() < 8) {

            DialogManager.getInstance().showMessage(activity,
                    activity.getResources().getString(R.string.str_pass_too_shot));

            return;
        }

        if (DeviceUtils.isInvalidFormat(wifiPass)) {
            // Unlike the other failures, a bad password format is shown as a toast rather than a
            // message dialog.
            DialogManager.getInstance().showToast(activity,
                    activity.getResources().getString(R.string.str_pass_format_failed));
            return;
        }

        //判断是否有新的名称和密码
        if (WiFiSettingActivity.getSavedName(activity).equals(wifiName) && WiFiSettingActivity.getSavedPass(activity).equals(wifiPass)) {
            // Both the name and the password must equal the saved values to skip submitting; a
            // change to either one goes on to submit.
            activity.back();
            return;
        }

        //用户输入无误提交更改
        //判断当前手机与路由器mac是否绑定
        if (activity.getBaseApplication().getMac().equals(DeviceUtils.getMacAddress(activity))) {
            //匹配成功
            WiFiSettingActivity.getPresenter(activity).setWifi(wifiName, wifiPass);

        } else {
            // When the phone's MAC differs from the bound one, the change goes through
            // submitWifiSetting behind a progress dialog. The matching path calls setWifi with no
            // dialog.
            try {
                //用户输入无误提交更改
                DialogManager.getInstance().showProgressDialog(activity,
                        activity.getResources().getString(R.string.str_is_submit), true);

                WiFiSettingActivity.getPresenter(activity).submitWifiSetting(wifiName, wifiPass);
            } catch (JSONException e) {
                // If building the request fails, the exception is only printed, and the progress
                // dialog shown above is not dismissed here.
                e.printStackTrace();
            }
        }

    }
}
