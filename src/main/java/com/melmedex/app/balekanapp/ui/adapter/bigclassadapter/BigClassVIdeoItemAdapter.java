/*
 * Feeds course cards to an AdapterView from a list of maps whose course fields sit under a nested
 * "Course" key. A constructor flag picks a grid layout or a list layout; getView inflates that
 * layout only when no recycled view is offered, caches its child views in a ViewHolder stored as
 * the view's tag, and then binds the data. Each bind reads the cover, name, status, start time,
 * play count and is_zhuanshu fields, then picks a status badge image and, in grid mode, whether
 * the start time or the play-count row is shown. The flag is set only in the constructor, so a
 * recycled row keeps the layout chosen when it was inflated.
 */
package com.melmedex.app.balekanapp.ui.adapter.bigclassadapter;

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
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class BigClassVIdeoItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Each element is an outer map; only its nested "Course" map is read while binding.
     */
    private List<Map<String, Object>> bigclassItemMap;
    /**
     * This field is unboxed in getView to choose both the layout and the binding branch.
     */
    private Boolean isGridView;


    public BigClassVIdeoItemAdapter(Context context, List<Map<String, Object>> booklists, boolean isGridView) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.bigclassItemMap = booklists;
        this.isGridView = isGridView;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView is not called for it.
        return bigclassItemMap == null ? 0 : bigclassItemMap.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the outer element, not the nested "Course" map that getView reads.
        return bigclassItemMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Lookups happen only on first inflation; recycled views get their holder back from the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (isGridView) {
                convertView = mInflater.inflate(R.layout.a_bigclass_video_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.a_bigclass_list_item, null);
            }
            // Both layouts are searched with the same six ids, so each layout must contain all of
            // them for the later setText and setVisibility calls.
            viewHolder.class_book_image = (ImageView) convertView.findViewById(R.id.class_book_image);
            viewHolder.class_name_text = (TextView) convertView.findViewById(R.id.class_name_text);
            viewHolder.how_see_text = (TextView) convertView.findViewById(R.id.how_see_text);
            viewHolder.how_look_mun_layout = (LinearLayout) convertView.findViewById(R.id.how_look_mun_layout);
            viewHolder.class_time_text = (TextView) convertView.findViewById(R.id.class_time_text);
            viewHolder.class_item_status_image = (ImageView) convertView.findViewById(R.id.class_item_status_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All displayed fields come from the nested "Course" map, not from the outer element.
        Map<String, Object> bigclassItem = MapUtil.getMap(bigclassItemMap.get(position), "Course");

        String coverimg = MapUtil.getString(bigclassItem, "coverimg");
        GlideUtil.loadImageView(context, coverimg, viewHolder.class_book_image);

        String name = MapUtil.getString(bigclassItem, "name");
        viewHolder.class_name_text.setText(name);

        String status = MapUtil.getString(bigclassItem, "status");
        String start_time_net = MapUtil.getString(bigclassItem, "start_time");
        // The raw start_time is formatted once here; grid mode shows it only for status "0", and
        // list mode sets it for every status.
        String start_time = TimeUtils.getDayCountShifen(start_time_net);

        String play_nums = MapUtil.getString(bigclassItem, "play_nums");

        String is_zhuanshu = MapUtil.getString(bigclassItem, "is_zhuanshu");

        // The badge is made visible again first because a previous bind of this recycled view may
        // have hidden it in the fallback branch.
        viewHolder.class_item_status_image.setVisibility(View.VISIBLE);
        // Grid mode for status "0" shows the start time and hides the play-count row. Status "1"
        // and any other value do the reverse.
        if (isGridView) {
            // Status is compared as a string. An is_zhuanshu value of "1" selects the same badge
            // for every status; without it, "0" gets the trailer badge and "1" gets the live
            // badge.
            if (status.equals("0")) {
                if (is_zhuanshu.equals("1")) {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.zhuanshudajiangtang);
                } else {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.trailer_image);
                }
                viewHolder.how_look_mun_layout.setVisibility(View.GONE);
                viewHolder.class_time_text.setVisibility(View.VISIBLE);
                viewHolder.class_time_text.setText(start_time);
            } else if (status.equals("1")) {
                if (is_zhuanshu.equals("1")) {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.zhuanshudajiangtang);
                } else {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.live_image);
                }
                viewHolder.how_look_mun_layout.setVisibility(View.VISIBLE);
                viewHolder.class_time_text.setVisibility(View.GONE);
                viewHolder.how_see_text.setText(play_nums);
            } else {
                if (is_zhuanshu.equals("1")) {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.zhuanshudajiangtang);
                } else {
                    // This is the only case in grid mode that hides the badge; it is undone by the
                    // reset above on the next bind.
                    viewHolder.class_item_status_image.setVisibility(View.GONE);
                }
                viewHolder.how_look_mun_layout.setVisibility(View.VISIBLE);
                viewHolder.class_time_text.setVisibility(View.GONE);
                viewHolder.how_see_text.setText(play_nums);
            }
        } else {
            // List mode uses a different set of badge images and does not change the visibility of
            // the time text or the play-count row; it only changes their text.
            if (status.equals("0")) {
                if (is_zhuanshu.equals("1")) {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.zhuanshudajiangtangimg);
                } else {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.yugaoimg);
                }
            } else if (status.equals("1")) {
                if (is_zhuanshu.equals("1")) {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.zhuanshudajiangtangimg);
                } else {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.zhibozhongimg);
                }
            }else {
                if (is_zhuanshu.equals("1")) {
                    viewHolder.class_item_status_image.setImageResource(R.mipmap.zhuanshudajiangtangimg);
                } else {
                    viewHolder.class_item_status_image.setVisibility(View.GONE);
                }
            }
            viewHolder.class_time_text.setText(start_time);
            viewHolder.how_see_text.setText(play_nums);
        }
        return convertView;
    }

    /**
     * The holder keeps the looked-up child views so that rebinding a recycled row avoids repeated
     * findViewById calls.
     */
    static class ViewHolder {
        public ImageView class_book_image;
        public ImageView class_item_status_image;
        public TextView class_name_text;
        public TextView how_see_text;
        public LinearLayout how_look_mun_layout;
        public TextView class_time_text;
    }
}
