/*
 * Wraps a caller's click listener so the caller's code runs first and the builder's dialog is
 * dismissed afterward.
 */
package unnamed;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    final View.OnClickListener listener;
    final AlertDialogBuilder dialog;

    NegativeClickListener(AlertDialogBuilder dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        dialog.dialog.dismiss();
    }
}
