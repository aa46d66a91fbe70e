/*
 * Lists entries as rows with an id, a name and a checkbox. The checked state comes from the static
 * isSelected map, keyed by row position. The constructor fills that map with false for every
 * position, and getView reads it each time a row is bound. Selection therefore changes by writing
 * to isSelected and having the list redraw.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckboxListAdapter extends BaseAdapter {
    private List<Map<String, String>> mechanismList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Static, so one map is shared by all instances. Constructing a new adapter replaces it with a
     * fresh map where every position is false.
     */
    public static HashMap<Integer, Boolean> isSelected;
    public CheckboxListAdapter(Context context, List<Map<String, String>> mechanismList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mechanismList = mechanismList;
        init();
    }
    /**
     * Rebuilds the selection for the current list size: with three entries, keys 0, 1 and 2 all
     * map to false. mechanismList must be non-null here, while getCount also accepts null.
     */
    public void init(){
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mechanismList.size(); i++) {
            isSelected.put(i, false);
        }
    }
    @Override
    public int getCount() {
        return mechanismList == null ?  0 : mechanismList.size();
    }

    @Override
    public Object getItem(int position) {
        return mechanismList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= mInflater.inflate(R.layout.a_checkbox_list_adapter, null);
            viewHolder.jigou_id = convertView.findViewById(R.id.jigou_id);
            viewHolder.jigou_name  = convertView.findViewById(R.id.jigou_name);
            viewHolder.checkbox  = convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        Map<String,String>  meshanismMap = mechanismList.get(position);
        viewHolder.jigou_name.setText(MapUtil.getString(meshanismMap,"name"));
        viewHolder.jigou_id.setText(MapUtil.getString(meshanismMap,"id"));
        // get returns a Boolean that is unboxed for setChecked, so every bound position needs a
        // key in isSelected. init adds one for each position present when it ran.
        viewHolder.checkbox.setChecked(isSelected.get(position));
        return convertView;
    }
    /**
     * Public fields let code holding a row's tag reach its checkbox and texts directly.
     */
    public  class ViewHolder {
        public TextView jigou_id;
        public TextView jigou_name;
        public CheckBox checkbox;

    }
}
