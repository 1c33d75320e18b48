/*
 * Backs the desktop's compact list of connected devices: each row shows only the host name and a
 * WiFi or LAN icon chosen from the device's mod value. As in the full device adapter, initMod
 * builds a position-to-icon map whenever the list is set, and getView reads from it. Every row
 * reports itself disabled, so the list ignores touches.
 */
package com.galsaza.router.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.router.R;
import com.galsaza.router.model.entity.ClientDeviceEntity;

import java.util.ArrayList;

/**
 * 桌面已连接设备列表适配器
 */
public class DeviceConnectedFragmentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    //已连接设备数据集合
    private ArrayList<ClientDeviceEntity> list;
    //已连接设备的连接方式集合
    private SparseIntArray connectMod;

    public DeviceConnectedFragmentAdapter(Context context, ArrayList<ClientDeviceEntity> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        // The list must be non-null, because initMod calls size() on it right away.
        this.initMod();
    }

    //方法：判断已连接设备连接方式（Wifi或局域网），初始化已连接设备的连接方式集合
    private void initMod() {
        if (connectMod == null) {
            connectMod = new SparseIntArray();
        }
        for (int i = 0; i < list.size(); i++) {
            // Uses the LAN icon unless mod equals "wlan" exactly; the map is reused, so entries
            // beyond a shorter list stay but are never in range.
            connectMod.put(i, R.mipmap.icon_device_connected_lan);
            if (list.get(i).getMod().equals("wlan")) {
                connectMod.put(i, R.mipmap.icon_device_connected_wifi);
            }
        }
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
        DeviceConnectedFragmentViewHolder holder;
        if (convertView == null) {
            holder = new DeviceConnectedFragmentViewHolder();
            // Inflated without a parent, so the layout's root layout params are not applied.
            convertView = mInflater.inflate(R.layout.listitem_device_connected_fragment, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_header);
            convertView.setTag(holder);
        } else {
            holder = (DeviceConnectedFragmentViewHolder) convertView.getTag();
        }
        holder.titleText.setText(list.get(position).getHostName());
        // The holder field named headerImage shows the connection-mode icon, not a device picture.
        holder.headerImage.setImageResource(connectMod.get(position));
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, which makes items unselectable and unclickable.
        return false;
    }

    public void setList(ArrayList<ClientDeviceEntity> list) {
        this.list = list;
        // Rebuilds the icon map before the redraw so that getView never reads icons from the old
        // list.
        this.initMod();
        notifyDataSetChanged();
    }

    class DeviceConnectedFragmentViewHolder {
        //已连接设备主机名显示
        private TextView titleText;
        //已连接设备连接方式（Wifi或局域网）
        private ImageView headerImage;
    }
}
