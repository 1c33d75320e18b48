/*
 * Toggles whether the et_pass field inside the given ShowPassEditText shows or masks its text, by
 * swapping the field's transformation method on every check change.
 */
package unnamed;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.galsaza.router.widget.ShowPassEditText;

/**
 * The eye check box of ShowPassEditText: checked shows the password as text, unchecked masks it.
 */
public class PassCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ShowPassEditText editText;

    public PassCheckListener(ShowPassEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches reset the caret, so the selection call below has to run in either case.
        if (isChecked) {
            editText.et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation puts the cursor at the start; keep it at the end.
        editText.et_pass.setSelection(editText.et_pass.getText().length());
    }
}
