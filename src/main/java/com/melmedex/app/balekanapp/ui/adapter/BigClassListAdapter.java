/*
 * Feeds an expandable list. groupTitle holds one map per group header, and childMap holds the list
 * of child maps under each group's integer position. ExpandableListView calls getGroupCount and
 * getChildrenCount for sizes, then getGroupView and getChildView to bind rows. Each of those
 * reuses a recycled row through a holder stored in the view's tag. Group rows show a name, an icon
 * picked by "cate_id", and an arrow and divider that follow the expanded state. Child rows show a
 * class name, start time, teacher name and avatar, plus a label, color and image chosen by
 * "status".
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class BigClassListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Map<String, String>> groupTitle;
    /**
     * Keys are group positions, so childMap needs a list for every index of groupTitle. getChild,
     * getChildrenCount and getChildView all look it up by groupPosition.
     */
    private  Map<Integer, List<Map<String, String>>> childMap;

    public BigClassListAdapter(Context context, List<Map<String, String>> groupTitle, Map<Integer, List<Map<String, String>>> childMap) {
        this.context = context;
        this.groupTitle = groupTitle;
        this.childMap = childMap;
    }
    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        return childMap.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its index within its group, and a group's id is its position. These are
        // the ids that hasStableIds reports as stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        // A null convertView means there is no recycled row. The layout is then inflated once, its
        // views are looked up once and cached in a ChildHolder set as the tag. Later calls only
        // cast the tag back.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.a_bigclass_list_adapter, null);
            childHolder
                    = new ChildHolder();
            childHolder.teach_avatar  = convertView.findViewById(R.id.teach_avatar);
            childHolder.bigclass_name  = convertView.findViewById(R.id.bigclass_name);
            childHolder.live_status_text = convertView.findViewById(R.id.live_status_text);
            childHolder.live_status_img  = convertView.findViewById(R.id.live_status_img);
            childHolder.teach_name  = convertView.findViewById(R.id.teach_name);
            childHolder.start_time_text  = convertView.findViewById(R.id.start_time_text);
            convertView.setTag(childHolder);
        }else{
            childHolder =(ChildHolder) convertView.getTag();
        }
       Map<String,String> childdataMap = childMap.get(groupPosition).get(childPosition);
        String name = MapUtil.getString(childdataMap,"name");
        String status = MapUtil.getString(childdataMap,"status");
        String start_time = MapUtil.getString(childdataMap,"start_time");
        String teachName = MapUtil.getString(childdataMap,"teachname");
        String teachAvatar = MapUtil.getString(childdataMap,"teachavatar");
        childHolder.bigclass_name.setText(name);
        childHolder.start_time_text.setText(start_time);
        childHolder.teach_name.setText(teachName);
        GlideUtil.loadImageView(context, teachAvatar, childHolder.teach_avatar);
        // Each of the status values "0", "1" and "2" sets its own label text, a color from R.color
        // and a background image. Because status holds a single value, at most one of these three
        // independent checks matches.
        if("0".equals(status)){
            childHolder.live_status_text.setText("预告");
            childHolder.live_status_text.setTextColor(context.getResources().getColor(R.color.ann));
            childHolder.live_status_img.setBackgroundResource(R.mipmap.ann);
        }
        if("1".equals(status)){
            childHolder.live_status_text.setText("直播");
            childHolder.live_status_text.setTextColor(context.getResources().getColor(R.color.live));
            childHolder.live_status_img.setBackgroundResource(R.mipmap.live);
        }
        if("2".equals(status)){
            childHolder.live_status_text.setText("回放");
            childHolder.live_status_text.setTextColor(context.getResources().getColor(R.color.rep));
            childHolder.live_status_img.setBackgroundResource(R.mipmap.rep);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // size() is called on the lookup result, so a group position with no list in childMap
        // cannot be counted.
        return childMap.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitle.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitle.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder groupHolder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.a_bigclass_title_adapter, null);
            groupHolder
                    = new GroupHolder();
            groupHolder.title_img   = convertView.findViewById(R.id.title_img);
            groupHolder.title_name   = convertView.findViewById(R.id.title_name);
            groupHolder.group_img= convertView.findViewById(R.id.group_img);
            groupHolder.group_line = convertView.findViewById(R.id.group_line);
            convertView.setTag(groupHolder);
        }else{
            groupHolder =(GroupHolder) convertView.getTag();
        }
        // An expanded group shows the pull_bigclass_down arrow and hides group_line. A collapsed
        // one shows pull_bigclass_up and the line. Both branches set both views, so a recycled
        // header never keeps another group's arrow or divider.
        if(isExpanded){
            groupHolder.group_img.setBackgroundResource(R.mipmap.pull_bigclass_down);
            groupHolder.group_line.setVisibility(View.GONE);
        }else {
            groupHolder.group_img.setBackgroundResource(R.mipmap.pull_bigclass_up);
            groupHolder.group_line.setVisibility(View.VISIBLE);
        }
        Map<String,String> groupdataMap = groupTitle.get(groupPosition);
        String cateid = MapUtil.getString(groupdataMap,"cate_id");
        groupHolder.title_name.setText(MapUtil.getString(groupdataMap,"name"));
        // Each of the cate_id values "40" through "44" selects one title image. Other values set
        // no image here.
        if("40".equals(cateid)){
            groupHolder.title_img.setBackgroundResource(R.mipmap.special);
        }
        if("41".equals(cateid)){
            groupHolder.title_img.setBackgroundResource(R.mipmap.zhuanjia);
        }
        if("42".equals(cateid)){
            groupHolder.title_img.setBackgroundResource(R.mipmap.chuji);
        }
        if("43".equals(cateid)){
            groupHolder.title_img.setBackgroundResource(R.mipmap.zhongji);
        }
        if("44".equals(cateid)){
            groupHolder.title_img.setBackgroundResource(R.mipmap.gaoji);
        }
        return convertView;
    }
    /**
     * Caches a child row's views so findViewById runs only when the row is first inflated.
     */
    static class ChildHolder {
        RoundAngleImageView teach_avatar ;
        TextView bigclass_name;
        TextView live_status_text;
        ImageView live_status_img;
        TextView teach_name;
        TextView start_time_text;
    }
    /**
     * Caches a group row's views. It is stored as the row's tag in getGroupView and read back when
     * that row is recycled.
     */
    private class GroupHolder {
        ImageView title_img ;
        TextView title_name ;
        ImageView group_img ;
        TextView group_line ;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected, so a child click listener on the
        // ExpandableListView receives their taps.
        return true;
    }
}
