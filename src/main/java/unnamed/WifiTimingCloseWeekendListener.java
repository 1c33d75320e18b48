/*
 * Handles the weekend close time picked in a TimePickerDialog. The hour and minute are zero-padded
 * to two digits and stored on the activity. If the resulting HH:MM differs from the shown weekend
 * close text, a timing request goes out. It carries the weekend toggle state, the new close time,
 * the current weekend open time, day type "1" and the weekend close request type.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.galsaza.router.activities.WifiTimingSwitchActivity;

import org.json.JSONException;

/**
 * |  Summary: 休息日关闭wifi定时监听器
 */
public class WifiTimingCloseWeekendListener implements TimePickerDialog.OnTimeSetListener {

    final WifiTimingSwitchActivity activity;

    public WifiTimingCloseWeekendListener(WifiTimingSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // The padding turns 9 and 0 into "09" and "00", so the comparison below checks against
        // "09:00".
        WifiTimingSwitchActivity.setSelectedHour(activity, hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay);
        WifiTimingSwitchActivity.setSelectedMinute(activity, minute < 10 ? "0" + minute : "" + minute);


        if (!WifiTimingSwitchActivity.getCloseWeekendText(activity).getText().equals(WifiTimingSwitchActivity.getSelectedHour(activity) + ":" + WifiTimingSwitchActivity.getSelectedMinute(activity))) {

            //如果时间真正有改变才修改时间
            //查询休息日开启时间
            String openTime = WifiTimingSwitchActivity.getOpenWeekendText(activity).getText().toString();

            //请求修改,1表示休息日
            try {
                // The arguments run toggle, close time, open time, day type, request type; here
                // the new time fills the close slot.
                WifiTimingSwitchActivity.requestTiming(activity, WifiTimingSwitchActivity.getWeekendToggle(activity).isChecked(), WifiTimingSwitchActivity.getSelectedHour(activity) + ":"
                        + WifiTimingSwitchActivity.getSelectedMinute(activity), openTime, "1",RequestType.REQUEST_TYPE_SET_WIFI_TIMING_CLOSE_TIME_WEEKEND);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
