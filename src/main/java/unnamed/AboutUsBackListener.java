/*
 * Click listener that calls back() on the about-us activity it was constructed with.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.activities.AboutUsActivity;

public class AboutUsBackListener implements View.OnClickListener
{
	final AboutUsActivity activity;

	public AboutUsBackListener(AboutUsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.back();
	}
}
