/*
 * Prepares and shows the relay confirmation dialog for a tapped WiFi entry. It records the tapped
 * position as the selected index, then configures the shared dialog by the entry's encryption. An
 * encrypted network gets the password-input title, a visible password field prefilled with the
 * saved key, and its name in parentheses. An open network hides the field and asks whether to
 * relay to it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.galsaza.router.R;
import com.galsaza.router.activities.NetTypeRelayActivity;
import com.galsaza.router.model.entity.WirelessRelayEntity;

public class NetTypeRelayItemClickListener implements AdapterView.OnItemClickListener
{
	final NetTypeRelayActivity activity;

	public NetTypeRelayItemClickListener(NetTypeRelayActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * position indexes the relay list directly, so the list view must show that list in the same
	 * order.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		//记录用户选择的中继WiFi
		NetTypeRelayActivity.setSelectedIndex(this.activity, position);

		//若假如当前选择的WiFi加密，则弹出密码输入框
		if(((WirelessRelayEntity) NetTypeRelayActivity.getRelayList(this.activity).get(position)).isEncryptionEnabled())
		{
			NetTypeRelayActivity.getDialog(this.activity).setTitle(this.activity.getResources().getString(R.string.str_prompt_input_wifi_pass));
			NetTypeRelayActivity.getPassEdit(this.activity).setVisibility(View.VISIBLE);
			NetTypeRelayActivity.getTitleView(this.activity).setText("(" + ((WirelessRelayEntity) NetTypeRelayActivity.getRelayList(this.activity).get(position)).getName() + ")");
			//获取存储的Wifi密码（用于用户曾经连接过的wifi）
			NetTypeRelayActivity.getPassEdit(this.activity).setText(((WirelessRelayEntity) NetTypeRelayActivity.getRelayList(this.activity).get(position)).getPass());
		}
		//若未加密，则仅提示是否加入WiFi
		else
		{
			NetTypeRelayActivity.getDialog(this.activity).setTitle(this.activity.getResources().getString(R.string.str_remind));
			NetTypeRelayActivity.getPassEdit(this.activity).setVisibility(View.GONE);
			NetTypeRelayActivity.getTitleView(this.activity).setText(this.activity.getResources().getString(R.string.str_relay_remind) + ((WirelessRelayEntity) NetTypeRelayActivity.getRelayList(this.activity).get(position)).getName() + "？");
		}
		// The same dialog instance is reused for every tap, so both branches must set the title,
		// the field visibility and the text, or the previous tap's setup would show.
		NetTypeRelayActivity.getDialog(this.activity).show();
	}
}
