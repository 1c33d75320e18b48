/*
 * Handles the weekday close time picked in a TimePickerDialog. The hour and minute are zero-padded
 * to two digits and stored on the activity. If the resulting HH:MM differs from the shown weekday
 * close text, a timing request goes out. It carries the weekday toggle state, the new close time,
 * the current weekday open time, day type "0" and the weekday close request type.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.galsaza.router.activities.WifiTimingSwitchActivity;

import org.json.JSONException;

/**
 * |  Summary: 工作日关闭WIFI监听器
 */
public class WifiTimingCloseWeekdayListener implements TimePickerDialog.OnTimeSetListener {

    final WifiTimingSwitchActivity activity;

    public WifiTimingCloseWeekdayListener(WifiTimingSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // The padding turns 7 and 5 into "07" and "05", so the comparison below checks against
        // "07:05".
        WifiTimingSwitchActivity.setSelectedHour(activity, hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay);
        WifiTimingSwitchActivity.setSelectedMinute(activity, minute < 10 ? "0" + minute : "" + minute);

        if (!WifiTimingSwitchActivity.getCloseWeekdayText(activity).getText().equals(WifiTimingSwitchActivity.getSelectedHour(activity) + ":" + WifiTimingSwitchActivity.getSelectedMinute(activity))) {

            //如果时间真正有改变才修改时间
            //查询开启时间
            String openTime = WifiTimingSwitchActivity.getOpenWeekdayText(activity).getText().toString();

            //请求修改
            try {
                WifiTimingSwitchActivity.requestTiming(activity, WifiTimingSwitchActivity.getWeekdayToggle(activity).isChecked(), WifiTimingSwitchActivity.getSelectedHour(activity) + ":" +
                        WifiTimingSwitchActivity.getSelectedMinute(activity), openTime, "0", RequestType.REQUEST_TYPE_SET_WIFI_TIMING_CLOSE_TIME_WEEKDAY);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
