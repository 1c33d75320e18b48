/*
 * Binds speed-test records to rows showing operator, speed, unit, date and time, one row per
 * TestRecordEntity. It holds no Context; it inflates rows from the parent's context and reuses
 * them through a view holder. The list is fixed at construction and has no setter.
 */
package com.galsaza.router.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.router.R;
import com.galsaza.router.model.entity.TestRecordEntity;

import java.util.ArrayList;

/**
 * 测速记录列表适配器
 */
public class TestRecordAdapter extends BaseAdapter {

    //数据集合
    private ArrayList<TestRecordEntity> list;

    public TestRecordAdapter(ArrayList<TestRecordEntity> list) {
        // The list is kept as given; getCount and getView read it on every call.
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
        // Uses the row position as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestRecordViewHolder holder;
        if (convertView == null) {
            holder = new TestRecordViewHolder();
            // Takes the inflater from the parent's context, which is why no Context is stored, and
            // inflates with a null root.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_test_record, null);
            holder.operatorText = (TextView) convertView.findViewById(R.id.tv_operator);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.speedText = (TextView) convertView.findViewById(R.id.tv_speed);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.unitText = (TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(holder);
        } else {
            holder = (TestRecordViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, so a recycled row never shows text left from an
        // earlier record.
        holder.operatorText.setText(list.get(position).getOperator());
        holder.speedText.setText(list.get(position).getSpeed());
        holder.dateText.setText(list.get(position).getDate());
        holder.timeText.setText(list.get(position).getTime());
        holder.unitText.setText(list.get(position).getUnit());
        return convertView;
    }

    /**
     * Caches the five TextViews of one row; it is created once per inflated view and stored as
     * that view's tag.
     */
    class TestRecordViewHolder {
        private TextView operatorText;
        private TextView speedText;
        private TextView timeText;
        public TextView unitText;
        private TextView dateText;
    }
}
