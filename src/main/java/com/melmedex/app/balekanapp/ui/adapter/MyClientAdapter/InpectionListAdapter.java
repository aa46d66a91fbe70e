/*
 * Lists a customer's inspection records, with a delete button on each row that a switch can show
 * or hide. getView writes a name, a value summary from val1 to val3 and the inspection date into a
 * cached ViewHolder. A tap on a shown delete button posts a server delete. Its NetCallBack shows a
 * progress dialog while the request runs and, on success, removes the record from MyDataBase,
 * reloads that customer's inspections into medicationList, sets type to 1 and redraws.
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

public class InpectionListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, String>> medicationList;
    private Context context;
    private SweetAlertDialog pDialog;
    /**
     * 1 hides the delete button on every row; any other value shows it.
     */
    private int isshow = 1;
    /**
     * 0 until a server delete succeeds, then 1; read through getTypeForAdt.
     */
    private int type = 0;

    public InpectionListAdapter(List<Map<String, String>> medicationList, Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.medicationList = medicationList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than calling medicationList.size().
        return (null == medicationList) ? 0 : medicationList.size();
    }

    @Override
    public Object getItem(int position) {
        return medicationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the flag in isshow, not in type, and redraws so the delete buttons appear or vanish
     * at once: 1 hides them, any other value such as 0 shows them.
     */
    public void setIsDelete(int type) {
        this.isshow = type;
        notifyDataSetChanged();
    }

    public int getTypeForAdt() {
        return type;
    }

    /**
     * Replaces the backing list with the caller's list and redraws, dropping any list that a
     * delete reload installed.
     */
    public void notifaChange(List<Map<String, String>> smedicationList) {
        this.medicationList = smedicationList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_inpection_list, null);
            viewHolder.medication_name = (TextView) convertView.findViewById(R.id.medication_name);
            viewHolder.delete_layout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            viewHolder.day_guige_text = (TextView) convertView.findViewById(R.id.day_guige_text);
            viewHolder.textview_guige_day = (TextView) convertView.findViewById(R.id.textview_guige_day);
            viewHolder.yongyaoend_time = (TextView) convertView.findViewById(R.id.yongyaoend_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind, not only on inflate, so a recycled row follows the
        // current isshow value.
        if (isshow == 1) {
            viewHolder.delete_layout.setVisibility(View.GONE);
        } else {
            viewHolder.delete_layout.setVisibility(View.VISIBLE);
        }
        Map<String, String> medicationMap = medicationList.get(position);
        String medicationName = MapUtil.getString(medicationMap, "name");
        viewHolder.medication_name.setText(medicationName);
        String val1 = MapUtil.getString(medicationMap, "val1");
        String val2 = MapUtil.getString(medicationMap, "val2");
        String val3 = MapUtil.getString(medicationMap, "val3");
        // With no val2, only val1 shows and day_guige_text is hidden. With val2 set it shows as
        // well, and a non-empty val3 adds "..." to mark more values. For example, val2 "A" with
        // val3 "B" shows "A...", and with val3 empty it shows "A".
        if (Utils.isEmpty(val2)) {
            viewHolder.day_guige_text.setVisibility(View.GONE);
            viewHolder.textview_guige_day.setText(val1);
        } else {
            viewHolder.day_guige_text.setVisibility(View.VISIBLE);
            viewHolder.textview_guige_day.setText(val1);
            if (!Utils.isEmpty(val3)) {
                viewHolder.day_guige_text.setText(val2 + "...");
            } else {
                viewHolder.day_guige_text.setText(val2);
            }
        }
        String created = MapUtil.getString(medicationMap, "inspection_date");
        // An empty inspection date shows a fixed placeholder text instead of a blank.
        if (Utils.isEmpty(created)) {
            viewHolder.yongyaoend_time.setText("未设置");
        } else {
            viewHolder.yongyaoend_time.setText(created);
        }
        // The click reads medicationList when tapped, so it deletes the record now at this
        // position, even after a reload swapped the list.
        viewHolder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("delete_layout", "delete_layout" + position);
                Map<String, String> medicationMap = medicationList.get(position);
                deleteMedication(medicationMap.get("id"), medicationMap.get("customer_id"));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        LinearLayout delete_layout;
        TextView medication_name, day_guige_text, yongyaoend_time, textview_guige_day;

    }

    /**
     * Sends inajax=1 to the inspection delete path, with the record id appended. customer_id stays
     * on the client for the reload after success.
     */
    private void deleteMedication(String id, String customer_id) {
        Map<String, String> deleteMap = ObjectFactory.newHashMap();
        deleteMap.put("inajax", "1");
        String deleteUrl = "https://appdev.healthapp.example/inspections/delete/" + id;
        Log.d("deleteMap", "deleteMap" + deleteMap + "-----" + deleteUrl);
        request(deleteUrl, id, customer_id, deleteMap);
    }

    public void request(String url, final String thisid, final String customer_id, Map<String, String> params) {
        HttpClientManager.getInstance().postAsyn(this, url, params, new NetCallBack(url, thisid, customer_id));
    }

    /**
     * Holds the record id and customer id of one delete request until its response comes back.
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
            // The progress dialog is shown when the request starts and closed by onError or
            // onResponse.
            showLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("onError", "onError*#*#2846579#*#*" + e);
            // A transport error only closes the dialog; the row and local data stay as they were,
            // and no message is shown.
            hideLoading();
        }

        /**
         * Only ret 0 counts as success; any other ret shows the server's msg and leaves the list and
         * database as they were. The local delete runs before the reload so the reloaded list omits
         * the record.
         */
        @Override
        public void onResponse(String response, int id) {
            Log.v("response", "response===" + response);
            hideLoading();
            Map<String, Object> map = JSON.parseObject(response, Map.class);
            if (MapUtil.getInt(map, "ret") != 0) {
                Toast.makeText(context, MapUtil.getString(map, "msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            // type is set to 1 before the database calls, so it reads 1 even if the local delete
            // or the reload then fails.
            type = 1;
            MyDataBase.getInstance(context).deleteinspection(mthisid);
            medicationList = MyDataBase.getInstance(context).getinspection(mcustomer_id);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a single cancel-proof progress dialog on first call and shows that same instance each
     * time.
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
     * Safe to call when no dialog was ever created.
     */
    public void hideLoading() {
        if (pDialog != null) pDialog.dismiss();

    }
}
