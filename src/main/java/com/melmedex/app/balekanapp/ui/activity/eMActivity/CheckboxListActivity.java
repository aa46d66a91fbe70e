/*
 * Lets the user pick chat groups from a checkbox list and send one text message to all of them.
 * Groups are read from the local database on a background thread; if none are stored, the user
 * info endpoint is called, and its Company list is saved to the database and then shown. Row
 * clicks and the select-all button keep the per-position flags in CheckboxListAdapter.isSelected
 * in step with listStr, the list of chosen groupid values. The send button opens an input dialog
 * whose button posts the message to the send endpoint, and the activity finishes when that request
 * returns.
 */
package com.melmedex.app.balekanapp.ui.activity.eMActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.CheckboxListAdapter;
import com.melmedex.app.balekanapp.ui.view.dialog.QunfaChatDialog;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckboxListActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private MyDataBase myDataBase;//数据库操作类
    /**
     * Holds the groupid of each checked row; it stays null until the list is first shown, and the
     * send button treats null the same as an empty selection.
     */
    ArrayList<String> listStr = null;
    private ListView listveiw;
    private LinearLayout left_top_button;
    private List<Map<String, String>> GroupDataList;
    private CheckboxListAdapter checkboxListAdapter;
    private final int HEALTH_REFRESH_UI = 1;
    private Button qunfabtn,allselect;
    private QunfaChatDialog qunfaChatDialog;//消息输入dialog
    private TextView num_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkbox_list);
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        context=this;
        initView();

    }
    private void initView() {
        GroupDataList=ObjectFactory.newArrayList();
        left_top_button=(LinearLayout) findViewById(R.id.left_top_button);
        num_text=(TextView)findViewById(R.id.num_text);
        listveiw=(ListView) findViewById(R.id.listveiw);
        allselect=(Button)findViewById(R.id.allselect);
        qunfabtn=(Button)findViewById(R.id.qunfabtn);
        left_top_button.setOnClickListener(this);
        allselect.setOnClickListener(this);
        qunfabtn.setOnClickListener(this);
        getData();
    }
    private void getData() {
        getDataForWhere();
    }
    private void getDataForWhere(){
        //获取本地数据库消息
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The database read runs off the main thread; its result is only inspected in
                // onPostExecute, which runs on the main thread.
                GroupDataList = myDataBase.getStudyList();
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.d("houtaitimecompany", "houtaitimecompany333"+String.valueOf(GroupDataList));
                if (GroupDataList != null && GroupDataList.size() > 0) {
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                } else {
                    // A missing or empty local list falls back to the network, so the server is
                    // queried only when the database holds no groups.
                    userInfo();
                }
            }
        }.execute();
    }
    private void userInfo(){
        Map<String,String> userinfoMap= ObjectFactory.newHashMap();
        request("http://appdev.host.example/users/info.json",userinfoMap);
    }
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // The body is parsed before the URL checks, so both branches work on the same map.
        Map<String, Object> responseMap= JSON.parseObject(response,Map.class);
        if(url.equals("http://appdev.host.example/users/info.json")){
            Log.v("response", "response" + response);
            if(MapUtil.getInt(responseMap,"ret")==0){
                // On ret 0 the current date is saved under Companytime and the Company list is
                // written to the database before it is shown, so later openings can take the local
                // path.
                String currentDay = TimeUtils.getYearDate();
                MyPreference.setStringSharedPreference(context, "Companytime", currentDay);
                GroupDataList =MapUtil.getList(responseMap, "Company");
                myDataBase.setUserStudyList(GroupDataList);
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            }else{
                // A non-zero ret only hides the loading indicator; no list is shown.
                hideLoading();
            }

        }
        // Any response from the send endpoint closes the activity, whatever its ret value.
        if(url.equals("http://appdev.host.example/easemob/sendMsg.json")){
            Log.d("EASEMOBSENDMSGURL", "EASEMOBSENDMSGURL" + responseMap);
            finish();
        }
    }
    private void refreshHealthFile() {
        if (GroupDataList != null && GroupDataList.size() > 0) {
            checkboxListAdapter=new CheckboxListAdapter(context,GroupDataList);
            listveiw.setAdapter(checkboxListAdapter);
            // A new listStr is created each time the list is rebuilt, so selections collected for
            // an earlier adapter are dropped.
            listStr = new ArrayList<>();
            listveiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ViewHolder is taken from the row's view tag, so the toggle acts on the
                    // checkbox the adapter bound to this row.
                    CheckboxListAdapter.ViewHolder holder = (CheckboxListAdapter.ViewHolder) view.getTag();
                    holder.checkbox.toggle();//改变状态
                    // 将CheckBox的选中状况记录下来
                    CheckboxListAdapter.isSelected.put(position, holder.checkbox.isChecked());
                    Log.d("isCheckedisChecked", "GroupDataList==="+holder.checkbox.isChecked());
                    // 调整选定条目
                    if (holder.checkbox.isChecked()== true) {
                        // Checking adds the row's groupid and unchecking removes one matching
                        // entry; checking rows 0 and 2 and then unchecking row 0 leaves one id,
                        // and the label shows a count of 1.
                        listStr.add(MapUtil.getString(GroupDataList.get(position),"groupid"));
                    } else {
                        listStr.remove(MapUtil.getString(GroupDataList.get(position),"groupid"));
                    }
                    Log.d("listStr", "listStr===" + listStr);
                    num_text.setText("已选中" + listStr.size() + "项");
                }
            });
        }
    }

    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button:
                finish();
                break;
            case R.id.allselect://全选
                // Select-all does nothing until an adapter exists, that is, until a non-empty
                // group list has been shown.
                if (checkboxListAdapter == null) {
                    break;
                }
                // Select-all rebuilds listStr from scratch, so ids already added by clicks are not
                // duplicated; with 5 rows it holds 5 ids and the label shows 5.
                listStr =new ArrayList<>();
                for (int i = 0; i < GroupDataList.size(); i++) {
                    // 全选
                    CheckboxListAdapter.isSelected.put(i, true);
                    listStr.add(MapUtil.getString(GroupDataList.get(i),"groupid"));
                }
                checkboxListAdapter.notifyDataSetChanged();
                Log.d("listStr", "listStr===" + listStr);
                num_text.setText("已选中" +listStr.size()+"项");
                break;
            case R.id.qunfabtn:
                // The dialog opens only when at least one group is chosen; otherwise a toast asks
                // for a selection.
                if (listStr!=null&&listStr.size()>0){
                    showDialog();
                }else{
                    Toast("请至少选择一个机构群发消息！");
                }
                break;
        }
    }
    private void showDialog() {
        qunfaChatDialog=new QunfaChatDialog(context);
        // The dialog's cancel-button listener is what sends: it reads the typed text, posts it and
        // then dismisses the dialog.
        qunfaChatDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputdata = qunfaChatDialog.getSendDetail();
                Log.d("inputdata", "inputdata" + inputdata);
                qunsendMsg(inputdata);
                qunfaChatDialog.dismiss();
            }
        });
    }
    private void qunsendMsg(String inputData){
        Map<String,String> sendMsgMap= ObjectFactory.newHashMap();
        sendMsgMap.put("msgtype","chatgroups");
        sendMsgMap.put("msg[type]","txt");
        sendMsgMap.put("from", UserInfoManager.getInstance().getUserInfo().get("id"));
        // Each chosen id becomes an indexed receivers field, so ids ["a","b"] give receivers[0]=a
        // and receivers[1]=b, sent alongside the sender's user id and the text in msg[msg].
        for (int i = 0; i < listStr.size(); i++) {
            sendMsgMap.put("receivers["+i+"]", listStr.get(i).toString());
        }
        sendMsgMap.put("msg[msg]", inputData);
        request("http://appdev.host.example/easemob/sendMsg.json",sendMsgMap);
    }
}
