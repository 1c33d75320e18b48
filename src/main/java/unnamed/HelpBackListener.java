/*
 * Click listener that forwards a tap to back() on the help activity passed to its constructor.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.HelpActivity;

public class HelpBackListener implements View.OnClickListener
{
	final HelpActivity activity;

	public HelpBackListener(HelpActivity helpActivity)
	{

		this.activity = helpActivity;
	}

	@Override
	public void onClick(View v)
	{
		activity.back();
	}
}
