/*
 * On click, shows a progress dialog with the check-version text and then starts the router update
 * check through SeniorFunctionActivity; a JSONException from building that check is only printed.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.activities.SeniorFunctionActivity;

import org.json.JSONException;

/**
 * |  Summary: 检查版本点击监听器
 */
public class CheckVersionClickListener implements View.OnClickListener {

    final SeniorFunctionActivity activity;

    public CheckVersionClickListener(SeniorFunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog goes up before the check starts, and nothing in this listener dismisses it.
        DialogManager.getInstance().showProgressDialog(activity, activity.getResources().getString(R.string.str_check_app_version), true);
        try {
            SeniorFunctionActivity.checkRouterUpdate(activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
