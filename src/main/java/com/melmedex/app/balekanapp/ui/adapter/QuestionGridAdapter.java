/*
 * Binds a list of teacher maps to grid cells showing an avatar and a username, and tracks one
 * highlighted cell. A parallel Vector of booleans, one per item and all false at construction,
 * records the selection. changeState clears the previously chosen cell, flips the tapped one and
 * triggers a redraw. getView then paints each cell's background from its flag.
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
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class QuestionGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String, String>> quesList;
    /**
     * Selection flags indexed like quesList, filled at construction with one false per item.
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    /**
     * Position passed to the latest changeState call, or -1 before any selection.
     */
    private int lastPosition = -1;

    public QuestionGridAdapter(Context context, List<Map<String, String>> quesList) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.quesList = quesList;
        // The constructor reads the list's size, so it needs a non-null list even though getCount
        // tolerates null.
        for (int i = 0; i < quesList.size(); i++) {
            mImage_bs.add(false);
        }
    }

    @Override
    public int getCount() {
        return quesList == null ? 0 : quesList.size();
    }

    @Override
    public Object getItem(int position) {
        return quesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_qus_teach_adapter, null);

            viewHolder.imge_bg = (RelativeLayout) convertView
                    .findViewById(R.id.imge_bg);
            viewHolder.user_head_img = (RoundAngleImageView) convertView
                    .findViewById(R.id.user_head_img);
            viewHolder.user_name = (TextView) convertView
                    .findViewById(R.id.user_name);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        Map<String, String> theacherMap = quesList.get(position);
        GlideUtil.loadImageView(mContext, MapUtil.getString(theacherMap, "avatar"), viewHolder.user_head_img);

        viewHolder.user_name.setText(MapUtil.getString(theacherMap, "username"));


        // Both branches set the background because cells are recycled. Without the else branch, a
        // reused cell could keep another position's highlight.
        if (mImage_bs.elementAt(position)) {
            viewHolder.imge_bg
                    .setBackgroundResource(R.drawable.ques_teacher_head_bg);
        } else {
            viewHolder.imge_bg.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.white_bg));
        }
        return convertView;
    }

    /**
     * Resets the last selected flag to false, then inverts the flag at position. Example:
     * selecting 2 and then 5 leaves only 5 true. Tapping 5 again first resets 5 to false and then
     * flips it back to true, so the cell stays highlighted.
     */
    public void changeState(int position) {
        if (lastPosition != -1)
            mImage_bs.setElementAt(false, lastPosition);
        mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
        lastPosition = position;
        // The redraw makes getView repaint every visible background from the updated flags.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView user_name;
        RoundAngleImageView user_head_img;
        RelativeLayout imge_bg;
    }
}
