/*
 * Backs a list of one client's bills. Each row is a map, and getView shows its "name" and
 * "diagnosis_date" strings in two text views. The adapter keeps the list reference it is given,
 * and nitifaAdapter swaps that reference wholesale and asks the attached view to redraw. getCount
 * treats a null list as zero rows.
 */
package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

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

public class MyClientBillListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> myClientbillList;
    private LayoutInflater mInflater;

    public MyClientBillListAdapter(Context context, List<Map<String, String>> myClientbillList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.myClientbillList = myClientbillList;
    }

    /**
     * Keeps the passed reference without copying it, so later changes the caller makes to that
     * list show up at the next redraw. Passing null yields zero rows.
     */
    public void nitifaAdapter(List<Map<String, String>> ClientbillList) {
        myClientbillList = ClientbillList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return myClientbillList == null ? 0 : myClientbillList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers are expected to pass positions below getCount.
        return myClientbillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A row is inflated only when the list has no recycled view to offer. The ViewHolder
        // stored as the tag saves repeated findViewById lookups when a row is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_myclient_bill_list, null);
            viewHolder.bill_name = (TextView) convertView.findViewById(R.id.bill_name);
            viewHolder.zhenduan_time = (TextView) convertView.findViewById(R.id.zhenduan_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both text fields are written on every bind, so a recycled row never keeps the previous
        // item's text.
        Map<String, String> myclientdatamap = myClientbillList.get(position);
        String billName = MapUtil.getString(myclientdatamap,"name");
        viewHolder.bill_name.setText(billName);
        String diagnosisDate = MapUtil.getString(myclientdatamap,"diagnosis_date");
        viewHolder.zhenduan_time.setText(diagnosisDate);
        return convertView;
    }

    static class ViewHolder {
        TextView bill_name;
        TextView zhenduan_time;
    }
}
