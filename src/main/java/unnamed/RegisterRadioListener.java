/*
 * Swaps the fragment shown in the content container when the tab radio group changes.
 */
package unnamed;

import android.app.Fragment;
import android.widget.RadioGroup;

import com.galsaza.router.R;
import com.galsaza.router.activities.RegisterWiFiActivity;

/**
 * Swaps the two tabs of RegisterWiFiActivity: the Wi-Fi register fragment or the speed test
 * records.
 */
public class RegisterRadioListener implements RadioGroup.OnCheckedChangeListener {

    final RegisterWiFiActivity activity;

    public RegisterRadioListener(RegisterWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment;
        if (checkedId == R.id.rb_register_wifi) {
            fragment = RegisterWiFiActivity.getWiFiRegisterFragment(activity);
        } else {
            fragment = RegisterWiFiActivity.getSpeedTestRecordFragment(activity);
        }
        // Both fragments are taken from the activity, so the same instances are swapped in and out
        // of view_content.
        RegisterWiFiActivity.getWiFiFragmentManager(activity).beginTransaction().replace(R.id.view_content, fragment).commit();
    }
}
