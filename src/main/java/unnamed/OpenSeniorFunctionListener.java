/*
 * Click handler in the Wi-Fi register fragment that opens the advanced function screen. It uses
 * the fragment's host activity as the intent context and starts the screen from the fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.galsaza.router.activities.SeniorFunctionActivity;
import com.galsaza.router.fragment.FragmentWiFiRegister;

public class OpenSeniorFunctionListener implements View.OnClickListener {
	
	final FragmentWiFiRegister fragment;
	
	public OpenSeniorFunctionListener(final FragmentWiFiRegister fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), SeniorFunctionActivity.class));
	}
	
}
