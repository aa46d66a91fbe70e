/*
 * Supplies an AdapterView with one row per question map. The question title and creation time come
 * from the map's nested "Qa" map, and the asker's avatar and organisation name come from the
 * nested "QuestionUser" map and its own "Company" map. The backing list is held by reference and
 * can be replaced through notifachangedata, which then triggers a redraw. getView reuses inflated
 * rows through a ViewHolder stored as the row's tag, so a recycled row only has its text and image
 * rebound.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class QuestionBigclassVideoListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> healthlists;
    private Context context;
    private MyDataBase myDataBase;

    public QuestionBigclassVideoListAdapter(Context context, List<Map<String, Object>> healthlists) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.healthlists = healthlists;
        myDataBase = MyDataBase.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the AdapterView asks for no rows instead of reading a
        // missing list.
        return healthlists == null ? 0 : healthlists.size();
    }

    @Override
    public Object getItem(int position) {
        return healthlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a different item once the list is replaced.
        return position;
    }

    /**
     * Stores the new list reference without copying it, then asks attached views to redraw. The
     * assignment must come first so the redraw reads the new list.
     */
    public void notifachangedata(List<Map<String, Object>> healthlists) {
        this.healthlists = healthlists;
        notifyDataSetChanged();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated, its child views
        // are looked up once and cached in a ViewHolder tag. Otherwise the cached holder is reused
        // and no lookup is repeated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_question_bigclassvideo_adapter, null);

            viewHolder.question_text = (TextView) convertView.findViewById(R.id.question_text);
            viewHolder.question_time = (TextView) convertView.findViewById(R.id.question_time);
            viewHolder.anser_image = (RoundAngleImageView) convertView.findViewById(R.id.anser_image);
            viewHolder.jigou_name = (TextView) convertView.findViewById(R.id.jigou_name);


            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Each row map is expected to nest a "Qa" map for the question and a "QuestionUser" map
        // that itself nests "Company". How a missing key is handled is left to MapUtil.
        Map<String, Object> questionMap = healthlists.get(position);

        Map<String, String> qaDataMap = MapUtil.getMap(questionMap, "Qa");

        Map<String, Object> QuestionUserMap = MapUtil.getMap(questionMap, "QuestionUser");
        Map<String, String> CompanyMap = MapUtil.getMap(QuestionUserMap, "Company");

        // The company name is shown after the fixed "来自:" ("from:") label.
        viewHolder.jigou_name.setText("来自:" + MapUtil.getString(CompanyMap, "name"));

        viewHolder.question_text.setText(MapUtil.getString(qaDataMap, "name"));
        viewHolder.question_time.setText(MapUtil.getString(qaDataMap, "created"));
        // Every bind requests the avatar again for the image view, because a recycled row still
        // holds the previous row's picture.
        GlideUtil.loadImageView(context, MapUtil.getString(QuestionUserMap, "avatar"), viewHolder.anser_image);
        return convertView;
    }


    static class ViewHolder {
        TextView question_text, question_time, jigou_name;
        RoundAngleImageView anser_image;
    }
}
