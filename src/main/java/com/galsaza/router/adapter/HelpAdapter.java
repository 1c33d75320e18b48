/*
 * Shows frequently asked questions as numbered question and answer pairs. Each row's labels come
 * from string resources with the 1-based row number appended, and its texts come from the matching
 * QuestionEntity. Inflated rows are reused through a view holder stored as the view's tag.
 */
package com.galsaza.router.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.router.R;
import com.galsaza.router.model.entity.QuestionEntity;

import java.util.ArrayList;

/**
 * 帮助列表适配器
 */
public class HelpAdapter extends BaseAdapter {

    /**
     * Kept only so getView can read string resources for the numbered labels.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    //Question数据集合
    private ArrayList<QuestionEntity> list;

    public HelpAdapter(Context context, ArrayList<QuestionEntity> list) {
        this.mContext = context;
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
        HelpViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is cached in the tag.
        if (convertView == null) {
            holder = new HelpViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_help, null);
            holder.questionTitle = (TextView) convertView.findViewById(R.id.tv_question_title);
            holder.answerTitle = (TextView) convertView.findViewById(R.id.tv_answer_title);
            holder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
            holder.answerText = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(holder);
        } else {
            holder = (HelpViewHolder) convertView.getTag();
        }
        // Adds the 1-based number to the label by string concatenation; for example, position 2
        // gives the str_question text followed by "3".
        holder.questionTitle.setText(mContext.getResources().getString(R.string.str_question) + (position + 1));
        // Gets the same number as the question label, so each answer label matches its question.
        holder.answerTitle.setText(mContext.getResources().getString(R.string.str_answer) + (position + 1));
        holder.answerText.setText(list.get(position).getAnswer());
        holder.questionText.setText(list.get(position).getQuestion());
        return convertView;
    }

    class HelpViewHolder {
        //问题标签显示
        private TextView questionTitle;
        //问题内容显示
        private TextView questionText;
        //答案标签显示
        private TextView answerTitle;
        //答案内容显示
        private TextView answerText;
    }
}
