/*
 * Backs a list of follow-up records. Each row shows a method label chosen from cate_id, the
 * record's name text and its created time. cate_id 1 hides the content layout, and 2 to 4 show it.
 * notifaChange swaps in a new list reference and redraws, and a null list counts as zero rows.
 */
package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class TrackListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> trackList;
    private LayoutInflater mInflater;

    /**
     * Takes the list first and the context second, the reverse of the other adapters in this
     * package.
     */
    public TrackListAdapter(List<Map<String, String>> trackList,Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.trackList = trackList;
    }
    @Override
    public int getCount() {
        return trackList == null ? 0 : trackList.size();
    }

    @Override
    public Object getItem(int position) {
        return trackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the new reference directly. A later null yields zero rows through getCount.
     */
    public void notifaChange(List<Map<String, String>> strackList){
        this.trackList = strackList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder caches all four views, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_track_list_adapter, null);
            viewHolder.medication_name = (TextView) convertView.findViewById(R.id.medication_name);
            viewHolder.track_text = (TextView) convertView.findViewById(R.id.track_text);
            viewHolder.leirong_text = (RelativeLayout)convertView.findViewById(R.id.leirong_text);
            viewHolder.tixin_time = (TextView)convertView.findViewById(R.id.tixin_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> trackmap = trackList.get(position);
        String cate_id = MapUtil.getString(trackmap, "cate_id");
        // cate_id 1 hides leirong_text, while 2, 3 and 4 show it. Any other value leaves both the
        // label and the visibility as the recycled row last had them.
        if(cate_id.equals("1")){
            viewHolder.medication_name.setText("手机回访");
            viewHolder.leirong_text.setVisibility(View.GONE);
        }
        if(cate_id.equals("2")){
            viewHolder.medication_name.setText("短信回访");
            viewHolder.leirong_text.setVisibility(View.VISIBLE);
        }if(cate_id.equals("3")){
            viewHolder.medication_name.setText("微信回访");
            viewHolder.leirong_text.setVisibility(View.VISIBLE);
        }if(cate_id.equals("4")){
            viewHolder.medication_name.setText("手动输入服务内容回访");
            viewHolder.leirong_text.setVisibility(View.VISIBLE);
        }
        // name and created are written on every bind whatever the cate_id, so those two fields
        // always match the current item.
        String name = MapUtil.getString(trackmap, "name");
         viewHolder.track_text.setText(name);
        String created = MapUtil.getString(trackmap, "created");
        viewHolder.tixin_time.setText(created);
        return convertView;
    }

    static class ViewHolder {
        TextView medication_name;
        TextView track_text;
        RelativeLayout leirong_text;
        TextView tixin_time;

    }
}
