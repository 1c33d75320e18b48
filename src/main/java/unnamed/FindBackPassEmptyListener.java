/*
 * Click listener tied to the password-recovery activity; its onClick body is empty, so a click
 * changes no state.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.FindBackPassActivity;

public class FindBackPassEmptyListener implements View.OnClickListener
{
	final FindBackPassActivity activity;

	public FindBackPassEmptyListener(FindBackPassActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{

	}
}
