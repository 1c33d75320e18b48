/*
 * Click listener that forwards a tap to back() on the modify-password activity given to its
 * constructor.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.ModifyPassActivity;

public class ModifyPassBackListener implements View.OnClickListener
{
	final ModifyPassActivity activity;

	public ModifyPassBackListener(ModifyPassActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.back();
	}
}
