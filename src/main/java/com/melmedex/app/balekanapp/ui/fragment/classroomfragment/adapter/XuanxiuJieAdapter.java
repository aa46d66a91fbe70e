/*
 * Shows the lessons of an elective chapter using the same row layout and rules as the study-course
 * lesson list, but reads maps with Object values. Each row gets a name, a type icon, an access
 * icon for unpaid users, and a click that either opens the detail screen with the lesson id or
 * shows a buy toast. The paid flag from the constructor decides both the icon visibility and
 * whether every lesson opens.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.ClassRoomDetailActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class XuanxiuJieAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Lesson maps hold Object values, so each field is read through MapUtil.getString before it is
     * compared as text.
     */
    private List<Map<String, Object>> jielists;
    /**
     * Purchase state, fixed for the adapter's lifetime and read by every row's binding and click
     * listener.
     */
    private boolean paid;
    public XuanxiuJieAdapter(Context context, List<Map<String, Object>> list,boolean paid) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.jielists = list;
        this.paid = paid;
    }

    @Override
    public int getCount() {
        return jielists == null ? 0 : jielists.size();
    }
    @Override
    public Object getItem(int i) {
        return jielists.get(i);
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
            view = mInflater.inflate(R.layout.a_class_room_study_life_two, null);
            holder.jie_text_name = (TextView) view.findViewById(R.id.jie_text_name);
            holder.jie_layout = (RelativeLayout) view.findViewById(R.id.jie_layout);
            holder.jie_image_type=view.findViewById(R.id.jie_image_type);
            holder.ifmianfei_img=view.findViewById(R.id.ifmianfei_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Map<String, Object> jieMap = jielists.get(position);
        Log.d("XuanxiuJieAdapter","jiemap====>"+jieMap);
        holder.jie_text_name.setText(MapUtil.getString(jieMap,"name"));
        final String chapter_type = MapUtil.getString(jieMap,"chapter_type");
        final String is_free = MapUtil.getString(jieMap,"is_free");
        // When paid, the access icon is hidden. When unpaid, is_free "0" shows the lock and any
        // other value shows the trial icon.
        if(paid){
            holder.ifmianfei_img.setVisibility(View.INVISIBLE);
        }else{
            if(is_free.equals("0")){
                holder.ifmianfei_img.setBackgroundResource(R.mipmap.class_room_lock);
            }else{
                holder.ifmianfei_img.setBackgroundResource(R.mipmap.class_room_shixue);
            }
        }
        Log.d("jieMapjieMap", "jieMap==" + chapter_type);
        // Types "1", "2" and "3" select three icons; any other value leaves the icon untouched in
        // this call.
        if(chapter_type.equals("1")){
            holder.jie_image_type.setBackgroundResource(R.mipmap.class_room_s);
        }
        if(chapter_type.equals("2")){
            holder.jie_image_type.setBackgroundResource(R.mipmap.class_room_y);
        }
        if(chapter_type.equals("3")){
            holder.jie_image_type.setBackgroundResource(R.mipmap.class_room_pi);
        }
        // A new listener is set on each bind so it captures this row's lesson map and free flag.
        holder.jie_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: paid true always opens the detail screen. Paid false with is_free "0"
                // shows a toast saying the course is paid and to tap buy. Paid false with any
                // other is_free opens the detail screen with the lesson's "id".
                if (paid){
                    IntentUtil.startActivity(context, ClassRoomDetailActivity.class,MapUtil.getString(jieMap,"id"));
                }else{
                    if(is_free.equals("0")){
                        Toast.makeText(context,"该课程为付费课程，请点击购买",Toast.LENGTH_LONG).show();
                    }else{
                        IntentUtil.startActivity(context, ClassRoomDetailActivity.class,MapUtil.getString(jieMap,"id"));
                    }
                }
            }
        });

        return view;
    }

    static class ViewHolder {
        RelativeLayout jie_layout;
        TextView jie_text_name;
        ImageView jie_image_type;
        ImageView ifmianfei_img;
    }

}
