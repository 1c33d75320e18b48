/*
 * Retry handler for the start screen. It resets the error state through MainActivity's static
 * accessors, then resends the balancing request with this install's unique id from
 * NetUtils.getNetworkParam.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.galsaza.router.MainActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

/**
 * Tapping the start screen after a failed balancing request tries it again.
 */
public class MainViewClickListener implements View.OnClickListener {

    final MainActivity activity;

    public MainViewClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Undoes what MainActivity.showContent set: the dialog and info text go, the loading circle
     * comes back and the view takes no taps until the next failure.
     */
    @Override
    public void onClick(View v) {
        MainActivity.getNetworkErrorDialog(activity).dismiss();
        MainActivity.getInfoText(activity).setVisibility(View.GONE);
        MainActivity.getLoadingBar(activity).setVisibility(View.VISIBLE);
        ViewGroup mainView = MainActivity.getMainView(activity);
        // While the request is pending, repeated taps cannot start duplicate requests.
        mainView.setClickable(false);
        mainView.setFocusable(false);
        mainView.setEnabled(false);
        try {
            // If the JSON body cannot be built, only a log entry is written, and the screen stays
            // in the loading state set above.
            MainActivity.getParamsRequest(activity).requestBalancing("0001", NetUtils.getNetworkParam(activity));
        } catch (JSONException e) {
            Logger.e("MainActivity", "组装服务器参数Json错误");
        }
    }
}
