/*
 * Lists elective albums, each with a cover image, name, summary and a badge marking it free or
 * charged. Each row reads the "Album" map inside its list entry. The badge text and background
 * color come from that map's integer "is_free" field.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class XuanxiuAllZhangAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Entries wrap album data under the "Album" key, the same shape the purchase list reads.
     */
    private List<Map<String, Object>> studylists;

    public XuanxiuAllZhangAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.studylists = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
    public View getView(int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.a_class_room_xuanxiu_item, null);
            holder.biaoshi_layout=view.findViewById(R.id.biaoshi_layout);
            holder.biaoshi_text=view.findViewById(R.id.biaoshi_text);
            holder.xuanxiu_item_image=view.findViewById(R.id.xuanxiu_item_image);
            holder.xuanxiu_title_text=view.findViewById(R.id.xuanxiu_title_text);
            holder.xuanxiu_content_text=view.findViewById(R.id.xuanxiu_content_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // This row shows the summary where the purchase list shows a price, and it leaves the
        // badge visible.
        final Map<String, Object> zhangMap = MapUtil.getMap(studylists.get(position),"Album");
        Log.d("zhangMapzhangMap","zhangMap==="+zhangMap);
        holder.xuanxiu_title_text.setText(MapUtil.getString(zhangMap,"name"));
        holder.xuanxiu_content_text.setText(MapUtil.getString(zhangMap,"summary"));

        // The cover URL and two mipmaps are handed to GlideUtil, which fills the row's image view.
        GlideUtil.loadImageViewLoding(context,MapUtil.getString(zhangMap,"coverimg"),holder.xuanxiu_item_image,R.mipmap.loadingbefor,R.mipmap.img_default);
        // Only an is_free of 1 shows "免费" (free) on one color. Any other value, including 0, shows
        // "收费" (charged) on a different color. Both branches set the text and background, so
        // recycled rows are always restyled.
        if(MapUtil.getInt(zhangMap,"is_free")==1){
            holder.biaoshi_text.setText("免费");
            holder.biaoshi_layout.setBackgroundResource(R.color.phone_bg_text_color);
        }else {
            holder.biaoshi_text.setText("收费");
            holder.biaoshi_layout.setBackgroundResource(R.color.type_item_f);
        }

        return view;
    }

    static class ViewHolder {
        LinearLayout biaoshi_layout;
        TextView biaoshi_text;
        ImageView xuanxiu_item_image;
        TextView xuanxiu_title_text;
        TextView xuanxiu_content_text;
    }

}
