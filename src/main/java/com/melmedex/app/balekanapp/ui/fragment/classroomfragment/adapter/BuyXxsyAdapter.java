/*
 * Binds purchased items to rows of the elective item layout. Each row shows an album's name, a
 * price with a yuan sign and a cover image. Every row reads the nested "Album" map of its list
 * entry, and this adapter always hides the badge area of the shared layout.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter;

import android.content.Context;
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

public class BuyXxsyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Each entry is expected to wrap its data under the "Album" key. The list reference is kept as
     * given, so later changes to it appear only after the owning view refreshes.
     */
    private List<Map<String, Object>> studylists;

    public BuyXxsyAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.studylists = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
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
        // The layout also carries a free/paid badge that the elective list shows; purchased items
        // hide it on every bind.
        holder.biaoshi_layout.setVisibility(View.GONE);

        final Map<String, Object> zhangMap = MapUtil.getMap(studylists.get(position),"Album");
        holder.xuanxiu_title_text.setText(MapUtil.getString(zhangMap,"name"));
        // The price is prefixed with the yuan sign, e.g. price "99" is shown as "￥99".
        holder.xuanxiu_content_text.setText("￥"+MapUtil.getString(zhangMap,"price"));

        // The cover URL and two mipmaps are passed to GlideUtil, which fills the row's image view.
        GlideUtil.loadImageViewLoding(context,MapUtil.getString(zhangMap,"coverimg"),holder.xuanxiu_item_image,R.mipmap.loadingbefor,R.mipmap.img_default);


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
