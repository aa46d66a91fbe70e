/*
 * Backs a list with a list of maps and shows one text per row, taken from each map under a key.
 * The short constructor fixes the company row layout and "name"; subclasses pass their own layout,
 * text view id and key through the protected constructor. getView inflates a row only when none is
 * recycled, keeps its TextView in the view tag, and asks getText, which subclasses may override,
 * for the string.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

/**
 * 签到机构列表：每行一个机构，显示 "name"。
 * 每行只有一段文字的列表都用它：子类给出行布局、文字控件 id 和取值的 key。
 */
public class SignedCompanyListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so callers can add to it and then call notifyDataSetChanged.
     * The wildcard accepts lists of String-valued and Object-valued maps alike.
     */
    private List<? extends Map<String, ?>> list;
    private int layoutId;
    private int textId;
    private String key;

    public SignedCompanyListAdapter(Context context, List<Map<String, String>> companyList) {
        this(context, companyList, R.layout.a_signed_company_item, R.id.company_name, "name");
    }

    protected SignedCompanyListAdapter(Context context, List<? extends Map<String, ?>> list,
                                       int layoutId, int textId, String key) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.layoutId = layoutId;
        this.textId = textId;
        this.key = key;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, parent, false);
            textView = (TextView) convertView.findViewById(textId);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(getText(list.get(position), key));
        return convertView;
    }

    /**
     * 一行显示的文字
     */
    protected String getText(Map<String, ?> item, String key) {
        return MapUtil.getString(item, key);
    }
}
