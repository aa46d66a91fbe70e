/*
 * Shows members as rows of id, user name and a role label. Each element is a flat string map;
 * getView reads "id", "username" and "role_id" and turns three known role ids into fixed labels,
 * leaving any other id blank. notifadata swaps in a new list and triggers a redraw.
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

public class StopMenbersAdapter extends BaseAdapter {
    private List<Map<String, String>> mechanismUserList;
    private Context context;
    private LayoutInflater mInflater;

    public StopMenbersAdapter(Context context, List<Map<String, String>> mechanismUserList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mechanismUserList = mechanismUserList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return mechanismUserList == null ? 0 : mechanismUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mechanismUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list instance as is and calls notifyDataSetChanged so visible rows are
     * re-bound.
     */
    public void notifadata(List<Map<String, String>> mechanismUserListss) {
        this.mechanismUserList = mechanismUserListss;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_stopmenber_adapter, null);
            viewHolder.idtext = (TextView) convertView.findViewById(R.id.idtext);
            viewHolder.rolestext = (TextView) convertView.findViewById(R.id.rolestext);
            viewHolder.usernametext = (TextView) convertView.findViewById(R.id.usernametext);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> dataMap = mechanismUserList.get(position);

        viewHolder.idtext.setText(MapUtil.getString(dataMap, "id"));
        viewHolder.usernametext.setText(MapUtil.getString(dataMap, "username"));
        String role = MapUtil.getString(dataMap, "role_id");
        // Cleared first because the row may be recycled from another member; without this, a role
        // id other than 9, 10 or 6 would keep the previous row's label.
        viewHolder.rolestext.setText("");
        // String comparison: a role_id of "10" matches only the second check, and a null role_id
        // matches none, leaving the label empty.
        if ("9".equals(role)) {
            viewHolder.rolestext.setText("专业学员");
        }
        if ("10".equals(role)) {
            viewHolder.rolestext.setText("合作商");
        }
        if ("6".equals(role)) {
            viewHolder.rolestext.setText("机构经理");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView idtext;
        TextView rolestext;
        TextView usernametext;
    }
}
