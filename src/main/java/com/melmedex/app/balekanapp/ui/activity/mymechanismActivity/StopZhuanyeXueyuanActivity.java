/*
 * Shows an institution's paused members and lets the user give a chosen member a new mobile
 * number. The institution id comes from the launching intent and is used to fetch members with
 * status "-1"; onSuccess stores the list and posts to the handler, which builds or updates the
 * adapter. Tapping a row records that member's id in userid and opens a confirm dialog; confirming
 * swaps the list layout for the phone-entry layout. The confirm button checks the number and then
 * calls the setMemberMobile URL. A ret of 0 on that reply brings back the list and fetches it
 * again.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter.StopMenbersAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * item子项目是 StopMenbersAdapter
 */
public class StopZhuanyeXueyuanActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout left_top_button;
    private Button sure_this_phone_btn;
    private ListView stop_list;
    private RelativeLayout stopmenbers_list_layout,phone_stop_layout;
    private TextView at_member_title;
    private StopMenbersAdapter stopMenbersAdapter;
    private List<Map<String,String>>stopmenbersList;
    private EditText stop_phone_edit;
    private  String jigouid;
    private  String userid;
    private String stopUrl;
    /**
     * The only message code the handler reacts to; any other what value is ignored.
     */
    private final int HEALTH_REFRESH_UI = 1;
    private Handler reFreshUI;
    //该对象必须在ui线程中创建
    {
        // The no-argument Handler binds to the Looper of the thread running the constructor,
        // because the instance initializer runs during construction.
        reFreshUI = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                    case HEALTH_REFRESH_UI:
                        refreshMembers();    //执行在ui线程中的函数；
                        break;
                }
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_zhuanye_xueyuan);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        stop_list = (ListView) findViewById(R.id.stop_list);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        stopmenbers_list_layout = (RelativeLayout) findViewById(R.id.stopmenbers_list_layout);
        phone_stop_layout = (RelativeLayout) findViewById(R.id.phone_stop_layout);
        stop_phone_edit = (EditText) findViewById(R.id.stop_phone_edit);
        sure_this_phone_btn = (Button) findViewById(R.id.sure_this_phone_btn);
        at_member_title = (TextView) findViewById(R.id.at_member_title);

        stopmenbers_list_layout.setVisibility(View.VISIBLE);
        phone_stop_layout.setVisibility(View.GONE);
        at_member_title.setText("本机构暂停专员");
        left_top_button.setOnClickListener(this);
        sure_this_phone_btn.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // The map from the intent is cast without a check; its "id" entry becomes jigouid, which
        // the list request and the setMemberMobile URL both use.
        Map<String,String> datamap = (Map)IntentUtil.getData(getIntent());
        jigouid  = MapUtil.getString(datamap,"id");
        getGroupDetailData();
    }
    /**获取机构详细的数据的接口*/
    private void getGroupDetailData() {
        Map<String, String> complyMap = ObjectFactory.newHashMap();
        complyMap.put("id", jigouid);
        // The institution id and a status filter of "-1" are sent together as the request
        // parameters.
        complyMap.put("status","-1");
        Log.d("getGroupDetailData", "getGroupDetailData" + complyMap + "----" + "http://api.app.example/companies/members");
        request("http://api.app.example/companies/members", complyMap);
    }
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Replies are told apart only by comparing the request URL, so each branch handles the
        // reply to its own request.
        if(url.equals("http://api.app.example/companies/members")){
            Log.d("StopZhuanyeXueyuan", "StopZhuanyeXueyuanActivity==" + response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int ret = MapUtil.getInt(responseMap, "ret");
            // A non-zero ret is ignored, so the list and screen keep their previous contents.
            if (ret == 0) {
                stopmenbersList = MapUtil.getList(responseMap, "data");
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI); //执行在ui线程中的函数
            }
        }
        // stopUrl stays null until a number is first submitted; url.equals(null) is false, so this
        // branch cannot match before then.
        if(url.equals(stopUrl)){
            Log.d("stopUrlstopUrlstopUrl", "stopUrl==" + response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int ret = MapUtil.getInt(responseMap, "ret");
            if (ret == 0) {
                stopmenbers_list_layout.setVisibility(View.VISIBLE);
                phone_stop_layout.setVisibility(View.GONE);
                at_member_title.setText("本机构暂停专员");
                // Fetching again lets the list reflect the member whose number was just set.
                getGroupDetailData();
            }
        }
    }

    //刷新暂停专员的列表
    private void refreshMembers() {
        // The adapter is created once, on the first non-empty list; later replies go through
        // notifadata even when the new list is empty or null. If the first reply is empty, no
        // adapter is set and the list stays blank.
        if(stopMenbersAdapter!=null){
            stopMenbersAdapter.notifadata(stopmenbersList);
        }else if(stopmenbersList!=null&&stopmenbersList.size()>0){
            stopMenbersAdapter = new StopMenbersAdapter(context, stopmenbersList);
            stop_list.setAdapter(stopMenbersAdapter);
            stop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The stopmenbersList field is read when the row is clicked, so a later fetch
                    // that replaces the list is seen here.
                    Map<String,String>usermap = stopmenbersList.get(position);
                   // userid keeps the last clicked member until another row is tapped;
                   // jihuoStopMenbers reads it when building the URL.
                   userid =  MapUtil.getString(usermap,"id");
                    showloginDalog("是否激活暂停专员(" + MapUtil.getString(usermap, "username") +
                            ")?", "激活", "重新输入手机号码继承暂停专员服务",  MapUtil.getString(usermap,"id"), true);
                }
            });
        }


    }
    //显示激活暂停专员对话框
    public void showloginDalog(String titleText,String button,String contentText,String memberid,boolean flag){
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(titleText);
        pDialog.setContentText(contentText);
        pDialog.setConfirmText(button);
        // With flag true, a tap outside closes the dialog; the layout then stays on the list.
        pDialog.setCanceledOnTouchOutside(flag);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Confirming only switches the view to phone entry; no request is sent until the
                // number is submitted.
                sDialog.dismiss();
                stopmenbers_list_layout.setVisibility(View.GONE);
                phone_stop_layout.setVisibility(View.VISIBLE);
                at_member_title.setText("本机构暂停专员");
            }
        });
        pDialog.show();
    }

    private void jihuoStopMenbers() {
        Map<String,String>jihuomap = ObjectFactory.newHashMap();
        jihuomap.put("mobile",stop_phone_edit.getText().toString());
        // For example, jigouid "12" and userid "7" give .../setMemberMobile/12/7.json; the new
        // number travels in the "mobile" parameter.
        stopUrl  = "http://api.app.example/companies/setMemberMobile/"+jigouid+"/"+userid+".json";
        request(stopUrl,jihuomap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_top_button:
                finish();
                break;
            case R.id.sure_this_phone_btn:
                // An invalid number shows a toast and sends nothing; only a number that passes the
                // check reaches the request.
                if(!Utils.isMobile(stop_phone_edit.getText().toString())){
                    Toast("请输入合法手机号码！");
                }else{
                    jihuoStopMenbers();
                }
                break;
        }
    }
}
