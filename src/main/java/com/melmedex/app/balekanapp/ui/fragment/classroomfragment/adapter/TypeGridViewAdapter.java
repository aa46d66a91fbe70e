/*
 * Renders a grid of category tabs, taking each label from the "Category" map of its entry and
 * styling one tab as selected. The owner moves the highlight with setSelectIndex and swaps the
 * data with setUiDataList. The first cell uses its own background when selected and its own text
 * color when not.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter;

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

public class TypeGridViewAdapter  extends BaseAdapter {

    /**
     * Position of the highlighted tab. It starts at 0, so the first category looks selected until
     * the owner changes it.
     */
    private int selectIndex = 0;

    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> studylists;

    public TypeGridViewAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.studylists = list;
    }

    @Override
    public int getCount() {
        return studylists == null ? 0 : studylists.size();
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
    public View getView(int i, View view, final ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.a_class_room_type_item, null);
            holder.type_linear_layout = (LinearLayout) view.findViewById(R.id.type_linear_layout);
            holder.type_text_view = (TextView) view.findViewById(R.id.type_text_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // There are four styles: first cell selected, other cell selected, first cell unselected
        // and other cell unselected. Each branch sets both text color and background, so a
        // recycled view never keeps the previous cell's look.
        if (i == selectIndex) {
            if (i==0){
                holder.type_text_view.setTextColor(context.getResources().getColor(R.color.white_bg));
                holder.type_linear_layout.setBackgroundResource(R.drawable.type_class_room_select);
            }else{
                holder.type_text_view.setTextColor(context.getResources().getColor(R.color.white_bg));
                holder.type_linear_layout.setBackgroundResource(R.drawable.add_user_select_up);
            }

        } else {
            if (i==0){
                holder.type_text_view.setTextColor(context.getResources().getColor(R.color.type_item_f));
                holder.type_linear_layout.setBackgroundResource(R.drawable.corners_white_up_bg);
            }else{
                holder.type_text_view.setTextColor(context.getResources().getColor(R.color.F888888));
                holder.type_linear_layout.setBackgroundResource(R.drawable.corners_white_up_bg);
            }

            // Only unselected cells have their view selection state cleared here.
            view.setSelected(false);

        }

        Map<String, String> studyMap = MapUtil.getMap(studylists.get(i),"Category");
        holder.type_text_view.setText(MapUtil.getString(studyMap,"name"));
        return view;
    }

    static class ViewHolder {
        LinearLayout type_linear_layout;
        TextView type_text_view;
    }


    /**
     * This only stores the index. The grid shows the new highlight after the owner triggers a
     * redraw, e.g. through notifyDataSetChanged.
     */
    public void setSelectIndex(int i) {
        selectIndex = i;
    }
    /**
     * Replaces the list and notifies at once, so getCount and getView use the new data on the next
     * layout pass.
     */
    public void setUiDataList(List<Map<String, Object>> list) {
        this.studylists= list;
        notifyDataSetChanged();
    }
}
