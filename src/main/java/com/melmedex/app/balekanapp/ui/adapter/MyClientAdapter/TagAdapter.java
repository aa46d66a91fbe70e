/*
 * Supplies tag views for a tag layout from a private list that only clearAndAddAll replaces. Each
 * tag shows String.valueOf of its item, so a null item shows "null". After a replace,
 * notifyDataSetChanged tells any registered observer, such as FlowTagLayout, to rebuild.
 */
package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagLayout 的标签适配器：每个标签显示 item 的文字（toString）。
 */
public class TagAdapter<T> extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<T> mDataList = new ArrayList<>();

    public TagAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on each call without reusing convertView; FlowTagLayout always
        // passes null here.
        View view = mInflater.inflate(R.layout.a_tag_item, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tag_text);
        textView.setText(String.valueOf(mDataList.get(position)));
        return view;
    }

    /**
     * 清空后换成 datas，并刷新
     */
    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        // A null argument leaves the list empty.
        if (datas != null) {
            mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
