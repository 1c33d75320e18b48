/*
 * Click listener built with an AboutAppActivity and an AppUpdateEntity; its onClick has no body,
 * so a press only triggers what the dialog itself does around its cancel listener.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.AboutAppActivity;
import com.galsaza.router.model.entity.AppUpdateEntity;

public class UpdateCancelListener implements View.OnClickListener {

    final AboutAppActivity activity;
    final AppUpdateEntity entity;

    public UpdateCancelListener(AboutAppActivity activity, AppUpdateEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    /**
     * Not now: the message dialog closes itself after its cancel listener runs.
     */
    @Override
    public void onClick(View v) {
    }
}
