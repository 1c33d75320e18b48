/*
 * A click listener tied to a SeniorFunctionActivity whose onClick does nothing, so clicks routed
 * to it have no effect.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.SeniorFunctionActivity;

/**
 * |  Summary: 高级功能点击监听器
 */
public class SeniorFunctionClickListener implements View.OnClickListener {

    final SeniorFunctionActivity activity;

    public SeniorFunctionClickListener(SeniorFunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
