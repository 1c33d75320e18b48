/*
 * Loads test records over HTTP into a TestRecordActivity. A body of "0" shows the no-data view.
 * Any other body is parsed as a JSON array whose items become TestRecordEntity objects in a new
 * record list, bound to a new TestRecordAdapter. A failure or unparseable JSON shows the retry
 * message.
 */
package unnamed;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.R;
import com.galsaza.router.activities.TestRecordActivity;
import com.galsaza.router.adapter.TestRecordAdapter;
import com.galsaza.router.model.entity.TestRecordEntity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestRecordLoadHandler extends AsyncHttpResponseHandler {
    final TestRecordActivity activity;

    public TestRecordLoadHandler(TestRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The no-data view also carries the error text; the "0" branch in onSuccess shows it
        // without setting any text.
        TestRecordActivity.getNoDataView(activity).setVisibility(View.VISIBLE);
        TestRecordActivity.getNoDataView(activity).setText(activity.getResources().getString(R.string.str_network_error_retry));
        TestRecordActivity.getLoadingBar(activity).setVisibility(View.GONE);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        //停止动画
        TestRecordActivity.getLoadingBar(activity).setVisibility(View.GONE);

        //网络请求已结束
        String response = DeviceUtils.bytesToString(responseBody);

        if (response.equals("0")) {

            TestRecordActivity.getNoDataView(activity).setVisibility(View.VISIBLE);

        } else {
            try {

                //成功响应
                JSONArray array = new JSONArray(response);

                int length = array.length();

                // The list is replaced before the loop, so a parse error midway leaves the
                // activity holding only the records read before the bad item, while the adapter is
                // not rebuilt.
                TestRecordActivity.setRecords(activity, new ArrayList<TestRecordEntity>());

                for (int i = 0; i < length; i++) {

                    TestRecordEntity entity = new TestRecordEntity();
                    JSONObject recordJson = array.getJSONObject(i);
                    entity.setOperator(recordJson.getString("hostname"));
                    // Here speed keeps the full bandwidth string, unit included, and no separate
                    // unit is set.
                    entity.setSpeed(recordJson.getString("bandwidth"));

                    // dtime is split on a space, so "<date> <time>" gives the date at index 0 and
                    // the time at index 1.
                    String[] times = recordJson.getString("dtime").split(" ");

                    entity.setDate(times[0]);
                    entity.setTime(times[1]);

                    TestRecordActivity.getRecords(activity).add(entity);
                }

                TestRecordAdapter adapter = new TestRecordAdapter(TestRecordActivity.getRecords(activity));
                TestRecordActivity.getRecordList(activity).setAdapter(adapter);

            } catch (JSONException e) {
                // A malformed body is shown as a failure. The adapter is not replaced.
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

    }
}
