/*
 * Renders one row per category. Each element's nested "Modelcate" map supplies the category id and
 * name. The id is used to query the local database for that category's child courses and their
 * latest creation time. The row then shows either a no-data layout or a horizontal RecyclerView of
 * those courses, backed by a RecycleViewAdapter built fresh on each bind. Tapping a course opens a
 * chat screen when its has_video is "0"; otherwise it opens a video screen, passing the course id
 * with wheretype "2".
 */
package com.melmedex.app.balekanapp.ui.adapter.bigclassadapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BigChatActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BigClassVideoActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class QianjinZhuanlanAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> zhuanlandatalists;
    /**
     * The database handle is fetched once in the constructor and queried twice for every bound
     * row.
     */
    private MyDataBase myDataBase;
    /**
     * Each bind replaces this field, so it refers only to the adapter of the most recently bound
     * row.
     */
    private RecycleViewAdapter horizonListviewAdapter;

    public QianjinZhuanlanAdapter(Context context, List<Map<String, Object>> zhuanlandatalists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.zhuanlandatalists = zhuanlandatalists;
        myDataBase = MyDataBase.getInstance(context);
    }

    @Override
    public int getCount() {
        return zhuanlandatalists == null ? 0 : zhuanlandatalists.size();
    }

    @Override
    public Object getItem(int position) {
        return zhuanlandatalists.get(position);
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
            convertView = mInflater.inflate(R.layout.a_qianjin_listitem, null);
            viewHolder.qianjin_bingname = (TextView) convertView.findViewById(R.id.qianjin_bingname);
            viewHolder.qianjin_newtime_text = (TextView) convertView.findViewById(R.id.qianjin_newtime_text);
            viewHolder.time_qianjin_text = (TextView) convertView.findViewById(R.id.time_qianjin_text);
            viewHolder.horizontal_listview = (RecyclerView) convertView.findViewById(R.id.horizontal_listview);
            viewHolder.nodata_layout_qianjin = (RelativeLayout) convertView.findViewById(R.id.nodata_layout_qianjin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Category id and name come from the nested "Modelcate" map of the outer element.
        Map<String, String> ModelcateMap = MapUtil.getMap(zhuanlandatalists.get(position), "Modelcate");
        String id = MapUtil.getString(ModelcateMap, "id");
        viewHolder.qianjin_bingname.setText(MapUtil.getString(ModelcateMap, "name"));


        // The list is final because the click listener below captures it. Positions reported by
        // the inner adapter index into this same list.
        final List<Map<String, String>> childdatalist = myDataBase.getBlkListForCateid(id);


        // An empty latest time hides both time labels. Otherwise the time is shown after
        // TimeUtils.getDayCount formats it.
        String createds = myDataBase.getBlkMaxTimeForCateid(id);
        if (Utils.isEmpty(createds)) {
            viewHolder.qianjin_newtime_text.setVisibility(View.GONE);
            viewHolder.time_qianjin_text.setVisibility(View.GONE);
        } else {
            viewHolder.qianjin_newtime_text.setVisibility(View.VISIBLE);
            viewHolder.time_qianjin_text.setVisibility(View.VISIBLE);
            viewHolder.qianjin_newtime_text.setText(TimeUtils.getDayCount(createds));
        }

        Log.d("childdatalistchiist", "childdatalist==" + createds);


        // isEmpty is called directly, so this code relies on the query returning a list rather
        // than null.
        if (childdatalist.isEmpty()) {
            viewHolder.nodata_layout_qianjin.setVisibility(View.VISIBLE);
            viewHolder.horizontal_listview.setVisibility(View.GONE);
        } else {
            viewHolder.nodata_layout_qianjin.setVisibility(View.GONE);
            viewHolder.horizontal_listview.setVisibility(View.VISIBLE);
            // The animator, layout manager and adapter are all replaced on each bind because a
            // recycled row may still hold another category's setup.
            viewHolder.horizontal_listview.setHasFixedSize(true);//让RecyclerView避免重新计算大小
            //设置默认动画
            viewHolder.horizontal_listview.setItemAnimator(new DefaultItemAnimator());
            //设置布局管理器
            LinearLayoutManager mLayoutManage = new LinearLayoutManager(context);
            // Horizontal orientation lets one row scroll sideways through all of the category's
            // courses.
            mLayoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
            viewHolder.horizontal_listview.setLayoutManager(mLayoutManage);
            //设置Adapter
            horizonListviewAdapter = new RecycleViewAdapter(context, R.layout.a_qianjin_item_hoitem, childdatalist);
            viewHolder.horizontal_listview.setAdapter(horizonListviewAdapter);
            //设置点击事件
            horizonListviewAdapter.setOnItemClickListener(new RecycleViewAdapter.OnRecycleViewItemClickListener() {
                @Override
                public void OnItemClick(View view, int position) {
                    Map<String, String> classMap = childdatalist.get(position);
                    String has_video = MapUtil.getString(classMap, "has_video");
                    String crousId = MapUtil.getString(classMap, "id");
                    // A has_video value of "0" passes the whole course map to the chat screen. Any
                    // other value builds a new map holding only the id and wheretype "2".
                    if (has_video.equals("0")) {
                        IntentUtil.startActivity(context, BigChatActivity.class, classMap);
                    } else {

                        Map<String, String> typeMap = ObjectFactory.newHashMap();
                        typeMap.put("id", crousId);
                        typeMap.put("wheretype", "2");
                        IntentUtil.startActivity(context, BigClassVideoActivity.class, typeMap);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * The holder caches the header texts, the no-data layout and the inner RecyclerView.
     */
    static class ViewHolder {
        public TextView qianjin_bingname;
        public RelativeLayout nodata_layout_qianjin;
        public TextView time_qianjin_text;
        public TextView qianjin_newtime_text;
        public RecyclerView horizontal_listview;
    }
}
