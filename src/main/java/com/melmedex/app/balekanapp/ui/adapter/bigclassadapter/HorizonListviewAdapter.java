/*
 * Binds flat string maps to rows of a_qianjin_item_hoitem, setting each row's name and showing or
 * hiding its "new" marker. Views are looked up once per inflated row and reused through a
 * ViewHolder kept in the view's tag.
 */
package com.melmedex.app.balekanapp.ui.adapter.bigclassadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class HorizonListviewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Unlike the other adapters here, each element is read directly, with no nested key.
     */
    private List<Map<String, String>> qianjinClassList;


    public HorizonListviewAdapter(Context context, List<Map<String, String>> qianjinClassList) {
        this.mInflater = LayoutInflater.from(context);
        this.qianjinClassList = qianjinClassList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return qianjinClassList == null ? 0 : qianjinClassList.size();
    }

    @Override
    public Object getItem(int position) {
        return qianjinClassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_qianjin_item_hoitem, null);
            viewHolder.qianjin_framelayout = (FrameLayout) convertView.findViewById(R.id.qianjin_framelayout);
            viewHolder.qianjin_new_image = (ImageView) convertView.findViewById(R.id.qianjin_new_image);
            viewHolder.qianjin_class_name_text = (TextView) convertView.findViewById(R.id.qianjin_class_name_text);
            viewHolder.hoitem_image = (ImageView) convertView.findViewById(R.id.hoitem_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        Map<String, String> bigclassItem = qianjinClassList.get(position);

        // The marker appears only when "isnew" equals "1"; any other value hides it. Both branches
        // set the visibility, so a recycled row never keeps the previous item's state.
        if (MapUtil.getString(bigclassItem, "isnew").equals("1")) {
            viewHolder.qianjin_new_image.setVisibility(View.VISIBLE);
        } else {
            viewHolder.qianjin_new_image.setVisibility(View.GONE);
        }
        String namestr = MapUtil.getString(bigclassItem, "name");
        viewHolder.qianjin_class_name_text.setText(namestr);

        return convertView;
    }

    /**
     * The holder caches all four views, although binding uses only the marker and the name.
     */
    static class ViewHolder {
        public FrameLayout qianjin_framelayout;
        public ImageView qianjin_new_image;
        public TextView qianjin_class_name_text;
        public ImageView hoitem_image;
    }
}
