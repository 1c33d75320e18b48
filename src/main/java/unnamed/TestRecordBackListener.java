/*
 * Back button listener that calls back() on the TestRecordActivity it was built with, whichever
 * view was clicked.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.TestRecordActivity;

public class TestRecordBackListener implements View.OnClickListener {

    final TestRecordActivity activity;

    public TestRecordBackListener(TestRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //返回按钮监听
        activity.back();

    }
}
