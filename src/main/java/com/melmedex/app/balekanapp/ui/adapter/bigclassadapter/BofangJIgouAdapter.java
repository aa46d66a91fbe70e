package com.melmedex.app.balekanapp.ui.adapter.bigclassadapter;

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
 * 观看机构列表：每行一个 Company，显示 "name"。
 */
public class BofangJIgouAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> companyList;

    public BofangJIgouAdapter(Context context, List<Map<String, Object>> companyList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.companyList = companyList;
    }

    @Override
    public int getCount() {
        return companyList == null ? 0 : companyList.size();
    }

    @Override
    public Object getItem(int position) {
        return companyList.get(position);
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
            convertView = mInflater.inflate(R.layout.a_bofang_jigou_item, parent, false);
            viewHolder.jigou_name = (TextView) convertView.findViewById(R.id.jigou_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.jigou_name.setText(MapUtil.getString(companyList.get(position), "name"));
        return convertView;
    }

    static class ViewHolder {
        TextView jigou_name;
    }
}
