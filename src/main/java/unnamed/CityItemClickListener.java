/*
 * Item-click handler for RegisterWiFiDetailActivity's list that returns the tapped entry to the
 * calling Activity with RESULT_OK, then calls back().
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galsaza.router.activities.RegisterWiFiDetailActivity;
import com.galsaza.router.model.entity.ProvinceCityEntity;

public class CityItemClickListener implements AdapterView.OnItemClickListener {

    final RegisterWiFiDetailActivity activity;

    public CityItemClickListener(RegisterWiFiDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the tapped entry back to the caller as the Parcelable extra "result".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the getCityList list directly, so that list must be the one the
        // ListView shows, in the same order.
        ProvinceCityEntity entity = (ProvinceCityEntity) RegisterWiFiDetailActivity.getCityList(activity).get(position);
        Intent intent = new Intent();
        intent.putExtra("result", entity);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.back();
    }
}
