/*
 * Supplies an ExpandableListView with two levels of rows, each showing only its "name". Groups
 * come from a list, and the children of a group come from childMap, keyed by that group's
 * position. The count methods accept null data and missing keys, but getGroup and getChild index
 * directly, so they assume positions within those counts. Group rows and child rows share
 * nameView, which reuses recycled rows through a view tag.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

/**
 * 章节列表：一级章节为组，childMap 按组位置（从 0 起）给出子章节；每行显示 "name"。
 */
public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, String>> groupData;
    /**
     * Keyed by group position, so it must be rebuilt whenever the group list is reordered.
     */
    private Map<Integer, List<Map<String, String>>> childMap;

    public MyBaseExpandableListAdapter(Context context, List<Map<String, String>> groupData,
                                       Map<Integer, List<Map<String, String>>> childMap) {
        this.mInflater = LayoutInflater.from(context);
        this.groupData = groupData;
        this.childMap = childMap;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups.
        return groupData == null ? 0 : groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null map or a missing key gives zero children: a map without key 2 leaves group 2
        // unable to expand.
        List<Map<String, String>> childList = childMap == null ? null : childMap.get(groupPosition);
        return childList == null ? 0 : childList.size();
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // This lookup does not check for a missing key; the list view only asks for children
        // within getChildrenCount.
        return childMap.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only its position inside its group, so ids repeat across groups. That is
        // one reason ids are reported as unstable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return nameView(R.layout.a_expand_group_item, R.id.expand_group_name, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return nameView(R.layout.a_expand_child_item, R.id.expand_child_name,
                getChild(groupPosition, childPosition), convertView, parent);
    }

    // 组和子项的行都只显示 "name"
    private View nameView(int layoutId, int textId, Map<String, String> item, View convertView, ViewGroup parent) {
        TextView textView;
        // On first inflation, the TextView is found once and stored in the row's tag; a recycled
        // row takes it from the tag and skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, parent, false);
            textView = (TextView) convertView.findViewById(textId);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(MapUtil.getString(item, "name"));
        return convertView;
    }

    // 子项可点，调用方靠 OnChildClickListener 打开章节
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks, so a child click listener on the list receives them.
        return true;
    }
}
