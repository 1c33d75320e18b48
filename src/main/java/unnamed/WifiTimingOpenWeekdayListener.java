/*
 * Handles the weekday open time picked in a TimePickerDialog. The hour and minute are zero-padded
 * and stored on the activity. If the resulting HH:MM differs from the shown weekday open text, a
 * timing request goes out. It carries the weekday toggle state, the current weekday close time,
 * the new open time, day type "0" and the weekday open request type.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.galsaza.router.activities.WifiTimingSwitchActivity;

import org.json.JSONException;

/**
 * |  Summary: 工作日开启wifi监听器
 */
public class WifiTimingOpenWeekdayListener implements TimePickerDialog.OnTimeSetListener {

    final WifiTimingSwitchActivity activity;

    public WifiTimingOpenWeekdayListener(WifiTimingSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The padding turns 6 and 30 into "06" and "30", so the comparison below checks against
        // "06:30".
        WifiTimingSwitchActivity.setSelectedHour(activity, hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay);
        WifiTimingSwitchActivity.setSelectedMinute(activity, minute < 10 ? "0" + minute : "" + minute);

        if (!WifiTimingSwitchActivity.getOpenWeekdayText(activity).getText().equals(WifiTimingSwitchActivity.getSelectedHour(activity) + ":" + WifiTimingSwitchActivity.getSelectedMinute(activity))) {
            //如果时间真正有改变才修改时间
            //查询关闭时间
            String closeTime = WifiTimingSwitchActivity.getCloseWeekdayText(activity).getText().toString();

            //请求修改
            try {
                // The shown close time comes first and the new open time second, matching the
                // close-then-open order of requestTiming's arguments.
                WifiTimingSwitchActivity.requestTiming(activity, WifiTimingSwitchActivity.getWeekdayToggle(activity).isChecked(), closeTime, WifiTimingSwitchActivity.getSelectedHour(activity)
                        + ":" + WifiTimingSwitchActivity.getSelectedMinute(activity), "0",RequestType.REQUEST_TYPE_SET_WIFI_TIMING_OPEN_TIME_WEEKDAY);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
