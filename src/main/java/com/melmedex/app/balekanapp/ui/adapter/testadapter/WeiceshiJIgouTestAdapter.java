package com.melmedex.app.balekanapp.ui.adapter.testadapter;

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
 * 机构里未参加本次测试的成员：每行一个 User，显示 "username"。
 * 列表由调用方持有，加载更多时它直接 addAll 再 notifyDataSetChanged。
 */
public class WeiceshiJIgouTestAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, String>> userList;

    public WeiceshiJIgouTestAdapter(Context context, List<Map<String, String>> userList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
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
            convertView = mInflater.inflate(R.layout.a_weiceshi_jigou_item, parent, false);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.weiceshi_user_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.user_name.setText(MapUtil.getString(userList.get(position), "username"));
        return convertView;
    }

    static class ViewHolder {
        TextView user_name;
    }
}
