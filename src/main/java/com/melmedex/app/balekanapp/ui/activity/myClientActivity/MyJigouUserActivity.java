/*
 * Shows the members of the signed-in user's default company in a grid and lets the user hand over
 * a customer, passed in through the launching Intent, to one of them. onCreate calls initView,
 * which calls getData; getData reads the customer and the company id and requests the member list.
 * onSuccess drops the current user from that list and signals the Handler, which builds the grid.
 * Tapping a member stores their id and opens a confirmation dialog. Confirming posts a transfer
 * request, and a successful reply returns the customer id to the caller with RESULT_OK and closes
 * the screen. Both replies arrive in onSuccess and are told apart by URL.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

public class MyJigouUserActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button;
    private GridView jigou_grid;

    private GridAdapter adapter;
    private Context context;
    private String jigouid;
    /**
     * Filled by onSuccess from the reply's "data" with the current user removed. The adapter and
     * the item click listener both index this same list, so a grid position always picks the
     * member shown in that cell.
     */
    private List<Map<String, String>> menbersList;
    private Map<String, String> customerMap;
    private String customer_id;
    /**
     * Id of the member tapped most recently; zhuanjiaoCumstomer reads it when the dialog is
     * confirmed.
     */
    private String userid;

    private final int HEALTH_REFRESH_UI =1;

    /**
     * Created while the activity is constructed, so the Handler is bound to that thread's looper
     * and refreshMembers runs there, whichever thread delivered the reply.
     */
    private Handler reFreshUI =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshMembers();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jigou_user);
        AppManage.getAppManager().addActivity(this);
        context=this;
        initView();
    }
    private void initView(){
        left_top_button= (LinearLayout) findViewById(R.id.left_top_button);
        jigou_grid= (GridView) findViewById(R.id.jigou_grid);
        left_top_button.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // The customer to transfer; its "id" becomes customer_id, which is sent in the transfer
        // request and returned to the caller.
        customerMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("customerMap","customerMap"+customerMap);
        customer_id= MapUtil.getString(customerMap,"id");
        // The company is taken from the logged-in user's "default_company_id", not from the
        // Intent.
        jigouid=UserInfoManager.getInstance().getUserInfo().get("default_company_id");
        getGroupDetailData();
    }
    private void getGroupDetailData() {
        Map<String,String> complyMap= ObjectFactory.newHashMap();
        complyMap.put("id",jigouid);
        complyMap.put("status","0");
        Log.d("getGroupDetailData","getGroupDetailData"+complyMap+"----http://api.example/companies/members");
        request("http://api.example/companies/members",complyMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("getGroupDetailData","getGroupDetailData"+response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // The list is replaced and the grid rebuilt only when ret is 0; otherwise the grid keeps
        // its previous state.
        if(url.equals("http://api.example/companies/members")&&MapUtil.getInt(responseMap, "ret") == 0){
            menbersList=MapUtil.getList(responseMap,"data");
            // drop the current user from the list
            for (int i=0;i<menbersList.size();i++){
                // After a removal, i-- makes the loop check the element that shifted into index i.
                // For example, if entries 2 and 3 are both the current user, removing 2 moves the
                // old 3 to index 2, and i-- followed by i++ checks index 2 again.
                if(MapUtil.getString(menbersList.get(i),"id").equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
                    menbersList.remove(i);
                    i--;
                }
            }
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
        // This is a separate check rather than an else, and it matches only the transfer URL. On a
        // non-zero ret the screen stays open.
        if(url.equals("http://api.example/customers/transfer.json")){
            Log.d("getGroupDetailData","responseMap"+responseMap);
            if(MapUtil.getInt(responseMap, "ret") == 0) {
                Intent intent = new Intent();
                intent.putExtra("customer_id", customer_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
        }
    }
    private void refreshMembers(){

        // A new adapter is built over menbersList on every refresh, so the grid shows the latest
        // filtered list.
        adapter = new GridAdapter(this, R.layout.em_grid, menbersList);
        jigou_grid.setAdapter(adapter);
        jigou_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> usermap= menbersList.get(position);
                String username = MapUtil.getString(usermap, "username");
                userid=MapUtil.getString(usermap, "id");
                // Passing true lets the user dismiss the warning by tapping outside it, which
                // cancels the transfer.
                showloginDalog("确认转交到"+username+"？","转交用户就无法恢复，请再三确认！",true);
            }
        });
    }
    public void showloginDalog(String title, String content,boolean closeable){
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(title);
        pDialog.setContentText(content);
        pDialog.setConfirmText("确认");
        pDialog.setCanceledOnTouchOutside(closeable);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // The request is sent before the dialog closes, using the userid stored by the
                // last tap.
                zhuanjiaoCumstomer();
                sDialog.dismiss();
            }
        });
        pDialog.show();
    }
    private void zhuanjiaoCumstomer(){
        Map<String,String> deleteMap= ObjectFactory.newHashMap();
        // The transfer request carries the chosen member as user_id and the customer from the
        // Intent as customer_id.
        deleteMap.put("inajax","1");
        deleteMap.put("user_id",userid);
        deleteMap.put("customer_id",customer_id);
        request("http://api.example/customers/transfer.json",deleteMap);
    }
    /**
     * Draws one grid cell per member: the avatar, the username and a role badge chosen from
     * role_id.
     */
    private class GridAdapter extends ArrayAdapter<Map<String, String>> {

        private int res;
        public boolean isInDeleteMode;
        private List<Map<String, String>> objects;

        public GridAdapter(Context context, int textViewResourceId, List<Map<String, String>> objects) {
            super(context, textViewResourceId, objects);
            this.objects=objects;
            res = textViewResourceId;
            isInDeleteMode = false;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates through the outer activity's context. A view is built only when there
                // is nothing to recycle, and its child views are cached in the tag.
                convertView = LayoutInflater.from(context).inflate(res, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.role_icon=(ImageView) convertView.findViewById(R.id.role_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> memberMap =objects.get(position);
            String name = MapUtil.getString(memberMap, "username");
            String avatar = MapUtil.getString(memberMap, "avatar");
            String role_id = MapUtil.getString(memberMap, "role_id");
            // Recycled cells keep the previous row's badge, so the badge is made visible and its
            // background cleared first. For example, a cell that was hidden for role 9 and is
            // reused for role 7 must show the teach icon again.
            holder.role_icon.setVisibility(View.VISIBLE);
            holder.role_icon.setBackgroundResource(0);
            // Roles 6, 7, 8 and 10 each get their own icon, role 9 hides the badge, and any other
            // value leaves an empty visible badge.
            if ("7".equals(role_id)){
                holder.role_icon.setBackgroundResource(R.mipmap.teach);
            }
            if ("6".equals(role_id)){
                holder.role_icon.setBackgroundResource(R.mipmap.manage);
            }
            if ("8".equals(role_id)){
                holder.role_icon.setBackgroundResource(R.mipmap.blk);
            }
            if ("10".equals(role_id)){
                holder.role_icon.setBackgroundResource(R.mipmap.hezuoshang_image);
            }
            if ("9".equals(role_id)){
                holder.role_icon.setVisibility(View.GONE);
            }

            holder.textView.setText(name);
            // Passes the avatar URL from the member map to GlideUtil along with two mipmap
            // resources for the cell's image.
            GlideUtil.loadImageViewLoding(context, avatar,holder.imageView,R.mipmap.loadingbefor, R.mipmap.head_pic );
            return convertView;
        }

        @Override
        public int getCount() {

            // Counts the list given to the constructor, which is the same menbersList the click
            // listener reads.
            return super.getCount();
        }
    }

    /**
     * Holds a cell's three child views so that recycled cells skip findViewById.
     */
    private static class ViewHolder {
        ImageView imageView;
        ImageView role_icon;
        TextView textView;
    }


}
