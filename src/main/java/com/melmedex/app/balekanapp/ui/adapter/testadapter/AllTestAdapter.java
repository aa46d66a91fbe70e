/*
 * Binds answer options for one question. Each row shows a label from Utils.isabcd for its position
 * and the option's "name". nowSelectedIndex is set in the constructor or later through
 * setNowSelectedIndex and acts as a mode: when it is 1, the option whose "correct" field is "1"
 * gets the selected background. setNowSelectedIndex triggers a full redraw so the change reaches
 * every visible row.
 */
package com.melmedex.app.balekanapp.ui.adapter.testadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class AllTestAdapter extends BaseAdapter {
    private List<Map<String, String>> myTestList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Compared only against 1 in getView; it is not treated as a row position.
     */
    private int nowSelectedIndex = 0;

    public AllTestAdapter(Context context, List<Map<String, String>> myTestList, int nowSelectedIndex) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.myTestList = myTestList;
        this.nowSelectedIndex = nowSelectedIndex;
    }

    /**
     * Calls notifyDataSetChanged so every visible option is re-bound under the new mode.
     */
    public void setNowSelectedIndex(int selectedIndex) {
        nowSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myTestList == null ? 0 : myTestList.size();
    }

    @Override
    public Object getItem(int position) {
        return myTestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_alltest, null);
            viewHolder.daan_layout = (LinearLayout) convertView.findViewById(R.id.daan_layout);
            viewHolder.yinwenxuanxuan = (TextView) convertView.findViewById(R.id.yinwenxuanxuan);
            viewHolder.testdaan = (TextView) convertView.findViewById(R.id.testdaan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> testMap = myTestList.get(position);
        viewHolder.testdaan.setText(MapUtil.getString(testMap, "name"));
        // The label comes from the row's position, not from the data, so reordering the list
        // changes which label each option gets.
        viewHolder.yinwenxuanxuan.setText(Utils.isabcd(position));
        // In any mode other than 1, neither the background nor the activated state is touched.
        if (nowSelectedIndex == 1) {
            //correct 等于1代表是正确答案
            if (MapUtil.getString(testMap, "correct").equals("1")) {
                viewHolder.daan_layout.setBackgroundResource(R.drawable.test_btn_select);
            } else {
                viewHolder.daan_layout.setActivated(false);

            }
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout daan_layout;
        TextView yinwenxuanxuan;
        TextView testdaan;

    }
}
