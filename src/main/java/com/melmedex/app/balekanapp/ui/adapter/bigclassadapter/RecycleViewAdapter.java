/*
 * Backs a RecyclerView with a list of string maps, inflating the layout resource passed in by the
 * caller. Each item view uses the adapter itself as its click listener. On each bind, the item's
 * position is stored as the view's tag, and onClick reads it back to call the registered
 * OnRecycleViewItemClickListener.
 */
package com.melmedex.app.balekanapp.ui.adapter.bigclassadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.MyViewHoler> implements View.OnClickListener{

    private OnRecycleViewItemClickListener mOnItemClickListener;
    Context mContext;

    /**
     * The listener can be set after construction. Clicks that arrive before it is set are ignored
     * by the null check in onClick.
     */
    public void setOnItemClickListener(OnRecycleViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    List<Map<String,String>> mData;
    int ResourceID;
    public interface OnRecycleViewItemClickListener{
        void OnItemClick(View view , int pos);
    }

    /**
     * The resource must contain the four ids that MyViewHoler looks up. The list must be non-null
     * because getItemCount reads its size without a check.
     */
    public RecycleViewAdapter(Context mContext , int resourceID , List<Map<String,String>> brings) {
        this.mContext = mContext;
        this.mData = brings;
        Log.d("RecycleViewAdapter","RecycleViewAdapter=="+mData);
        this.ResourceID = resourceID;
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, int position) {
        Map<String,String> brin = mData.get(position);
        Log.d("RecycleViewAdapter","brin=="+brin);
        holder.qianjin_class_name_text.setText(MapUtil.getString(brin, "name"));
        String play_nums = MapUtil.getString(brin, "play_nums");
        // The play count is shown as the raw play_nums string after a fixed label.
        holder.bofangcishu_text.setText("播放次数："+play_nums);


        String coverimg = MapUtil.getString(brin, "coverimg");
        // The cover goes through GlideUtil together with two mipmap resources used while loading.
        GlideUtil.loadImageViewLoding(mContext,coverimg,holder.hoitem_image,R.mipmap.loadingbefor,R.mipmap.img_default);


        String status = MapUtil.getString(brin, "status");
        // The marker is hidden only when status is "2"; any other status shows it.
        if (status.equals("2")) {
            holder.qianjin_new_image.setVisibility(View.GONE);
        }else {
            holder.qianjin_new_image.setVisibility(View.VISIBLE);
        }

        // Re-tagging on every bind keeps the tag at the view's current position after recycling,
        // and onClick relies on that tag.
        holder.itemView.setTag(position);
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single listener, this adapter, is attached once at creation. The clicked position
        // comes from the tag rather than being captured here.
        View view = LayoutInflater.from(mContext).inflate(ResourceID,null);
        view.setOnClickListener(this);
        return new MyViewHoler(view);
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener!=null){
            mOnItemClickListener.OnItemClick(v , (Integer) v.getTag());
        }
    }

    /**
     * The holder looks up its four views once for each created item view.
     */
    class MyViewHoler extends RecyclerView.ViewHolder{
        private final TextView qianjin_class_name_text;
        private final ImageView qianjin_new_image;
        private final ImageView hoitem_image;
        private final TextView bofangcishu_text;

        public MyViewHoler(View itemView) {
            super(itemView);
            qianjin_class_name_text = (TextView) itemView.findViewById(R.id.qianjin_class_name_text);
            qianjin_new_image = (ImageView) itemView.findViewById(R.id.qianjin_new_image);
            hoitem_image = (ImageView) itemView.findViewById(R.id.hoitem_image);
            bofangcishu_text = (TextView) itemView.findViewById(R.id.bofangcishu_text);
        }
    }

}
