/*
 * Last step of adding a client. It takes the client fields and illness records gathered on earlier
 * screens, asks for a no-service reminder interval and up to three reminder dates, and then
 * submits them as a chain of requests. go_next calls updateUserDetail, which posts the client.
 * onSuccessLoad handles that reply by storing the client locally and calling updateBill with the
 * new id, which posts each illness record and then calls updateTask to post the schedule. The
 * schedule reply ends the chain: it hides loading, broadcasts and closes the screen. The maps read
 * in getData are shared by these steps and are edited in place.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class AddVisitreminderActivity extends BaseActivity implements View.OnClickListener {

    private EditText remind_intervaltime;
    private CheckBox checkone, checktwo, checkthree;
    private TextView onetixintime, twotixintime, threetixintime, task_detail;
    private LinearLayout left_top_button;
    private Context context;
    private Button go_next, go_first;
    /**
     * Reminder dates picked up by updateTask; timeall joins the checked ones and is reset each
     * time the schedule is built.
     */
    private String time1 = "", time2 = "", time3 = "", timeall = "";
    private MyDataBase myDataBase;
    /**
     * Illness records handed in by the previous screen; each is a form map that gets the new
     * customer id before it is posted.
     */
    private List<Map<String,String>> beillListData;
    /**
     * Client form fields with data[Customer][...] keys; posted as they are plus the reminder
     * interval, and handed back to the previous screen on return.
     */
    private Map<String,String> clientDetailMap;
    private String customerid;
    private Map<String,Object> allClientMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visitreminder);
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        context = this;
        initView();
    }

    private void initView() {
        remind_intervaltime = (EditText) findViewById(R.id.remind_intervaltime);
        checkone = (CheckBox) findViewById(R.id.checkone);
        checktwo = (CheckBox) findViewById(R.id.checktwo);
        checkthree = (CheckBox) findViewById(R.id.checkthree);
        go_next = (Button) findViewById(R.id.go_next);
        go_first = (Button) findViewById(R.id.go_first);
        onetixintime = (TextView) findViewById(R.id.onetixintime);
        twotixintime = (TextView) findViewById(R.id.twotixintime);
        threetixintime = (TextView) findViewById(R.id.threetixintime);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);

        // The three reminder labels come from TimeUtils.getHowDayForNowDay with 3, 7 and 15; their
        // text is what updateTask sends, so these arguments decide the posted dates.
        onetixintime.setText(TimeUtils.getHowDayForNowDay(3));
        twotixintime.setText(TimeUtils.getHowDayForNowDay(7));
        threetixintime.setText(TimeUtils.getHowDayForNowDay(15));

        task_detail = (TextView) findViewById(R.id.task_detail);
        left_top_button.setOnClickListener(this);
        go_next.setOnClickListener(this);
        go_first.setOnClickListener(this);
        // Runs after all views are bound; getData only stores maps and touches no view.
        getData();
    }

    private void getData() {
        allClientMap= (Map<String, Object>) IntentUtil.getData(getIntent());
        Log.d("allClientMap","allClientMap"+allClientMap);
        // Both maps come from one intent payload under the keys clientDetailMap and
        // customerIllnessRecordMap, and the later steps expect both to be present.
        clientDetailMap=MapUtil.getMap(allClientMap,"clientDetailMap");
        beillListData=MapUtil.getList(allClientMap,"customerIllnessRecordMap");
    }

    private void updateUserDetail() {
      // The loading view stays up across the whole request chain and is hidden only on an error
      // reply or when the schedule reply arrives.
      showLoading();
        // The interval is written into the shared client map itself, so it is still there if the
        // user goes back to the previous screen.
        clientDetailMap.put("data[Customer][remind_interval]", remind_intervaltime.getText().toString());
        requestLoad("http://appdev.example/customers/add.json", clientDetailMap);
    }

    @Override
    public void onSuccessLoad(String url, String allResult) {
        super.onSuccessLoad(url, allResult);
        // Each reply is parsed as a generic map; the url tells which step of the chain answered,
        // and ret 0 means success.
        Map<String, Object> custedersdetailMap = JSON.parseObject(allResult, Map.class);
        if (url.equals("http://appdev.example/customers/add.json")) {
            if (MapUtil.getInt(custedersdetailMap, "ret") == 0) {
                Log.d("CUSTOMERS_ADDURL", "CUSTOMERS_ADDURL" + custedersdetailMap);
                // The new customer sits under data.Customer; blank remark and favorite plus
                // current time stamps are added so the saved local row has these columns filled.
                Map<String, String> optionsMap = MapUtil.getMap(custedersdetailMap, "data");
                Map<String, String> customermap = MapUtil.getMap(optionsMap, "Customer");
                customermap.put("remark","");
                customermap.put("favorite","");
                customermap.put("updated",TimeUtils.getCurTimeString());
                customermap.put("lastconnect",TimeUtils.getCurTimeString());
                customermap.put("created",TimeUtils.getCurTimeString());
                myDataBase.setItemcustomerListSql(customermap);
                // The server-assigned id read here links the illness records and the schedule to
                // this customer.
                customerid = MapUtil.getString(customermap, "id");
                updateBill(customerid);
            } else {
                hideLoading();
                Toast(MapUtil.getString(custedersdetailMap, "msg"));
            }
        } else if (url.equals("http://appdev.example/customer_illness_records/add.json")) {

            // A successful illness-record reply only logs; the schedule request was already sent
            // by updateBill in the same pass.
            if (MapUtil.getInt(custedersdetailMap, "ret") == 0) {
                Log.d("beillListData","33333333333333=="+custedersdetailMap);

            }else{
                // A failed illness record hides loading and shows the server message, but the
                // schedule reply can still close the screen afterwards.
                hideLoading();
                Toast(MapUtil.getString(custedersdetailMap, "msg"));
            }
        }else if(url.equals("http://appdev.example/schedules/add.json")){
            Log.d("custedersdetailMap","333333333333=="+custedersdetailMap);
            MapUtil.getMap(custedersdetailMap,"data");

            // Whatever ret is, this reply hides loading, sends the broadcast and closes the
            // screen; a nonzero ret only adds a toast with the server message.
            hideLoading();
            if (MapUtil.getInt(custedersdetailMap, "ret") != 0) {
                Toast(MapUtil.getString(custedersdetailMap, "msg"));
            }
            sendHomeBordercast();
            finish();
        }
    }

    private void updateBill(String id) {
        // Before posting, a summary row is written locally with the current time, the customer id
        // and a name made from a fixed label plus the first record's name, so beillListData needs
        // at least one entry here.
        Map<String,String> customer_illness_record=ObjectFactory.newHashMap();
        customer_illness_record.put("begintime", TimeUtils.getCurTimeString());
        customer_illness_record.put("data_id", id);
        customer_illness_record.put("name","患病记录："+MapUtil.getString(beillListData.get(0),"data[CustomerIllnessRecord][name]"));
        myDataBase.setlasttaskmapSql(customer_illness_record);
        // Each record map gets customer_id set in place and is posted as its own request;
        // updateTask runs right after without waiting for these replies.
        for(int i=0;i<beillListData.size();i++){
            beillListData.get(i).put("data[CustomerIllnessRecord][customer_id]",id);
            requestLoad("http://appdev.example/customer_illness_records/add.json",beillListData.get(i));
        }
        updateTask(id);
    }

    private void updateTask(String taskid) {
        Map<String, String> taskMap = ObjectFactory.newHashMap();
        // Creator is the logged-in user's id from UserInfoManager.
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        taskMap.put("data[Schedule][name]", task_detail.getText().toString());
        taskMap.put("data[Schedule][creator]", userid);
        taskMap.put("data[Schedule][data_id]", taskid);
        // model Customer together with data_id ties the schedule to the new customer; alarmable 1,
        // complete 0 and cate_id 2 are sent as fixed values.
        taskMap.put("data[Schedule][model]", "Customer");
        taskMap.put("data[Schedule][alarmable]", "1");
        taskMap.put("data[Schedule][complete]", "0");
        taskMap.put("inajax", "1");
        taskMap.put("data[Schedule][cate_id]", "2");
        // Reset so a second submit does not append to the dates joined by an earlier one.
        timeall = "";
        if(checkone.isChecked()){
            time1=onetixintime.getText().toString();
            timeall=time1;
        }
        if(checktwo.isChecked()){
            time2=twotixintime.getText().toString();
            // Checked dates are joined in order with CRLF; with boxes one and three checked,
            // timeall is the first label, CRLF, then the third label, and with none checked it
            // stays empty.
            if(Utils.isEmpty(timeall)){
                timeall=time2;
            }else{
                timeall=timeall+"\r\n"+time2;
            }
        }
        if(checkthree.isChecked()){
            time3=threetixintime.getText().toString();
            if(Utils.isEmpty(timeall)){
                timeall=time3;
            }else{
                timeall=timeall+"\r\n"+time3;
            }
        }
        // All chosen dates go in the single begintime field rather than one schedule per date.
        taskMap.put("data[Schedule][begintime]", timeall);
        Log.d("taskMap","taskMap"+taskMap);
        requestLoad("http://appdev.example/schedules/add.json", taskMap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_button:
                // Back returns to the illness screen with the client map so its fields can be
                // shown again, then finish closes this screen.
                IntentUtil.startActivity(context, AddCustemorBeillActivity.class,clientDetailMap);
                finish();
                break;
            case R.id.go_next:
                // Only the interval is checked before submitting; every other field is sent as it
                // stands.
                if (Utils.isEmpty(remind_intervaltime.getText().toString())) {
                    Toast("请输入无服务提醒期限！");
                } else {
                    updateUserDetail();
                }
                break;
            case R.id.go_first:
                // go_first behaves the same as the back button.
                IntentUtil.startActivity(context, AddCustemorBeillActivity.class,clientDetailMap);
                finish();
                break;
        }
    }


    public void sendHomeBordercast() {
        Intent intent = new Intent();
        // Sent once the schedule reply arrives, just before this screen closes; receivers
        // registered for this exact action string are notified of the finished add.
        intent.setAction("com.myClientActivity.AddMyClientActivity。AddMyClientActivity.delete");
        sendBroadcast(intent);
    }
}
