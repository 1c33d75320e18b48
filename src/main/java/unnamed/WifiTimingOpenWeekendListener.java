/*
 * Handles the weekend open time picked in a TimePickerDialog. The hour and minute are zero-padded
 * and stored on the activity. If the resulting HH:MM differs from the shown weekend open text, a
 * timing request goes out. It carries the weekend toggle state, the current weekend close time,
 * the new open time, day type "1" and the weekend open request type.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.galsaza.router.activities.WifiTimingSwitchActivity;

import org.json.JSONException;

/**
 * |  Summary: 休息日开启wifi定时监听器
 */
public class WifiTimingOpenWeekendListener implements TimePickerDialog.OnTimeSetListener {

    final WifiTimingSwitchActivity activity;

    public WifiTimingOpenWeekendListener(WifiTimingSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // The padding turns 8 and 15 into "08" and "15", so the comparison below checks against
        // "08:15".
        WifiTimingSwitchActivity.setSelectedHour(activity, hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay);
        WifiTimingSwitchActivity.setSelectedMinute(activity, minute < 10 ? "0" + minute : "" + minute);

        if (!WifiTimingSwitchActivity.getOpenWeekendText(activity).getText().equals(WifiTimingSwitchActivity.getSelectedHour(activity) + ":" + WifiTimingSwitchActivity.getSelectedMinute(activity))) {
            //如果时间真正有改变才修改时间
            //查询关闭时间
            String closeTime = WifiTimingSwitchActivity.getCloseWeekendText(activity).getText().toString();

            //请求修改
            try {
                // The shown close time comes first and the new open time second, matching the
                // close-then-open order of requestTiming's arguments.
                WifiTimingSwitchActivity.requestTiming(activity, WifiTimingSwitchActivity.getWeekendToggle(activity).isChecked(), closeTime, WifiTimingSwitchActivity.getSelectedHour(activity)
                        + ":" + WifiTimingSwitchActivity.getSelectedMinute(activity), "1",RequestType.REQUEST_TYPE_SET_WIFI_TIMING_OPEN_TIME_WEEKEND);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
