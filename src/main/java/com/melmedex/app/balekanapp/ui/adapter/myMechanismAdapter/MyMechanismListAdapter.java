/*
 * Lists the organizations a user belongs to, showing each one's name and a role label. Entries are
 * flat string maps holding "name" and "role_id", and getView maps the role id to a fixed label for
 * the second text view. The list is set once in the constructor, and rows are recycled through a
 * ViewHolder stored in the tag.
 */
package com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter;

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

public class MyMechanismListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Entries are flat string maps rather than the nested maps used by the other adapters, so no
     * sub-map lookup is needed.
     */
    private List<Map<String, String>> mechanismList;
    public MyMechanismListAdapter(Context context, List<Map<String,String>> mechanismMapList){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mechanismList = mechanismMapList;
    }
    @Override
    public int getCount() {
        return mechanismList==null?0:mechanismList.size();
    }

    @Override
    public Object getItem(int position) {
        return mechanismList.get(position);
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
            convertView = mInflater.inflate(R.layout.a_mechanism_list_adapter, null);
            viewHolder.mechanism_name = (TextView) convertView.findViewById(R.id.mechanism_name);
            viewHolder.role_name = (TextView) convertView.findViewById(R.id.role_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String,String> meshanismMap = mechanismList.get(position);
        viewHolder.mechanism_name.setText(MapUtil.getString(meshanismMap,"name"));
        // role_id is compared as a string, so "07" does not match "7". Ids 6, 7, 8, 9 and 10 each
        // map to one fixed label, and because the checks are independent ifs on distinct values,
        // at most one of them matches.
        String roleid = MapUtil.getString(meshanismMap,"role_id");
        if ("7".equals(roleid)) {
            viewHolder.role_name.setText("老师");
        }
        if ("8".equals(roleid)) {
            viewHolder.role_name.setText("星河员工");
        }
        if ("6".equals(roleid)) {
            viewHolder.role_name.setText("机构经理");
        }
        if ("9".equals(roleid)) {
            viewHolder.role_name.setText("专业学员");
        }
        if ("10".equals(roleid)) {
            viewHolder.role_name.setText("合作商");
        }

        return convertView;
    }
    static class ViewHolder {
        TextView mechanism_name;
        TextView role_name;
    }
}
