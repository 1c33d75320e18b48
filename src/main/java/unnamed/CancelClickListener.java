/*
 * Click listener whose onClick is empty, used as a dialog's cancel action so that cancelling
 * leaves all state as it was.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.BaseActivity;

/**
 * Cancel button of MainActivity's network error dialog and RegisterActivity's phone confirm
 * dialog.
 */
public class CancelClickListener implements View.OnClickListener {

    final BaseActivity activity;

    public CancelClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing else to do: the dialog's negative button closes the dialog after this runs.
     */
    @Override
    public void onClick(View v) {
    }
}
