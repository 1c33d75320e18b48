/*
 * Loads speed-test records over HTTP into a FragmentSpeedTestRecord. On success the loading bar
 * hides. A body of "0" shows the no-data text; any other body is parsed as a JSON array into
 * TestRecordEntity objects. These replace the fragment's record list and feed a new
 * TestRecordAdapter. A network failure or a malformed body shows the network-error-retry text.
 */
package unnamed;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.R;
import com.galsaza.router.adapter.TestRecordAdapter;
import com.galsaza.router.fragment.FragmentSpeedTestRecord;
import com.galsaza.router.model.entity.TestRecordEntity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * |  Summary: 测试速度记录加载
 */
public class SpeedTestRecordLoadHandler extends AsyncHttpResponseHandler {
    public SpeedTestRecordLoadHandler(FragmentSpeedTestRecord fragment) {
        this.fragment = fragment;
    }

    final FragmentSpeedTestRecord fragment;


    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {

        // The no-data view also carries the error text; the "0" branch in onSuccess shows the same
        // view without setting its text, so it keeps whatever text it last had.
        FragmentSpeedTestRecord.getNoDataText(fragment).setVisibility(View.VISIBLE);
        FragmentSpeedTestRecord.getNoDataText(fragment).setText(fragment.getResources().getString(R.string.str_network_error_retry));

        FragmentSpeedTestRecord.getLoadingBar(fragment).setVisibility(View.GONE);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        //停止动画
        FragmentSpeedTestRecord.getLoadingBar(fragment).setVisibility(View.GONE);

        //网络请求已结束
        String response = DeviceUtils.bytesToString(responseBody);

        // A body of exactly "0" means no records; the record list and the adapter are left
        // untouched.
        if (response.equals("0")) {

            FragmentSpeedTestRecord.getNoDataText(fragment).setVisibility(View.VISIBLE);

        } else {
            try {

                //成功响应
                JSONArray array = new JSONArray(response);

                int length = array.length();

                // A new list replaces the old one before the loop, so records never build up
                // across loads.
                FragmentSpeedTestRecord.setRecords(fragment, new ArrayList<TestRecordEntity>());

                for (int i = 0; i < length; i++) {

                    TestRecordEntity entity = new TestRecordEntity();
                    JSONObject recordJson = array.getJSONObject(i);
                    entity.setOperator(recordJson.getString("hostname"));
                    entity.setSpeed(recordJson.getString("bandwidth"));

                    //时间
                    String[] times = recordJson.getString("dtime").split(" ");

                    //带宽[单位]
                    String[] units = recordJson.getString("bandwidth").split(" ");

                    // bandwidth is split on a space into value and unit, so "12.5 Mbps" gives
                    // speed "12.5" and unit "Mbps". This overwrites the full string set a few
                    // lines above.
                    entity.setSpeed(units[0]);
                    entity.setUnit(units[1]);

                    // dtime is split the same way, so "<date> <time>" gives the date at index 0
                    // and the time at index 1.
                    entity.setDate(times[0]);
                    entity.setTime(times[1]);

                    FragmentSpeedTestRecord.getRecords(fragment).add(entity);
                }

                TestRecordAdapter adapter = new TestRecordAdapter(FragmentSpeedTestRecord.getRecords(fragment));
                FragmentSpeedTestRecord.getRecordList(fragment).setAdapter(adapter);

            } catch (JSONException e) {
                // A malformed body is shown as a failure. The adapter is not replaced.
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

    }
}
