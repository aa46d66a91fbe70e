/*
 * Shows a customer's illness records in a list and lets each row delete its record on the server.
 * getView fills a cached ViewHolder from one record map. It uses the record's name to pick which
 * of four optional detail rows to show. A tap on a row's delete area posts a delete request whose
 * NetCallBack shows a progress dialog while the request runs. On success the callback removes the
 * record from MyDataBase, reloads that customer's records into beillList, sets type to 1 and
 * redraws. A failed request leaves both the list and the database unchanged.
 */
package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class BeillListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, String>> beillList;
    private Context context;
    private SweetAlertDialog pDialog;
    /**
     * Starts at 0 and is set to 1 only after a server delete succeeds, so a caller can tell
     * whether any record was deleted while this adapter was shown.
     */
    private int type = 0;
/**
 * Returns type: 0 until a delete succeeds, then 1 for the rest of this adapter's life.
 */
public int getDataForAdapter(){
return type;
}
    public BeillListAdapter(Context context, List<Map<String, String>> beillList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.beillList = beillList;
    }
    /**
     * Swaps in the caller's list as the backing list, replacing any list a delete reload
     * installed, and redraws every visible row.
     */
    public void notifadata(List<Map<String, String>> mbeillList) {
        this.beillList = mbeillList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view draws nothing instead of calling into
        // beillList.
        return (null == beillList) ? 0 : beillList.size();
    }

    @Override
    public Object getItem(int position) {
        return beillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids move up by one for every row after a
        // deleted one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated and looked up once; a recycled view brings its ViewHolder back through
        // the tag, which skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_beill_list_adapter, null);
            viewHolder.beill_name = (TextView) convertView.findViewById(R.id.beill_name);
            viewHolder.zhenduan_time = (TextView) convertView.findViewById(R.id.zhenduan_time);
            viewHolder.delete_bill_layout = (LinearLayout) convertView.findViewById(R.id.delete_bill_layout);
            viewHolder.str1_layout = (RelativeLayout) convertView.findViewById(R.id.str1_layout);
            viewHolder.str2_layout = (RelativeLayout) convertView.findViewById(R.id.str2_layout);
            viewHolder.str3_layout = (RelativeLayout) convertView.findViewById(R.id.str3_layout);
            viewHolder.str4_layout = (RelativeLayout) convertView.findViewById(R.id.str4_layout);
            viewHolder.str1_text = (TextView) convertView.findViewById(R.id.str1_text);
            viewHolder.str2_text = (TextView) convertView.findViewById(R.id.str2_text);
            viewHolder.str3_text = (TextView) convertView.findViewById(R.id.str3_text);
            viewHolder.str4_text = (TextView) convertView.findViewById(R.id.str4_text);
            viewHolder.str1_name = (TextView) convertView.findViewById(R.id.str1_name);
            viewHolder.str2_name = (TextView) convertView.findViewById(R.id.str2_name);
            viewHolder.str3_name = (TextView) convertView.findViewById(R.id.str3_name);
            viewHolder.str4_name = (TextView) convertView.findViewById(R.id.str4_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> CustomerIllnessRecordMap = beillList.get(position);
        String beillName = MapUtil.getString(CustomerIllnessRecordMap, "name");
        viewHolder.beill_name.setText(beillName);
        viewHolder.zhenduan_time.setText(MapUtil.getString(CustomerIllnessRecordMap, "diagnosis_date"));
        // All four detail rows are hidden first because a recycled view may still show rows from
        // the record it last held; without this reset a record with fewer fields would show
        // another record's labels.
        viewHolder.str1_layout.setVisibility(View.GONE);
        viewHolder.str2_layout.setVisibility(View.GONE);
        viewHolder.str3_layout.setVisibility(View.GONE);
        viewHolder.str4_layout.setVisibility(View.GONE);
        // The record's name chooses which fields fill the detail rows, and each row turns visible
        // only when its field is non-empty. For example, a record with this name and only jichu
        // and shenjing set shows rows 1 and 3, while rows 2 and 4 stay hidden. A name that matches
        // none of the three strings shows no detail rows.
        if ("糖尿病".equals(beillName)) {
            String jichu = MapUtil.getString(CustomerIllnessRecordMap, "jichu");
            String weixunhuan = MapUtil.getString(CustomerIllnessRecordMap, "weixunhuan");
            String shenjing = MapUtil.getString(CustomerIllnessRecordMap, "shenjing");
            if (!Utils.isEmpty(jichu)) {
                viewHolder.str1_layout.setVisibility(View.VISIBLE);
                viewHolder.str1_name.setText(context.getResources().getString(R.string.jichuzhengzhuang));
                viewHolder.str1_text.setText(jichu);
            }
            if (!Utils.isEmpty(weixunhuan)) {
                viewHolder.str2_layout.setVisibility(View.VISIBLE);
                viewHolder.str2_name.setText(context.getResources().getString(R.string.weixunhuan));
                viewHolder.str2_text.setText(weixunhuan);
            }
            if (!Utils.isEmpty(shenjing)) {
                viewHolder.str3_layout.setVisibility(View.VISIBLE);
                viewHolder.str3_name.setText(context.getResources().getString(R.string.shenjingbianbian));
                viewHolder.str3_text.setText(shenjing);
            }
        }
        // This name is the only case that uses all four rows, in the order fenji, weixian,
        // baqiguan, bingfazheng.
        if ("高血压".equals(beillName)) {
            String fenji = MapUtil.getString(CustomerIllnessRecordMap, "fenji");
            String weixian = MapUtil.getString(CustomerIllnessRecordMap, "weixian");
            String baqiguan = MapUtil.getString(CustomerIllnessRecordMap, "baqiguan");
            String bingfazheng = MapUtil.getString(CustomerIllnessRecordMap, "bingfazheng");
            if (!Utils.isEmpty(fenji)) {
                viewHolder.str1_layout.setVisibility(View.VISIBLE);
                viewHolder.str1_name.setText(context.getResources().getString(R.string.gaoxueyafenji));
                viewHolder.str1_text.setText(fenji);
            }
            if (!Utils.isEmpty(weixian)) {
                viewHolder.str2_layout.setVisibility(View.VISIBLE);
                viewHolder.str2_name.setText(context.getResources().getString(R.string.weixianyinsu));
                viewHolder.str2_text.setText(weixian);
            }
            if (!Utils.isEmpty(baqiguan)) {
                viewHolder.str3_layout.setVisibility(View.VISIBLE);
                viewHolder.str3_name.setText(context.getResources().getString(R.string.baqiguanshousun));
                viewHolder.str3_text.setText(baqiguan);
            }
            if (!Utils.isEmpty(bingfazheng)) {
                viewHolder.str4_layout.setVisibility(View.VISIBLE);
                viewHolder.str4_name.setText(context.getResources().getString(R.string.bingfazheng));
                viewHolder.str4_text.setText(bingfazheng);
            }
        }
        // This name fills only row 1, from hebing.
        if ("血脂异常".equals(beillName)) {
            String hebing = MapUtil.getString(CustomerIllnessRecordMap, "hebing");
            if (!Utils.isEmpty(hebing)) {
                viewHolder.str1_layout.setVisibility(View.VISIBLE);
                viewHolder.str1_name.setText(context.getResources().getString(R.string.hebingjibing));
                viewHolder.str1_text.setText(hebing);
            }
        }
        // The listener is set again on every bind, so a recycled view deletes the record now at
        // its position. It reads beillList when clicked, not when bound, so a list swapped in
        // after binding is the one used.
        viewHolder.delete_bill_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> medicationMap = beillList.get(position);
                deleteMedication(medicationMap.get("id"), medicationMap.get("customer_id"));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        LinearLayout delete_bill_layout;
        TextView beill_name, zhenduan_time;
        private TextView str1_name, str2_name, str3_name, str4_name;
        private RelativeLayout str1_layout, str2_layout, str3_layout, str4_layout;
        private TextView str1_text, str2_text, str3_text, str4_text;
    }

    /**
     * Posts the form field inajax=1 to the illness-record delete path, with the record id
     * appended. customer_id is not sent; it travels with the callback so the right customer's
     * records can be reloaded after the delete.
     */
    private void deleteMedication(String id, String customer_id) {
        Map<String, String> deleteMap = ObjectFactory.newHashMap();
        deleteMap.put("inajax", "1");
        String deleteUrl = "https://appdev.healthapp.example/customer_illness_records/delete/" + id;
        Log.d("deleteMap", "deleteMap" + deleteMap + "-----" + deleteUrl);
        request(deleteUrl, id, customer_id, deleteMap);
    }

    /**
     * Passes this adapter as the first argument to postAsyn and gives the record and customer ids
     * to a new NetCallBack for this one request.
     */
    public void request(String url, final String thisid, final String customer_id, Map<String, String> params) {
        HttpClientManager.getInstance().postAsyn(this, url, params, new NetCallBack(url, thisid, customer_id));
    }

    /**
     * Carries one request's record id and customer id to its response, so replies to overlapping
     * deletes each act on their own record.
     */
    public class NetCallBack extends StringCallback {
        private String mthisid, mcustomer_id;
        public String mUrl;

        public NetCallBack(String url, final String thisid, final String customer_id) {
            mUrl = url;
            mthisid = thisid;
            mcustomer_id = customer_id;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.v("onBefore", "onBefore" + request);
            // The dialog is shown before the request goes out and is dismissed in onError or
            // onResponse.
            showLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("onError", "onError*#*#2846579#*#*" + e);
            // On a transport failure only the dialog closes: no message is shown, and the list and
            // database stay as they were.
            hideLoading();
        }

        /**
         * Only ret 0 counts as success; any other ret shows the server's msg and leaves the list and
         * database as they were. The local delete runs before the reload so the reloaded list no
         * longer holds the record.
         */
        @Override
        public void onResponse(String response, int id) {
            Log.v("response", "response===" + response);
            hideLoading();
            // ret is read as an int and msg as a string from the parsed JSON object.
            Map<String, Object> map = JSON.parseObject(response, Map.class);
            if (MapUtil.getInt(map, "ret") != 0) {
                Toast.makeText(context, MapUtil.getString(map, "msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            MyDataBase.getInstance(context).deletecustomerIllnessRecord(mthisid);
            // beillList is replaced by a fresh list from the database rather than edited in place,
            // so the list the caller passed in no longer backs the adapter.
            beillList = MyDataBase.getInstance(context).getcustomerIllnessRecord(mcustomer_id);
            type = 1;
            notifyDataSetChanged();
        }
    }

    /**
     * Creates one progress dialog on first use and reuses it afterwards. It cannot be cancelled,
     * so it stays up until the request ends.
     */
    public void showLoading() {
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }


    /**
     * Does nothing if showLoading has never run.
     */
    public void hideLoading() {
        if (pDialog != null) pDialog.dismiss();

    }
}
