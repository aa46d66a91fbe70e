/*
 * Supplies list rows for questions. Each row shows the question title, creation time, asker's
 * avatar and username, taken from the nested "Qa" and "QuestionUser" maps, plus an optional
 * content block. The block is hidden when the "Qa" content equals the empty string and is shown
 * with that text otherwise. notifachangedata swaps the held list and redraws, while notifadata
 * redraws from the list already held. Rows are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.view.CircleImageView;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class QuestionListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> healthlists;
    private Context context;
    private MyDataBase myDataBase;

    public QuestionListAdapter(Context context, List<Map<String, Object>> healthlists) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.healthlists = healthlists;
        myDataBase = MyDataBase.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return healthlists == null ? 0 : healthlists.size();
    }

    /**
     * Redraws from the list already held, so it reflects only changes made in place to that same
     * list object.
     */
    public void notifadata(List<Map<String, Object>> healthlists) {
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return healthlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not values from the data.
        return position;
    }

    /**
     * Replaces the held reference without copying before redrawing, so later in-place edits by the
     * caller show up on the next redraw.
     */
    public void notifachangedata(List<Map<String, Object>> healthlists) {
        this.healthlists = healthlists;
        notifyDataSetChanged();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in a ViewHolder only when there is
        // nothing to recycle; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_question_list_adapter, null);

            viewHolder.question_text = (TextView) convertView.findViewById(R.id.question_text);
            viewHolder.question_time = (TextView) convertView.findViewById(R.id.question_time);
            viewHolder.anser_image = (CircleImageView) convertView.findViewById(R.id.anser_image);

            viewHolder.ques_layout = (RelativeLayout) convertView.findViewById(R.id.ques_layout);
            viewHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
            viewHolder.ques_text = (TextView) convertView.findViewById(R.id.ques_text);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // The row map must nest "Qa" and "QuestionUser" maps; the text fields below read from
        // these.
        Map<String, Object> questionMap = healthlists.get(position);

        Map<String, String> qaDataMap = MapUtil.getMap(questionMap, "Qa");

        Map<String, String> answerUserMap = MapUtil.getMap(questionMap, "AnswerUser");

        Map<String, Object> QuestionUserMap = MapUtil.getMap(questionMap, "QuestionUser");
        Map<String, String> Company = MapUtil.getMap(QuestionUserMap, "Company");

        viewHolder.question_text.setText(MapUtil.getString(qaDataMap, "name"));
        viewHolder.question_time.setText(MapUtil.getString(qaDataMap, "created"));
        GlideUtil.loadImageView(context, MapUtil.getString(QuestionUserMap, "avatar"), viewHolder.anser_image);

        viewHolder.user_name_text.setText(MapUtil.getString(QuestionUserMap, "username"));

        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's state. Whether a missing "content" key hides the block depends on what
        // MapUtil.getString returns for it.
        if ("".equals(MapUtil.getString(qaDataMap, "content"))) {
            viewHolder.ques_layout.setVisibility(View.GONE);
        } else {
            viewHolder.ques_layout.setVisibility(View.VISIBLE);
            viewHolder.ques_text.setText(MapUtil.getString(qaDataMap, "content") + "");
        }

        return convertView;
    }


    static class ViewHolder {

        TextView question_text, question_time, user_name_text, ques_text;
        CircleImageView anser_image;
        RelativeLayout ques_layout;
    }
}
