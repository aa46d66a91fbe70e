/*
 * Backs the client list. Each row shows a client's name, a sex icon and a day count of time
 * without a new service record, coloured to flag clients due for a follow-up. getView reads the
 * row's map and uses "lastconnect" as the reference date, or "updated" when that is empty. It
 * turns the date into a count with TimeUtils.getTwoDayCount and compares the count with
 * "remind_interval". notifaChange swaps the whole list reference and triggers a redraw, and a null
 * list counts as zero rows.
 */
package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class MyClientListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> myClientList;
    private LayoutInflater mInflater;

    public MyClientListAdapter(Context context, List<Map<String, String>> myClientList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.myClientList = myClientList;
    }

    /**
     * Keeps the new reference directly rather than copying it, so the caller's list and the
     * adapter share the same data.
     */
    public void notifaChange(List<Map<String, String>> smyClientList) {
        this.myClientList = smyClientList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return myClientList == null ? 0 : myClientList.size();
    }

    @Override
    public Object getItem(int position) {
        return myClientList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_myclient_datalist, null);
            viewHolder.clientname = (TextView) convertView.findViewById(R.id.client_name);
            viewHolder.clientsex = (ImageView) convertView.findViewById(R.id.client_sex_image);
            viewHolder.fuwujilutext = (TextView) convertView.findViewById(R.id.client_fuwu_jilu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> myclientdatamap = myClientList.get(position);
//        提醒间隔天数
        int reminInterval = MapUtil.getInt(myclientdatamap,"remind_interval");
        String clientName = MapUtil.getString(myclientdatamap,"name");
        int clientsex = MapUtil.getInt(myclientdatamap,"sex");
        String lastconnect = MapUtil.getString(myclientdatamap,"lastconnect");
        if(Utils.isEmpty(lastconnect)) {
            //没有联系记录时按更新时间计算
            String updatime = MapUtil.getString(myclientdatamap,"updated");
            int creatTime = TimeUtils.getTwoDayCount(updatime);
            // The threshold is inclusive: with remind_interval 7, a count of 7 turns the text
            // redotherred, while 6 keeps the login_fist_text colour.
            if(creatTime >= reminInterval){
                viewHolder.fuwujilutext.setTextColor(context.getResources().getColor(R.color.redotherred));
            }else{
                // Both colours are set explicitly in every branch, so a recycled row never carries
                // red over from an earlier client.
                viewHolder.fuwujilutext.setTextColor(context.getResources().getColor(R.color.login_fist_text));
            }
            viewHolder.fuwujilutext.setText(creatTime+"天未新增客户服务记录");
        }else {
            int  lastTime = TimeUtils.getTwoDayCount(lastconnect);
            // Same inclusive comparison as the updated path, now measured from the last contact
            // date.
            if(lastTime >= reminInterval){
                viewHolder.fuwujilutext.setTextColor(context.getResources().getColor(R.color.redotherred));
            }else{
                viewHolder.fuwujilutext.setTextColor(context.getResources().getColor(R.color.login_fist_text));
            }
            viewHolder.fuwujilutext.setText(TimeUtils.getTwoDayCount(lastconnect)+"天未新增客户服务记录");
        }
        viewHolder.clientname.setText(clientName);
        // Any sex value other than 1 gets the woman icon.
        if (clientsex == 1) { //男
            viewHolder.clientsex.setImageResource(R.mipmap.client_man_image);
        } else {
            viewHolder.clientsex.setImageResource(R.mipmap.client_woman_image);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView clientname;
        ImageView clientsex;
        TextView fuwujilutext;
    }
}
