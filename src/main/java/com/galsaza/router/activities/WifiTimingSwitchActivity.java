/*
 * Screen for switching the router's Wi-Fi on or off and for setting separate weekday and weekend
 * schedules for when Wi-Fi closes and reopens. On creation it queues a query (command 1106), and
 * each toggle click or chosen time queues a change (2202 for the Wi-Fi switch, 2203 for a
 * schedule) through the shared HTTP client. Every request is tagged with a RequestType, and
 * onResult uses that tag to update the matching row or undo the user's change. The time-set
 * listeners share the selectedHour/selectedMinute pair with onResult through the static accessors,
 * so that pair must hold the picked time when the reply arrives. registerListener uses the views
 * found by initView, so it only works after initView has run.
 */
package com.galsaza.router.activities;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.R;
import com.galsaza.util.Logger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;
import unnamed.WifiTimingCloseWeekdayListener;
import unnamed.WifiTimingCloseWeekendListener;
import unnamed.WifiTimingOpenWeekdayListener;
import unnamed.WifiTimingOpenWeekendListener;

public class WifiTimingSwitchActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResponseCallback {
    /**
     * Row containers for the four times; initView makes them non-clickable, so taps are handled by
     * the text views inside them, which registerListener wires to onClick.
     */
    private ViewGroup closeWeekdayView, openWeekdayView, closeWeekendView, openWeekendView;
    private TimePickerDialog closeWeekdayDialog, openWeekdayDialog, closeWeekendDialog, openWeekendDialog;
    /**
     * Each text holds a time as "HH:mm". onClick splits it on ':' and parses both parts, so text
     * without a colon or with non-numeric parts throws there instead of opening the picker.
     */
    private TextView closeWeekdayText, openWeekdayText, closeWeekendText, openWeekendText;
    /**
     * wifiToggle only has a click listener. The weekday and weekend toggles have both a
     * checked-change listener, which updates the local UI, and a click listener, which sends the
     * request.
     */
    private ToggleButton wifiToggle, weekdayToggle, weekendToggle;
    /**
     * The last time picked, as strings defaulting to "00". One pair is shared by all four pickers,
     * and onResult joins them as hour + ":" + minute (e.g. "07" and "30" give "07:30").
     */
    private String selectedHour = "00", selectedMinute = "00";
    /**
     * Field initializers run during construction, before onCreate, so these listeners already
     * exist when initView passes them to the time picker dialogs.
     */
    private TimePickerDialog.OnTimeSetListener closeWeekdayListener = new WifiTimingCloseWeekdayListener(this),
            openWeekdayListener = new WifiTimingOpenWeekdayListener(this),
            closeWeekendListener = new WifiTimingCloseWeekendListener(this),
            openWeekendListener = new WifiTimingOpenWeekendListener(this);

    // Accessors used by the time-set listeners.
    public static String getSelectedHour(WifiTimingSwitchActivity activity) {
        return activity.selectedHour;
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    public static String setSelectedHour(WifiTimingSwitchActivity activity, String hour) {
        activity.selectedHour = hour;
        return hour;
    }

    public static String getSelectedMinute(WifiTimingSwitchActivity activity) {
        return activity.selectedMinute;
    }

    public static String setSelectedMinute(WifiTimingSwitchActivity activity, String minute) {
        activity.selectedMinute = minute;
        return minute;
    }

    public static TextView getCloseWeekdayText(WifiTimingSwitchActivity activity) {
        return activity.closeWeekdayText;
    }

    public static TextView getOpenWeekdayText(WifiTimingSwitchActivity activity) {
        return activity.openWeekdayText;
    }

    public static ToggleButton getWeekdayToggle(WifiTimingSwitchActivity activity) {
        return activity.weekdayToggle;
    }

    public static TextView getCloseWeekendText(WifiTimingSwitchActivity activity) {
        return activity.closeWeekendText;
    }

    public static TextView getOpenWeekendText(WifiTimingSwitchActivity activity) {
        return activity.openWeekendText;
    }

    public static ToggleButton getWeekendToggle(WifiTimingSwitchActivity activity) {
        return activity.weekendToggle;
    }

    /**
     * Gives code outside the class, which cannot call the private setTiming, a way to send a 2203
     * request. The requestType passed here picks the onResult branch that handles the reply.
     */
    public static void requestTiming(
            WifiTimingSwitchActivity activity,
            boolean on,
            String closeTime,
            String openTime,
            String daytime,
            RequestType requestType) throws JSONException {
        activity.setTiming(on, closeTime, openTime, daytime, requestType);
    }

    /**
     * Fills the given object in place with the session, source and device ids and returns that
     * same object. A JSONException is only printed, so the request is still sent with whatever
     * fields were added before the failure.
     */
    private JSONObject addCommonParams(JSONObject jsonBody) {

        try {
            jsonBody.put("sessionid", BaseApplication.getInstance().getSessionId());
            jsonBody.put("sourceid", NetUtils.getSourceId(this));
            jsonBody.put("deviceid", BaseApplication.getInstance().getStoredDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonBody;
    }

    /**
     * Queries the current Wi-Fi and schedule state. The loading dialog shown here stays up until
     * onResult dismisses it. A JSONException from building the body propagates to onCreate, and
     * the request is then never queued.
     */
    private void loadTiming() throws JSONException {
        String msg = getResources().getString(R.string.str_loading);

        DialogManager.getInstance().show(this, msg, true);

        JsonApiRequest jsonApiRequest = new JsonApiRequest(this);

        // The URL is looked up by the same command id that goes into "cmdid", so the two must stay
        // in step.
        jsonApiRequest.url = getBaseApplication().getServerUrl("1106");
        jsonApiRequest.type = RequestType.REQUEST_TYPE_QUERY_TIMING;

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("cmdid", "1106");
        jsonObject.put("sessionid", BaseApplication.getInstance().getSessionId());
        jsonObject.put("sourceid", NetUtils.getSourceId(this));
        jsonObject.put("deviceid", BaseApplication.getInstance().getStoredDeviceId());

        jsonApiRequest.jsonBody = jsonObject;

        HttpClientManager.getInstance().enqueue(jsonApiRequest);
    }

    /**
     * Called from onClick with the toggle's new checked state, sent as "1" or "0". If the reply
     * fails, onResult calls toggle() to put the button back.
     */
    private void setWifiEnabled(boolean enabled) throws JSONException {
        String msg = getResources().getString(R.string.str_operating);

        DialogManager.getInstance().show(this, msg, true);

        JsonApiRequest jsonApiRequest = new JsonApiRequest(this);

        jsonApiRequest.url = getBaseApplication().getServerUrl("2202");
        jsonApiRequest.type = RequestType.REQUEST_TYPE_WIFI_SWITCH;

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("cmdid", "2202");
        jsonObject.put("enable", enabled ? "1" : "0");

        addCommonParams(jsonObject);

        jsonApiRequest.jsonBody = jsonObject;

        HttpClientManager.getInstance().enqueue(jsonApiRequest);
    }

    /**
     * The parameter order is close time then open time, while the body sends open as "starttime"
     * and close as "stoptime". daytime becomes "type": onClick passes "0" for weekday and "1" for
     * weekend. Because requestType comes from the caller, one command serves the schedule toggles
     * and the time edits, and their replies are handled in different ways.
     */
    private void setTiming(
            boolean on,
            String closeTime,
            String openTime,
            String daytime,
            RequestType requestType) throws JSONException {

        String msg = getResources().getString(R.string.str_operating);

        DialogManager.getInstance().show(this, msg, true);

        JsonApiRequest jsonApiRequest = new JsonApiRequest(this);

        jsonApiRequest.url = getBaseApplication().getServerUrl("2203");
        jsonApiRequest.type = requestType;

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("cmdid", "2203");
        jsonObject.put("starttime", openTime);
        jsonObject.put("stoptime", closeTime);
        jsonObject.put("type", daytime);
        jsonObject.put("enable", on ? "1" : "0");

        addCommonParams(jsonObject);

        jsonApiRequest.jsonBody = jsonObject;

        HttpClientManager.getInstance().enqueue(jsonApiRequest);
    }

    /**
     * Returns true only when the body parses and its "errcode" equals "0". A body that is not
     * JSON, or has no errcode, is logged and counts as failure.
     */
    private boolean isSuccess(String body) {
        try {

            JSONObject jsonObject = new JSONObject(body);

            if (jsonObject.getString("errcode").equals("0")) {

                return true;

            } else {

                return false;
            }
        } catch (JSONException e) {

            Logger.e(this, e.getMessage());
            return false;
        }
    }

    /**
     * Makes the weekday times tappable and colours open and close differently. A disabled TextView
     * does not deliver clicks, so while the schedule is off its times cannot open a picker.
     */
    private void enableWeekdayTimes() {
        closeWeekdayText.setEnabled(true);
        openWeekdayText.setEnabled(true);

        openWeekdayText.setTextColor(getResources().getColor(R.color.color_wifi_timing_open));
        closeWeekdayText.setTextColor(getResources().getColor(R.color.color_wifi_timing_close));
    }

    /**
     * Greys out both weekday times and disables them, which blocks their click handling in
     * onClick.
     */
    private void disableWeekdayTimes() {
        closeWeekdayText.setEnabled(false);
        openWeekdayText.setEnabled(false);

        openWeekdayText.setTextColor(getResources().getColor(R.color.light_gray));
        closeWeekdayText.setTextColor(getResources().getColor(R.color.light_gray));
    }

    /**
     * Weekend counterpart of enableWeekdayTimes.
     */
    private void enableWeekendTimes() {
        closeWeekendText.setEnabled(true);
        openWeekendText.setEnabled(true);

        openWeekendText.setTextColor(getResources().getColor(R.color.color_wifi_timing_open));
        closeWeekendText.setTextColor(getResources().getColor(R.color.color_wifi_timing_close));
    }

    /**
     * Weekend counterpart of disableWeekdayTimes.
     */
    private void disableWeekendTimes() {
        closeWeekendText.setEnabled(false);
        openWeekendText.setEnabled(false);

        openWeekendText.setTextColor(getResources().getColor(R.color.light_gray));
        closeWeekendText.setTextColor(getResources().getColor(R.color.light_gray));
    }

    /**
     * Assumes every message is an ApiResponse. The progress dialog is dismissed first so that any
     * branch can show its own message afterwards.
     */
    @Override
    public void onResult(ApiMessage message) {
        ApiResponse response = (ApiResponse) message;

        String body = response.body;

        DialogManager.getInstance().dismiss();

        switch (response.type) {
            // A non-200 status or a non-zero errcode both count as failure. toggle() undoes the
            // state the user's click already set, so the switch matches the router again.
            case REQUEST_TYPE_WIFI_SWITCH: {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {

                    String msg = getResources().getString(R.string.str_operate_failed);

                    DialogManager.getInstance().show(this, msg);
                    wifiToggle.toggle();
                } else {

                    if (!isSuccess(body)) {

                        String msg = getResources().getString(R.string.str_operate_failed);

                        DialogManager.getInstance().show(this, msg);
                        wifiToggle.toggle();
                    }
                }
            }
            break;

            // Restores the screen from the router's reported state. setChecked does not fire click
            // listeners, so this restore sends no new requests. It does fire onCheckedChanged on
            // the schedule toggles.
            case REQUEST_TYPE_QUERY_TIMING: {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    String msg = getResources().getString(R.string.str_network_error);

                    DialogManager.getInstance().showMessage(this, msg);
                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(body);

                        if (jsonObject.getString("errcode").equals("0")) {
                            DialogManager.getInstance().dismiss();

                            // Only ever checks the switch. A status other than "1" leaves it as
                            // the layout set it.
                            if (jsonObject.getString("wifi_status").equals("1")) {
                                wifiToggle.setChecked(true);
                            }

                            // A missing key or object throws a JSONException, which the catch
                            // below turns into the "query failed" message.
                            JSONObject workTimer = jsonObject.getJSONObject("work_timerinfo");

                            // When the timer is off, the row keeps its layout times and stays in
                            // its layout enabled state. Empty start or stop strings likewise keep
                            // the layout text, so the text always stays parseable for onClick.
                            if (workTimer.getString("timer_status").equals("1")) {

                                enableWeekdayTimes();

                                weekdayToggle.setChecked(true);

                                if (!workTimer.getString("starttime").equals("")) {
                                    openWeekdayText.setText(workTimer.getString("starttime"));
                                }
                                if (!workTimer.getString("stoptime").equals("")) {
                                    closeWeekdayText.setText(workTimer.getString("stoptime"));
                                }
                            }

                            JSONObject weekTimer = jsonObject.getJSONObject("week_timerinfo");

                            if (weekTimer.getString("timer_status").equals("1")) {

                                enableWeekendTimes();

                                weekendToggle.setChecked(true);

                                if (!weekTimer.getString("starttime").equals("")) {
                                    openWeekendText.setText(weekTimer.getString("starttime"));
                                }
                                if (!weekTimer.getString("stoptime").equals("")) {
                                    closeWeekendText.setText(weekTimer.getString("stoptime"));
                                }
                            }
                        } else {
                            Logger.e(this, jsonObject.getString("errmsg"));

                            String msg = getResources().getString(R.string.str_query_wifi_timing_failed);

                            DialogManager.getInstance().showMessage(this, msg);
                        }
                    } catch (JSONException e) {
                        Logger.e(this, e.getMessage());

                        String msg = getResources().getString(R.string.str_query_wifi_timing_failed);

                        DialogManager.getInstance().showMessage(this, msg);
                    }
                }
            }
            break;

            // Same undo pattern as the Wi-Fi switch. Here toggle() also fires onCheckedChanged, so
            // the weekday times are re-enabled or greyed again to match.
            case REQUEST_TYPE_SET_WIFI_TIMING_WEEKDAY: {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    String msg = getResources().getString(R.string.str_operate_failed);

                    DialogManager.getInstance().show(this, msg);
                    weekdayToggle.toggle();
                } else {
                    if (!isSuccess(body)) {
                        String msg = getResources().getString(R.string.str_operate_failed);

                        DialogManager.getInstance().show(this, msg);
                        weekdayToggle.toggle();
                    }
                }
            }
            break;

            // The text was not changed before sending, so a failure needs no undo. On success the
            // shared selected time is written to the row. A non-zero errcode with status 200 shows
            // no message.
            case REQUEST_TYPE_SET_WIFI_TIMING_OPEN_TIME_WEEKDAY: {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    String msg = getResources().getString(R.string.str_operate_failed);

                    DialogManager.getInstance().show(this, msg);
                } else {
                    if (isSuccess(body)) {

                        openWeekdayText.setText(selectedHour + ":" + selectedMinute);
                    }
                }
            }
            break;

            case REQUEST_TYPE_SET_WIFI_TIMING_CLOSE_TIME_WEEKDAY: {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    String msg = getResources().getString(R.string.str_operate_failed);

                    DialogManager.getInstance().show(this, msg);
                } else {
                    if (isSuccess(body)) {

                        closeWeekdayText.setText(selectedHour + ":" + selectedMinute);
                    }
                }
            }
            break;

            // Weekend counterpart of the weekday toggle branch, with the same undo through
            // toggle().
            case REQUEST_TYPE_SET_WIFI_TIMING_WEEKEND: {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    String msg = getResources().getString(R.string.str_operate_failed);

                    DialogManager.getInstance().show(this, msg);
                    weekendToggle.toggle();
                } else {
                    if (!isSuccess(body)) {
                        String msg = getResources().getString(R.string.str_operate_failed);

                        DialogManager.getInstance().show(this, msg);
                        weekendToggle.toggle();
                    }
                }
            }
            break;

            // Same pattern as the weekday open time, applied to the weekend open time row.
            case REQUEST_TYPE_SET_WIFI_TIMING_OPEN_TIME_WEEKEND: {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    String msg = getResources().getString(R.string.str_operate_failed);

                    DialogManager.getInstance().show(this, msg);
                } else {
                    if (isSuccess(body)) {
                        openWeekendText.setText(selectedHour + ":" + selectedMinute);
                    }
                }
            }
            break;

            // Same pattern as the weekday close time, applied to the weekend close time row.
            case REQUEST_TYPE_SET_WIFI_TIMING_CLOSE_TIME_WEEKEND: {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    String msg = getResources().getString(R.string.str_operate_failed);

                    DialogManager.getInstance().show(this, msg);
                } else {
                    if (isSuccess(body)) {
                        closeWeekendText.setText(selectedHour + ":" + selectedMinute);
                    }
                }
            }
            break;
        }

    }

    /**
     * btn_back is declared outside this class. The dialogs start at 00:00 in 24-hour mode, and
     * onClick sets their time from the row text before each show.
     */
    @Override
    protected void initView() {
        btn_back = findViewById(R.id.btn_back);

        closeWeekdayView = findViewById(R.id.view_wifi_close_time_weekday);
        openWeekdayView = findViewById(R.id.view_wifi_open_time_weekday);
        closeWeekendView = findViewById(R.id.view_wifi_close_time_weekend);
        openWeekendView = findViewById(R.id.view_wifi_open_time_weekend);

        // The clicks are taken by the text views, not by their row containers.
        closeWeekdayView.setClickable(false);
        openWeekdayView.setClickable(false);
        closeWeekendView.setClickable(false);
        openWeekendView.setClickable(false);

        closeWeekdayText = findViewById(R.id.tv_close_time_weekday);
        openWeekdayText = findViewById(R.id.tv_open_time_weekday);
        closeWeekendText = findViewById(R.id.tv_close_time_weekend);
        openWeekendText = findViewById(R.id.tv_open_time_weekend);

        closeWeekdayDialog = new TimePickerDialog(this, closeWeekdayListener, 0, 0, true);
        openWeekdayDialog = new TimePickerDialog(this, openWeekdayListener, 0, 0, true);
        closeWeekendDialog = new TimePickerDialog(this, closeWeekendListener, 0, 0, true);
        openWeekendDialog = new TimePickerDialog(this, openWeekendListener, 0, 0, true);

        wifiToggle = findViewById(R.id.toggle_wifi);
        weekdayToggle = findViewById(R.id.toggle_weekday);
        weekendToggle = findViewById(R.id.toggle_weekend);
    }

    /**
     * Only changes local enabled state and colours. It runs for user taps and also for setChecked
     * and toggle() calls from onResult, which keeps the rows in step with the toggles.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.toggle_weekday: {
                if (checked) {
                    enableWeekdayTimes();
                } else {
                    disableWeekdayTimes();
                }
            }
            break;
            case R.id.toggle_weekend: {
                if (checked) {
                    enableWeekendTimes();
                } else {
                    disableWeekendTimes();
                }
            }
            break;
        }
    }

    /**
     * A CompoundButton flips its checked state before its click listener runs, so isChecked() in
     * the toggle branches is already the state the user is asking for.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                back();
            }
            break;

            // Parses the shown time into the picker, e.g. "22:05" splits into "22" and "05",
            // giving hour 22 and minute 5.
            case R.id.tv_close_time_weekday: {
                String text = closeWeekdayText.getText().toString();
                String[] strings = text.split(":");

                closeWeekdayDialog.updateTime(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]));

                closeWeekdayDialog.show();
            }
            break;

            case R.id.tv_open_time_weekday: {
                String text = openWeekdayText.getText().toString();
                String[] strings = text.split(":");

                openWeekdayDialog.updateTime(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]));

                openWeekdayDialog.show();
            }
            break;
            case R.id.tv_close_time_weekend: {
                String text = closeWeekendText.getText().toString();
                String[] strings = text.split(":");

                closeWeekendDialog.updateTime(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]));

                closeWeekendDialog.show();
            }
            break;
            case R.id.tv_open_time_weekend: {
                String text = openWeekendText.getText().toString();
                String[] strings = text.split(":");

                openWeekendDialog.updateTime(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]));

                openWeekendDialog.show();
            }
            break;
            case R.id.toggle_wifi: {
                try {
                    setWifiEnabled(wifiToggle.isChecked());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Sends the row's current open and close texts with the new enabled state. onResult
            // toggles back if the router rejects the change.
            case R.id.toggle_weekday: {
                String open_time = openWeekdayText.getText().toString();
                String close_time = closeWeekdayText.getText().toString();

                try {
                    setTiming(
                            weekdayToggle.isChecked(),
                            close_time,
                            open_time,
                            "0",
                            RequestType.REQUEST_TYPE_SET_WIFI_TIMING_WEEKDAY);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Same as the weekday case, but with type "1" and the weekend request type.
            case R.id.toggle_weekend: {
                String open_time = openWeekendText.getText().toString();
                String close_time = closeWeekendText.getText().toString();

                try {
                    setTiming(
                            weekendToggle.isChecked(),
                            close_time,
                            open_time,
                            "1",
                            RequestType.REQUEST_TYPE_SET_WIFI_TIMING_WEEKEND);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * The layout must be set before any views can be found. The schedule query is queued right
     * away, and its reply fills the toggles and times in onResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_timing_switch);

        try {

            loadTiming();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the fields assigned in initView, so it must run after initView. The schedule toggles
     * get both listener kinds: checked-change for the UI and click for the request.
     */
    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(this);

        closeWeekdayText.setOnClickListener(this);
        openWeekdayText.setOnClickListener(this);
        closeWeekendText.setOnClickListener(this);
        openWeekendText.setOnClickListener(this);

        weekdayToggle.setOnCheckedChangeListener(this);
        weekendToggle.setOnCheckedChangeListener(this);

        wifiToggle.setOnClickListener(this);
        weekdayToggle.setOnClickListener(this);
        weekendToggle.setOnClickListener(this);
    }
}
