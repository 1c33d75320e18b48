/*
 * List adapter that shows each ProvinceCityEntity as a single line of text holding its name. The
 * list is kept by reference, not copied, so changes to it appear once the adapter is told its data
 * changed.
 */
package com.galsaza.router.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.router.model.entity.ProvinceCityEntity;

import java.util.ArrayList;

/**
 * 宽带注册选择列表（省、市、区县、运营商、带宽）适配器，每行显示名称
 */
public class WiFiRegisterDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ProvinceCityEntity> list;

    public WiFiRegisterDetailAdapter(Context context, ArrayList<ProvinceCityEntity> list) {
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
        if (convertView == null) {
            // The platform's simple_list_item_1 row is a bare TextView, which is why convertView
            // can be cast straight to TextView below; recycled rows skip inflation.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
