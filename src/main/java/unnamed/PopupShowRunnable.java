package unnamed;

import android.support.v7.app.AppCompatDelegateImplV7;

public class PopupShowRunnable implements Runnable
{
	final AppCompatDelegateImplV7 delegate;

	public PopupShowRunnable(AppCompatDelegateImplV7 delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * mActionModePopup must be set before this runs; the popup shows at offset 0, 0.
	 */
	@Override
	public void run()
	{
		delegate.mActionModePopup.showAtLocation(this.delegate.mActionModeView, 0x37, 0, 0);
	}
}
