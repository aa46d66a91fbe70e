/*
 * Feeds a RecyclerView with image tiles, one per map in the list, loading each map's "coverimg"
 * URL into the tile's ImageView through GlideUtil. The caller supplies the item layout as a
 * resource id, so any layout works as long as it contains an ImageView with id hoitem_image.
 * Clicks reach an optional listener. Each inflated tile sends its clicks to this adapter, which
 * reads the position saved in the tile's tag during binding.
 */
package com.melmedex.app.balekanapp.ui.adapter.zhiyeyaoshiadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class RecyleViewZhiyeyaoshiAdapter extends RecyclerView.Adapter<RecyleViewZhiyeyaoshiAdapter.MyViewHoler> implements View.OnClickListener {

    Context mContext;
    List<Map<String, String>> mData;

    int ResourceID;

    public RecyleViewZhiyeyaoshiAdapter(Context context, int int_recyle_viewhomezhuanyegongyao, List<Map<String, String>> brings) {
        mContext = context;
        mData = brings;
        Log.d("RecycleViewAdapter", "RecycleViewAdapter==" + mData);
        this.ResourceID = int_recyle_viewhomezhuanyegongyao;
    }


    @Override
    public void onBindViewHolder(MyViewHoler holder, int position) {
        Map<String, String> brin = mData.get(position);
        Log.d("RecycleViewAdapter", "brin==" + brin);

        String coverimg = MapUtil.getString(brin, "coverimg");
        GlideUtil.loadImageViewLoding(mContext, coverimg, holder.hoitem_image, R.mipmap.loadingbefor, R.mipmap.img_default);
        // onClick reads this tag back. Because it is rewritten on every bind, a recycled view
        // reports the item it currently shows.
        holder.itemView.setTag(position);

    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every new tile registers this adapter as its click listener, so one handler serves all
        // tiles instead of one being created per bind.
        View view = LayoutInflater.from(mContext).inflate(ResourceID, null);
        view.setOnClickListener(this);
        return new MyViewHoler(view);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder, unboxed here. When no listener is
            // set, clicks are ignored.
            mOnItemClickListener.OnItemClick(v, (int) v.getTag());
        }
    }

    private OnRecycleViewItemClickListener mOnItemClickListener;

    public interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * The listener can be replaced at any time and the latest one is used on the next click; null
     * turns click delivery off.
     */
    public void setOnItemClickListener(OnRecycleViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    class MyViewHoler extends RecyclerView.ViewHolder {
        private final ImageView hoitem_image;

        public MyViewHoler(View itemView) {
            super(itemView);
            hoitem_image = (ImageView) itemView.findViewById(R.id.hoitem_image);
        }
    }
}
