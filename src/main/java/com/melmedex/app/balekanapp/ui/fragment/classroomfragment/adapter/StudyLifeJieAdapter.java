/*
 * Lists the lessons of one chapter, showing each lesson's name, a type icon and, for unpaid users,
 * a lock or trial icon. The paid flag fixed at construction drives both the icon and the click.
 * Paid users, and unpaid users on free lessons, open the detail screen with the lesson's id, while
 * locked lessons only show a toast asking the user to buy. StudyLifeZhangAdapter builds one of
 * these for the nested list in each chapter row.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter;

import android.content.Context;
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

public class StudyLifeJieAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<Map<String, String>> jielists;
    /**
     * Whether the user owns the course. It is set once in the constructor and read both while
     * binding and inside each click listener.
     */
    private boolean paid;
    public StudyLifeJieAdapter(Context context, List<Map<String, String>> list,boolean paid) {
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
        // Lesson values are strings, so "is_free" and "chapter_type" are compared as text below.
        final Map<String, String> jieMap = jielists.get(position);
        holder.jie_text_name.setText(MapUtil.getString(jieMap,"name"));
        final String chapter_type = MapUtil.getString(jieMap,"chapter_type");
        final String is_free = MapUtil.getString(jieMap,"is_free");
        // When paid, the access icon is hidden because every lesson is open. Otherwise is_free "0"
        // shows the lock and any other value shows the trial icon.
        if(paid){
            holder.ifmianfei_img.setVisibility(View.INVISIBLE);
        }else{
            if(is_free.equals("0")){
                holder.ifmianfei_img.setBackgroundResource(R.mipmap.class_room_lock);
            }else{
                holder.ifmianfei_img.setBackgroundResource(R.mipmap.class_room_shixue);
            }
        }
        // Types "1", "2" and "3" each map to their own icon; any other value sets no icon in this
        // call.
        if(chapter_type.equals("1")){
            holder.jie_image_type.setBackgroundResource(R.mipmap.class_room_s);
        }if(chapter_type.equals("2")){
            holder.jie_image_type.setBackgroundResource(R.mipmap.class_room_y);
        }if(chapter_type.equals("3")){
            holder.jie_image_type.setBackgroundResource(R.mipmap.class_room_pi);
        }
        // A new listener is set on every bind so that it captures this row's map and free flag,
        // replacing the one left on a recycled view.
        holder.jie_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with paid false and is_free "0" only the toast appears; with paid false
                // and is_free "1" the detail activity opens with the lesson's "id".
                if (paid){
                    IntentUtil.startActivity(context, ClassRoomDetailActivity.class,MapUtil.getString(jieMap,"id"));
                }else{
                    if(is_free.equals("0")){
                        // The toast tells the user this is a paid course and to tap buy.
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
