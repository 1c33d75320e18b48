/*
 * Click listener that only dismisses the Dialog held in the given builder's package-private field.
 */
package unnamed;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final AlertDialogBuilder dialog;

    DismissClickListener(AlertDialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
