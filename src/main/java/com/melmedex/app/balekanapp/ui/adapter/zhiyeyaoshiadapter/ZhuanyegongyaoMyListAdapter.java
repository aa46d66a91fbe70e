/*
 * Binds a list of notice maps to rows showing a title and a time line. Each row shows the map's
 * "name" value, then the text "时间：" followed by what TimeUtils.getDayCount returns for the
 * "created" value. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.melmedex.app.balekanapp.ui.adapter.zhiyeyaoshiadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class ZhuanyegongyaoMyListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    private List<Map<String, String>> healthlists;

    public ZhuanyegongyaoMyListAdapter(Context context, List<Map<String,String>> healthlists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.healthlists = healthlists;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return healthlists == null ? 0 : healthlists.size();
    }

    @Override
    public Object getItem(int i) {
        return healthlists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Only new rows are inflated and looked up; reused rows get their holder back from the
        // tag. Both TextViews are overwritten on every call, so no text from an earlier item
        // remains.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_zhiyeyaoshi_gonggao, null);
            viewHolder.gongtaoTitleText = (TextView) convertView.findViewById(R.id.gongtao_title_text);
            viewHolder.gonggaotimeText = (TextView) convertView.findViewById(R.id.gonggao_time_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> healthMap = healthlists.get(position);
        viewHolder.gongtaoTitleText.setText(MapUtil.getString(healthMap,"name"));
        String created = MapUtil.getString(healthMap, "created");
        // The raw "created" string goes straight to TimeUtils.getDayCount, and the label is
        // prefixed to whatever it returns.
        viewHolder.gonggaotimeText.setText("时间："+TimeUtils.getDayCount(created));

        return convertView;
    }


    static class ViewHolder {
        TextView gongtaoTitleText;
        TextView gonggaotimeText;
    }
}
