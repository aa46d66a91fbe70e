package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

/**
 * 模板短信列表：每行显示模板全文 "name"。
 */
public class AddMobanAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, String>> mobanList;

    public AddMobanAdapter(Context context, List<Map<String, String>> mobanList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mobanList = mobanList;
    }

    @Override
    public int getCount() {
        return mobanList == null ? 0 : mobanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mobanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_add_moban_item, parent, false);
            viewHolder.moban_text = (TextView) convertView.findViewById(R.id.moban_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.moban_text.setText(MapUtil.getString(mobanList.get(position), "name"));
        return convertView;
    }

    static class ViewHolder {
        TextView moban_text;
    }
}
