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
 * 大讲堂分类宫格：每格显示 "Modelcate" 里的 "name"，位置与 ViewPager 的页一一对应。
 */
public class BigClassItemNumAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> itemList;

    public BigClassItemNumAdapter(Context context, List<Map<String, Object>> itemList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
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
            convertView = mInflater.inflate(R.layout.a_bigclass_itemnum_item, parent, false);
            viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> modelcateMap = MapUtil.getMap(itemList.get(position), "Modelcate");
        viewHolder.item_name.setText(MapUtil.getString(modelcateMap, "name"));
        return convertView;
    }

    static class ViewHolder {
        TextView item_name;
    }
}
