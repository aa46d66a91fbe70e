/*
 * Binds a list of maps to grid cells showing a number and the entry's "name". Only the cell at
 * selectIndex gets the highlighted colors and background. getView reads selectIndex on every bind,
 * so a new value from setSelectIndex shows once the grid redraws its cells.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
    private List<Map<String, String>> studylists;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Position of the highlighted cell. It starts at 0, so the first cell is highlighted until
     * setSelectIndex changes it.
     */
    private int selectIndex = 0;

    public GridViewAdapter(Context context, List<Map<String, String>> studylists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.studylists = studylists;
    }

    @Override
    public int getCount() {
        return studylists == null ?  0 : studylists.size();
    }

    @Override
    public Object getItem(int i) {
        return studylists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view==null){
            viewHolder=new ViewHolder();
            view= mInflater.inflate(R.layout.a_study_scrollitem, null);
            viewHolder.linear_layout = view.findViewById(R.id.linear_layout);
            viewHolder.item_id  = view.findViewById(R.id.item_id);
            viewHolder.item_text  = view.findViewById(R.id.item_text);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        // Both branches set both text colors and the background. A recycled cell that was
        // highlighted is therefore restyled when reused for another position.
        if (i == selectIndex) {
            viewHolder.item_id.setTextColor(context.getResources().getColor(R.color.white_bg));
            viewHolder.item_text.setTextColor(context.getResources().getColor(R.color.white_bg));
            viewHolder.linear_layout.setBackgroundResource(R.drawable.add_user_select_up);
        } else {
            viewHolder.item_id.setTextColor(context.getResources().getColor(R.color.phone_bg_text_color));
            viewHolder.item_text.setTextColor(context.getResources().getColor(R.color.login_text_top_color));
            viewHolder.linear_layout.setBackgroundResource(R.drawable.corners_white_up_bg);
            view.setSelected(false);
        }
        Map<String,String> studyMap = studylists.get(i);
        // Numbering uses the position itself, so the first cell reads "0." and the fourth reads
        // "3.".
        viewHolder.item_id.setText(i+".");
        viewHolder.item_text.setText(MapUtil.getString(studyMap,"name"));


        return view;
    }

    /**
     * Only stores the index. Nothing is redrawn here, so notifyDataSetChanged must follow for the
     * highlight to move.
     */
    public void setSelectIndex(int i) {
        selectIndex = i;
    }

    static class ViewHolder {
        LinearLayout linear_layout ;
        TextView item_id ;
        TextView item_text ;

    }
}
