/*
 * Binds a list of connected client devices to rows that show host name, IP, MAC, a connection-mode
 * icon and a device picture. When the list is set or replaced, initMod first fills a
 * position-to-icon map, and getView later reads that map for each row. The picture is loaded
 * asynchronously by Universal Image Loader using the DisplayImageOptions passed to the
 * constructor. setList swaps the data, rebuilds the icon map and then asks the view to redraw.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsaza.router.R;
import com.galsaza.router.model.entity.ClientDeviceEntity;

import java.util.ArrayList;

/**
 * 已连接设备列表适配器
 */
public class DeviceConnectedAdapter extends BaseAdapter {

    private DisplayImageOptions options;
    private LayoutInflater mInflater;
    private ArrayList<ClientDeviceEntity> list;
    /**
     * Maps each row position to the mipmap resource id of its connection icon; initMod fills it
     * and getView reads it.
     */
    private SparseIntArray connectMod;

    public DeviceConnectedAdapter(Context context, ArrayList<ClientDeviceEntity> list, DisplayImageOptions options) {
        this.options = options;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        // Runs before any getView call so every position already has an icon entry; the list must
        // be non-null here.
        this.initMod();
    }

    //初始化连接方式集合
    private void initMod() {
        // The map is created once and reused; entries are overwritten by position, and entries
        // past a shorter new list remain but lie beyond getCount.
        if (connectMod == null) {
            connectMod = new SparseIntArray();
        }
        for (int i = 0; i < list.size(); i++) {
            // Every row starts with the LAN icon and switches to WiFi only when mod equals "wlan"
            // exactly, so "WLAN" keeps the LAN icon; getMod must not return null.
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
        // Uses the row position as its id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceConnectedViewHolder holder;
        // Reuses a recycled row and its cached holder when one is given, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            holder = new DeviceConnectedViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_device_connected, null);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.modImage = (ImageView) convertView.findViewById(R.id.iv_mod);
            holder.ipText = (TextView) convertView.findViewById(R.id.tv_ip);
            holder.macText = (TextView) convertView.findViewById(R.id.tv_mac);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (DeviceConnectedViewHolder) convertView.getTag();
        }
        holder.titleText.setText(list.get(position).getHostName());
        holder.ipText.setText("IP:" + list.get(position).getIpv4());
        holder.macText.setText("MAC:" + list.get(position).getMac());
        // SparseIntArray.get returns 0 for a missing key, so the icon is only valid for positions
        // that initMod has filled.
        holder.modImage.setImageResource(connectMod.get(position));
        //使用UniversalImageLoader加载设备图片
        ImageLoader.getInstance().displayImage(list.get(position).getUrl(), holder.headerImage, options);
        return convertView;
    }

    /**
     * Order matters: the icon map must be rebuilt before notifyDataSetChanged, because the redraw
     * reads connectMod.
     */
    public void setList(ArrayList<ClientDeviceEntity> list) {
        this.list = list;
        this.initMod();
        notifyDataSetChanged();
    }

    class DeviceConnectedViewHolder {
        //已连接设备Logo
        private ImageView headerImage;
        //已连接设备连接方式图标
        private ImageView modImage;
        //已连接设备主机名显示
        private TextView titleText;
        //已连接设备IP显示
        private TextView ipText;
        //已连接设备MAC显示
        private TextView macText;
    }
}
