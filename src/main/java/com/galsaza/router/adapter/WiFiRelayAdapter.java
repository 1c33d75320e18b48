/*
 * Lists wireless networks that can be bridged, showing each network's name, a lock when it is
 * encrypted, a relay status icon with an error line for the connected entry, and a signal-strength
 * icon. The signal string is parsed to an integer, and LevelClassifier turns it into an index into
 * a five-entry icon array. setList replaces the data and redraws; unlike the device adapters, it
 * keeps no per-position cache to rebuild.
 */
package com.galsaza.router.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.router.R;
import com.galsaza.router.model.entity.WirelessRelayEntity;

import java.util.ArrayList;

import unnamed.LevelClassifier;

/**
 * 无线桥接Wifi列表适配器
 */
public class WiFiRelayAdapter extends BaseAdapter {

    //信号强度图标数组
    private int[] signalIcon = new int[]{R.mipmap.icon_signal_n, R.mipmap.icon_signal_one,
            R.mipmap.icon_signal_two, R.mipmap.icon_signal_three, R.mipmap.icon_signal_full};
    //信号分类管理器实例
    private LevelClassifier levelClassifier = new LevelClassifier();
    /**
     * Created once from the constructor's Context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    //Wifi数据集合
    private ArrayList<WirelessRelayEntity> list;

    public WiFiRelayAdapter(Context context, ArrayList<WirelessRelayEntity> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WiFiRelayViewHolder holder;
        // Inflates a new row and caches its five views only when no recycled row is passed in.
        if (convertView == null) {
            holder = new WiFiRelayViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_net_type_relay, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.signalImage = (ImageView) convertView.findViewById(R.id.icon_signal);
            holder.lockImage = (ImageView) convertView.findViewById(R.id.icon_lock);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.errorText = (TextView) convertView.findViewById(R.id.tv_error);
            convertView.setTag(holder);
        } else {
            holder = (WiFiRelayViewHolder) convertView.getTag();
        }
        // Each visibility below is set explicitly in both branches, because a recycled row keeps
        // the state of the network it showed before.
        holder.nameText.setText(list.get(position).getName());
        //判断Wifi是否有加密，没有加密隐藏Lock图标，有加密显示Lock图标
        if (list.get(position).isEncryptionEnabled()) {
            holder.lockImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the lock's space, so names and icons stay aligned whether a network
            // is encrypted or not.
            holder.lockImage.setVisibility(View.INVISIBLE);
        }
        //判断该Wifi是否已连接
        if (!list.get(position).isConnected()) {
            //若未连接隐藏状态图标
            holder.statusImage.setVisibility(View.INVISIBLE);
            //若未连接隐藏错误信息
            holder.errorText.setVisibility(View.GONE);
        } else {
            //显示状态图标
            holder.statusImage.setVisibility(View.VISIBLE);
            // A status of exactly "1" counts as success; any other value, including an empty
            // string, shows the failed icon and the error text. getStatus must not return null for
            // a connected entry.
            if (list.get(position).getStatus().equals("1")) {
                //显示连接成功的状态图标
                holder.statusImage.setImageResource(R.mipmap.icon_relay_success);
                //隐藏错误信息
                holder.errorText.setVisibility(View.GONE);
            } else {
                //显示连接失败的状态图标
                holder.statusImage.setImageResource(R.mipmap.icon_relay_failed);
                //显示错误信息
                holder.errorText.setVisibility(View.VISIBLE);
            }
        }
        //获取该Wifi信号强度并显示（信号强度分类管理器）
        holder.signalImage.setImageResource(signalIcon[levelClassifier.toLevel(Integer.valueOf(list.get(position).getSignal()))]);
        // The signal value above is parsed with Integer.valueOf, so a non-numeric string throws
        // NumberFormatException out of getView. toLevel's result is used directly as an index, so
        // it must lie between 0 and 4 to match signalIcon's five entries.
        return convertView;
    }

    /**
     * No derived per-row data exists, so swapping the list and notifying is enough.
     */
    public void setList(ArrayList<WirelessRelayEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class WiFiRelayViewHolder {
        //无线中继名显示
        private TextView nameText;
        //信号强度显示
        private ImageView signalImage;
        //信号是否存在加密显示
        private ImageView lockImage;
        //信号中继设置状态显示
        private ImageView statusImage;
        //信号中继设置错误信息显示
        private TextView errorText;
    }
}
