/*
 * Click handler that asks RegisterActivity to send the verification code. A JSONException from
 * that call is only logged under the activity's simple class name, and the user is shown nothing.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.RegisterActivity;
import com.galsaza.util.Logger;

import org.json.JSONException;

public class ConfirmClickListener implements View.OnClickListener {

    final RegisterActivity activity;

    public ConfirmClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * The number is confirmed: the verification code is requested for it.
     */
    @Override
    public void onClick(View v) {
        try {
            RegisterActivity.sendVerificationCode(activity);
        } catch (JSONException e) {
            Logger.e(activity, "请求验证码组装服务器Json参数失败");
        }
    }
}
