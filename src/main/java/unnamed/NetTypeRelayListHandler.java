/*
 * Parses the router's scan response into the relay activity's WiFi list and binds that list to the
 * list view. On success it expects an errcode of "0" and a list array, and turns each element into
 * a WirelessRelayEntity appended to the activity's list. The item-click listener indexes that list
 * by position. A non-zero code or a parse error shows a prompt, and a transport failure shows an
 * alert.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galsaza.router.R;
import com.galsaza.router.activities.NetTypeRelayActivity;
import com.galsaza.router.adapter.WiFiRelayAdapter;
import com.galsaza.router.model.entity.WirelessRelayEntity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTypeRelayListHandler extends AsyncHttpResponseHandler
{
	final NetTypeRelayActivity activity;

	public NetTypeRelayListHandler(NetTypeRelayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
	{
		try
		{
			// The body is decoded with DeviceUtils.bytesToString before parsing, and text that is
			// not valid JSON falls into the catch below.
			JSONObject json = new JSONObject(DeviceUtils.bytesToString(bytes));

			//若得到的错误码非0，即获取失败
			if(!json.getString("errcode").equals("0"))
			{
				//提示获取失败对话框
				DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_get_relay_failed));
			}
			else//若扫描成功
			{
				//得到Wifi名称列表
				JSONArray jsonArray = json.getJSONArray("list");
				//首先清空之前的列表
				NetTypeRelayActivity.getRelayList(this.activity).clear();
				// The list was cleared just above, so a rescan replaces the entries rather than
				// appending to them. If parsing throws midway, the entries added so far stay in
				// the list.
				for(int index = 0; index < jsonArray.length(); index++)
				{
					//得到每一个json的Wifi
					JSONObject jsonObject = jsonArray.getJSONObject(index);

					//创建中继实体，填充数据
					WirelessRelayEntity entity = new WirelessRelayEntity();
					//中继WiFi的名字
					entity.setName(jsonObject.getString("ssid"));
					//信号强度
					entity.setSignal(jsonObject.getString("scale"));
					//是否开启加密？
					entity.setEncryptionEnabled(jsonObject.getString("encryption_enabled").equals("1"));
					//bssid
					entity.setBssid(jsonObject.getString("bssid"));
					//是否是当前已连接上的
					entity.setIsConnected(jsonObject.getString("connected").equals("1"));

					// key and relay_status are optional. ssid, scale, encryption_enabled, bssid
					// and connected are required, and if any is missing a JSONException aborts the
					// whole parse.
					if(jsonObject.has("key"))
					{
						//已保存wifi密码
						entity.setPass(jsonObject.getString("key"));
					}
					if(jsonObject.has("relay_status"))
					{
						//中继WiFi状态？
						entity.setStatus(jsonObject.getString("relay_status"));
					}

					//添加到数据源
					NetTypeRelayActivity.getRelayList(this.activity).add(entity);
				}

				// The adapter is created only once, over the activity's list; later scans pass the
				// list to it again through setList.
				if(NetTypeRelayActivity.getAdapter(this.activity) == null)
				{
					//启动中继Wifi列表适配器
					NetTypeRelayActivity.setAdapter(this.activity, new WiFiRelayAdapter(this.activity, NetTypeRelayActivity.getRelayList(this.activity)));
					NetTypeRelayActivity.getListView(this.activity).setAdapter(NetTypeRelayActivity.getAdapter(this.activity));
				}
				else
				{
					NetTypeRelayActivity.getAdapter(this.activity).setList(NetTypeRelayActivity.getRelayList(this.activity));
				}
				//清除等待对话框
				DialogManager.getInstance().dismiss();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			//若解析错误，则提示获取失败对话框
			DialogManager.getInstance().showPrompt(this.activity, this.activity.getResources().getString(R.string.str_get_relay_failed));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
	{
		//提示获取失败对话框
		DialogManager.getInstance().showAlert(this.activity, this.activity.getResources().getString(R.string.str_get_relay_failed_update_router));
	}
}
