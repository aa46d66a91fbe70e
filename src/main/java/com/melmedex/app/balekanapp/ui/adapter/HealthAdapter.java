/*
 * Binds entries to rows with a cover image, a title from "name", and a second text whose source
 * field depends on the type given to the constructor. getView recycles rows through a ViewHolder
 * tag. It loads the image through GlideUtil, passing two mipmap drawables along with the path,
 * then fills both texts.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class HealthAdapter extends BaseAdapter {
    private List<Map<String, String>> healthlists;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Chooses the field for the second text: 1 reads "summary" and 2 reads "description". The
     * constructor always overwrites the initial 1.
     */
    private int type =1  ;
    public HealthAdapter(Context context, List<Map<String, String>> healthlists, int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.healthlists = healthlists;
        this.type =type;
    }

    @Override
    public int getCount() {
        return healthlists == null ?  0 : healthlists.size();
    }

    @Override
    public Object getItem(int i) {
        return healthlists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= mInflater.inflate(R.layout.a_health, null);
            viewHolder.healthImage = convertView.findViewById(R.id.notice_avatar_image);
            viewHolder.healthTitleText  = convertView.findViewById(R.id.notice_title_text);
            viewHolder.healthcontent = convertView.findViewById(R.id.notice_group_allnumble);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        Map<String,String> healthMap = healthlists.get(i);
        String imagepath = MapUtil.getString(healthMap,"coverimg");
        // R.mipmap.loadingbefor and R.mipmap.img_default are passed along with the path. How they
        // are used is decided inside GlideUtil.loadImageViewLoding.
        GlideUtil.loadImageViewLoding(context,imagepath,viewHolder.healthImage,R.mipmap.loadingbefor, R.mipmap.img_default);
        String  title = MapUtil.getString(healthMap,"name");
        viewHolder.healthTitleText .setText(title);
        // Only types 1 and 2 write the content text. Any other type leaves healthcontent untouched
        // in this call.
        if(type==1){
            String  content = MapUtil.getString(healthMap,"summary");
            viewHolder.healthcontent.setText(content);
        }else  if(type==2){
            String  content = MapUtil.getString(healthMap,"description");
            viewHolder.healthcontent.setText(content);
        }

        return convertView;
    }

    static class ViewHolder {
        RoundAngleImageView healthImage ;
        TextView healthTitleText  ;
        TextView  healthcontent ;
    }
}
