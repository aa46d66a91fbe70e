/*
 * Lists training items with a name, a deadline and a status that reads either in progress or
 * closed. Each element holds a nested "ItemMark" map. getView derives the deadline from its
 * "created" time and, when "seconds" is non-zero, an added whole number of minutes. It then asks
 * Utils.judgeUserData to compare that deadline with the current time from TimeUtils, and the
 * boolean result picks the status text, its color and the row background. notifadata swaps in a
 * new list and triggers a redraw.
 */
package com.melmedex.app.balekanapp.ui.adapter.peixunAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class PeixunListAdapter extends BaseAdapter {
    private List<Map<String, Object>> mounthlyList;
    private Context context;
    private LayoutInflater mInflater;

    public PeixunListAdapter(Context context, List<Map<String, Object>> mounthlyList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mounthlyList = mounthlyList;
    }

    /**
     * Stores the caller's list instance and calls notifyDataSetChanged; null leaves the view empty
     * because getCount then returns 0.
     */
    public void notifadata(List<Map<String, Object>> smounthlyList) {
        mounthlyList = smounthlyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mounthlyList == null ? 0 : mounthlyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mounthlyList.get(position);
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
            convertView = mInflater.inflate(R.layout.a_peixunlist_adapter, null);
            viewHolder.peixinlist_layout = (LinearLayout) convertView.findViewById(R.id.peixinlist_layout);
            viewHolder.peixun_name = (TextView) convertView.findViewById(R.id.peixun_name);
            viewHolder.peixun_stuts = (TextView) convertView.findViewById(R.id.peixun_stuts);
            viewHolder.peixun_time = (TextView) convertView.findViewById(R.id.peixun_time);
            viewHolder.peixun_num = (TextView) convertView.findViewById(R.id.peixun_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // ItemMark holds the name, the start time string and the duration in seconds used below.
        Map<String, String> ttemMarkMap = MapUtil.getMap(mounthlyList.get(position), "ItemMark");
        String name = MapUtil.getString(ttemMarkMap, "name");
        int seconds = MapUtil.getInt(ttemMarkMap, "seconds");
        String created = MapUtil.getString(ttemMarkMap, "created");
        // With a duration, the deadline is created plus the duration in minutes. Integer division
        // drops leftover seconds, so seconds = 150 gives minute = 2 and the remaining 30 seconds
        // are ignored.
        if (seconds != 0) {
            int minute = seconds / 60;
            String endtime = TimeUtils.GetWhatMinuteAdd(created, minute);
            boolean res = false;
            viewHolder.peixun_name.setText(name);
            viewHolder.peixun_time.setText("截止时间：" + endtime);
            // The log line evaluates the comparison on its own; res below repeats it with a fresh
            // current time.
            Log.d("seconds", "seconds111111111===" + Utils.judgeUserData(endtime, TimeUtils.getCurTimeString()));
            res = Utils.judgeUserData(endtime, TimeUtils.getCurTimeString());
            // True shows the in-progress label, color and background; false shows the closed ones.
            // Both branches set all three, so a recycled row never keeps the other state's
            // styling.
            if (res) {
                Log.d("seconds", "seconds2222222===" + name);
                viewHolder.peixun_stuts.setText("进行中");
                viewHolder.peixun_stuts.setTextColor(context.getResources().getColor(R.color.fuwutixin_color));
                viewHolder.peixinlist_layout.setBackgroundResource(R.color.efefef);
            } else {
                Log.d("seconds", "seconds33333333===" + name);
                viewHolder.peixun_stuts.setText("已截至");
                viewHolder.peixun_stuts.setTextColor(context.getResources().getColor(R.color.count_code_color));
                viewHolder.peixinlist_layout.setBackgroundResource(R.color.eone);
            }
        } else {
            viewHolder.peixun_name.setText(name);
            viewHolder.peixun_time.setText("截止时间：" + created);
            boolean res = false;
            res = Utils.judgeUserData(created, TimeUtils.getCurTimeString());
            if (res) {
                viewHolder.peixun_stuts.setText("进行中");
                viewHolder.peixun_stuts.setTextColor(context.getResources().getColor(R.color.fuwutixin_color));
                viewHolder.peixinlist_layout.setBackgroundResource(R.color.efefef);
            } else {
                viewHolder.peixun_stuts.setText("已截至");
                viewHolder.peixun_stuts.setTextColor(context.getResources().getColor(R.color.count_code_color));
                viewHolder.peixinlist_layout.setBackgroundResource(R.color.eone);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout peixinlist_layout;
        TextView peixun_time;
        TextView peixun_name;
        TextView peixun_stuts;
        TextView peixun_num;
    }
}
