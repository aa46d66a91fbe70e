/*
 * Binds a list of member records to rows that show an avatar, a user name and a total learn time.
 * Each list element is a map holding nested "User" and "UserStat" maps. getView pulls both out
 * with MapUtil, loads the avatar through GlideUtil and writes the two text fields. Callers hand in
 * a new list through notifadata, which swaps the reference and asks the attached list view to
 * redraw; the list is kept as the instance given.
 */
package com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class MyMechanismUserListAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0, so the list view never calls getItem or getView while
     * it is null.
     */
    private List<Map<String, Object>> mechanismUserList;
    private Context context;
    private LayoutInflater mInflater;

    public MyMechanismUserListAdapter(Context context, List<Map<String, Object>> mechanismUserList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mechanismUserList = mechanismUserList;
    }

    @Override
    public int getCount() {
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
     * Replaces the backing list with the caller's instance and calls notifyDataSetChanged so every
     * visible row is rebuilt from it; passing null empties the view.
     */
    public void notifadata(List<Map<String, Object>> mechanismUserListss) {
        this.mechanismUserList = mechanismUserListss;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the lookups by id run only
        // when a row is inflated for the first time.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_mechanism_user_list, null);
            viewHolder.user_head_img = (RoundAngleImageView) convertView.findViewById(R.id.user_head_img);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.voice_time = (TextView) convertView.findViewById(R.id.voice_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> dataMap = mechanismUserList.get(position);
        Map<String, String> userMap = MapUtil.getMap(dataMap, "User");
        Log.d("userMapuserMap", "userMapuserMap" + dataMap);
        Map<String, String> UserStat = MapUtil.getMap(dataMap, "UserStat");

        GlideUtil.loadImageView(context, MapUtil.getString(userMap, "avatar"), viewHolder.user_head_img);
        viewHolder.user_name.setText(MapUtil.getString(userMap, "username"));
        String new_schedule_nums = MapUtil.getString(UserStat, "new_schedule_nums");
        String finish_schedule_nums = MapUtil.getString(UserStat, "finish_schedule_nums");
        String total_learn_time = MapUtil.getString(UserStat, "total_learn_time");
        // The learn time is shown as the raw string from the stats map, with no unit or formatting
        // added.
        viewHolder.voice_time.setText(total_learn_time);

        return convertView;
    }

    static class ViewHolder {
        RoundAngleImageView user_head_img;
        TextView user_name;
        TextView voice_time;
    }
}
