/*
 * Collects up to three chronic-illness entries for a new client after AddClientDetailActivity,
 * then passes them to AddVisitreminderActivity. Each entry is a block of views (userdetail_layout,
 * userdetail_layout_1 and userdetail_layout_2, called slots 1 to 3 below). Each block has a
 * disease row that opens JiBingInputActivity and a date row that opens the one shared date picker.
 * onActivityResult stores each slot's returned strings in that slot's own str fields and shows the
 * matching detail rows, and the picker callback reads isshowtime to know which slot's date to set.
 * On go_next, submitBillDetail turns each visible slot into a form-style map in beillListData,
 * which is sent on with the client map from the launching intent.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Desc: 新增用户（慢性病）
 */
public class AddCustemorBeillActivity extends BaseActivity implements View.OnClickListener{
    private Context context;

    /**
     * Slot 1's disease row and date row. Slots 2 and 3 use the _1 and _2 suffixes for these views
     * and for their delete buttons.
     */
    private RelativeLayout sjibing_select_layout, zhenduan_select_layout;

    private LinearLayout left_top_button;
    private TextView sjibing_text, zhenduan_text;

    private RelativeLayout delete_layout;

    private Button go_first, go_next;

    private LinearLayout userdetail_layout;
    private RelativeLayout add_beill_layout;

    private String customerid;

    /**
     * Up to four label/value detail rows under slot 1's disease row, filled by onActivityResult.
     * Slots 2 and 3 use the _2 and _3 suffixes for these rows, one step off from the _1 and _2
     * suffixes on their disease and date views.
     */
    private RelativeLayout str1_layout, str2_layout, str3_layout, str4_layout;
    private TextView str1_text, str2_text, str3_text, str4_text;
    private TextView str1_name, str2_name, str3_name, str4_name;

    private LinearLayout userdetail_layout_1;

    private RelativeLayout sjibing_select_layout_1, zhenduan_select_layout_1;
    private TextView sjibing_text_1, zhenduan_text_1;

    private RelativeLayout delete_layout_1;

    private RelativeLayout str1_layout_2, str2_layout_2, str3_layout_2, str4_layout_2;
    private TextView str1_text_2, str2_text_2, str3_text_2, str4_text_2;
    private TextView str1_name_2, str2_name_2, str3_name_2, str4_name_2;

    private LinearLayout userdetail_layout_2;

    private RelativeLayout sjibing_select_layout_2, zhenduan_select_layout_2;
    private TextView sjibing_text_2, zhenduan_text_2;

    private RelativeLayout delete_layout_2;

    private RelativeLayout str1_layout_3, str2_layout_3, str3_layout_3, str4_layout_3;
    private TextView str1_text_3, str2_text_3, str3_text_3, str4_text_3;
    private TextView str1_name_3, str2_name_3, str3_name_3, str4_name_3;

    /**
     * Extras str1 to str9 returned from JiBingInputActivity: no suffix for slot 1, _2 for slot 2
     * and _3 for slot 3. str1 is the disease name, and the meaning of the rest depends on that
     * name (see onActivityResult). They start as empty strings, so reading them before any result
     * gives "" rather than null.
     */
    private String str1 = "", str2= "", str3= "", str4= "", str5= "", str6= "", str7= "", str8= "", str9= "";
    private String str1_2 = "", str2_2= "", str3_2= "", str4_2= "", str5_2= "", str6_2= "", str7_2= "", str8_2= "", str9_2= "";
    private String str1_3 = "", str2_3= "", str3_3= "", str4_3= "", str5_3= "", str6_3= "", str7_3= "", str8_3= "", str9_3= "";

    /**
     * One picker instance is shared by all three date rows; isshowtime (1, 2 or 3) is set just
     * before show() so the callback knows which row to write.
     */
    TimePickerView pvTime;

    //1/2/3----时间选择器对应的诊断时间输入项
    private int isshowtime;
    /**
     * Today's date, captured once in initTimePicker and used only to prefill the three date rows.
     */
    int mYear,mMonth,mDay;
    int nowyeear;
    /**
     * Illness-record maps built on go_next, one per visible slot in slot order. The list is
     * cleared at the start of every go_next, so it never holds records from an earlier tap when
     * the next screen starts.
     */
    private List<Map<String,String>> beillListData;
    /**
     * Client data received from the launching intent and forwarded to the next screen under the
     * key "clientDetailMap".
     */
    private Map<String,String> clientDetailMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the findViewById calls there would
        // otherwise find no views.
        setContentView(R.layout.activity_add_custemor_beill);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    /**
     * Looks up every view, sends all clicks to onClick, then prepares the picker and the intent
     * data. initTimePicker has to run after the zhenduan text views are found, because it writes
     * today's date into them.
     */
    private void initView(){
        sjibing_select_layout = (RelativeLayout)this.findViewById(R.id.sjibing_select_layout);
        zhenduan_select_layout = (RelativeLayout)this.findViewById(R.id.zhenduan_select_layout);

        left_top_button = (LinearLayout) this.findViewById(R.id.left_top_button);
        sjibing_text = (TextView)this.findViewById(R.id.sjibing_text);
        zhenduan_text = (TextView)this.findViewById(R.id.zhenduan_text);
        delete_layout = (RelativeLayout)this.findViewById(R.id.delete_layout);
        go_first = (Button)this.findViewById(R.id.go_first);
        go_next = (Button)this.findViewById(R.id.go_next);
        userdetail_layout = (LinearLayout)this.findViewById(R.id.userdetail_layout);
        add_beill_layout = (RelativeLayout)this.findViewById(R.id.add_beill_layout);

        str1_layout = (RelativeLayout)this.findViewById(R.id.str1_layout);
        str2_layout = (RelativeLayout)this.findViewById(R.id.str2_layout);
        str3_layout = (RelativeLayout)this.findViewById(R.id.str3_layout);
        str4_layout = (RelativeLayout)this.findViewById(R.id.str4_layout);

        str1_text = (TextView)this.findViewById(R.id.str1_text);
        str2_text = (TextView)this.findViewById(R.id.str2_text);
        str3_text = (TextView)this.findViewById(R.id.str3_text);
        str4_text = (TextView)this.findViewById(R.id.str4_text);

        str1_name = (TextView)this.findViewById(R.id.str1_name);
        str2_name = (TextView)this.findViewById(R.id.str2_name);
        str3_name = (TextView)this.findViewById(R.id.str3_name);
        str4_name = (TextView)this.findViewById(R.id.str4_name);

        userdetail_layout_1 = (LinearLayout)this.findViewById(R.id.userdetail_layout_1);

        sjibing_select_layout_1 = (RelativeLayout)this.findViewById(R.id.sjibing_select_layout_1);
        sjibing_text_1 = (TextView)this.findViewById(R.id.sjibing_text_1);
        zhenduan_select_layout_1 = (RelativeLayout)this.findViewById(R.id.zhenduan_select_layout_1);
        zhenduan_text_1 = (TextView)this.findViewById(R.id.zhenduan_text_1);
        delete_layout_1 = (RelativeLayout)this.findViewById(R.id.delete_layout_1);

        str1_layout_2 = (RelativeLayout)this.findViewById(R.id.str1_layout_2);
        str2_layout_2 = (RelativeLayout)this.findViewById(R.id.str2_layout_2);
        str3_layout_2 = (RelativeLayout)this.findViewById(R.id.str3_layout_2);
        str4_layout_2 = (RelativeLayout)this.findViewById(R.id.str4_layout_2);

        str1_text_2 = (TextView)this.findViewById(R.id.str1_text_2);
        str2_text_2 = (TextView)this.findViewById(R.id.str2_text_2);
        str3_text_2 = (TextView)this.findViewById(R.id.str3_text_2);
        str4_text_2 = (TextView)this.findViewById(R.id.str4_text_2);
        str1_name_2 = (TextView)this.findViewById(R.id.str1_name_2);
        str2_name_2 = (TextView)this.findViewById(R.id.str2_name_2);
        str3_name_2 = (TextView)this.findViewById(R.id.str3_name_2);
        str4_name_2 = (TextView)this.findViewById(R.id.str4_name_2);

        userdetail_layout_2 = (LinearLayout)this.findViewById(R.id.userdetail_layout_2);

        sjibing_select_layout_2 = (RelativeLayout)this.findViewById(R.id.sjibing_select_layout_2);
        sjibing_text_2 = (TextView)this.findViewById(R.id.sjibing_text_2);
        zhenduan_select_layout_2 = (RelativeLayout)this.findViewById(R.id.zhenduan_select_layout_2);
        zhenduan_text_2 = (TextView)this.findViewById(R.id.zhenduan_text_2);
        delete_layout_2 = (RelativeLayout)this.findViewById(R.id.delete_layout_2);

        str1_layout_3 = (RelativeLayout)this.findViewById(R.id.str1_layout_3);
        str2_layout_3 = (RelativeLayout)this.findViewById(R.id.str2_layout_3);
        str3_layout_3 = (RelativeLayout)this.findViewById(R.id.str3_layout_3);
        str4_layout_3 = (RelativeLayout)this.findViewById(R.id.str4_layout_3);

        str1_text_3 = (TextView)this.findViewById(R.id.str1_text_3);
        str2_text_3 = (TextView)this.findViewById(R.id.str2_text_3);
        str3_text_3 = (TextView)this.findViewById(R.id.str3_text_3);
        str4_text_3 = (TextView)this.findViewById(R.id.str4_text_3);
        str1_name_3 = (TextView)this.findViewById(R.id.str1_name_3);
        str2_name_3 = (TextView)this.findViewById(R.id.str2_name_3);
        str3_name_3 = (TextView)this.findViewById(R.id.str3_name_3);
        str4_name_3 = (TextView)this.findViewById(R.id.str4_name_3);

        // The detail rows get no listener. Only the disease, date, delete, add and navigation
        // views react to taps.
        sjibing_select_layout.setOnClickListener(this);
        zhenduan_select_layout.setOnClickListener(this);
        delete_layout.setOnClickListener(this);

        sjibing_select_layout_1.setOnClickListener(this);
        zhenduan_select_layout_1.setOnClickListener(this);
        delete_layout_1.setOnClickListener(this);

        sjibing_select_layout_2.setOnClickListener(this);
        zhenduan_select_layout_2.setOnClickListener(this);
        delete_layout_2.setOnClickListener(this);

        add_beill_layout.setOnClickListener(this);
        go_first.setOnClickListener(this);
        go_next.setOnClickListener(this);
        left_top_button.setOnClickListener(this);

        initTimePicker();
        getData();
    }

    /**
     * Reads the client map that the previous screen put into the launching intent through
     * IntentUtil; the unchecked cast expects a Map of strings. beillListData starts empty and is
     * filled only on go_next.
     */
    private void getData(){
        clientDetailMap = (Map<String, String>) IntentUtil.getData(getIntent());
        beillListData = ObjectFactory.newArrayList();
    }

    /**
     * Handles every tap on this screen, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both back actions reopen AddClientDetailActivity with no data and finish this
            // screen, so the entries made here are dropped.
            case R.id.go_first:
                IntentUtil.startActivity(context, AddClientDetailActivity.class,null);
                finish();
                break;
            case R.id.left_top_button:
                IntentUtil.startActivity(context, AddClientDetailActivity.class,null);
                finish();
                break;
            // Each slot opens JiBingInputActivity with a different last argument (1, 2 or 3).
            // onActivityResult handles request codes 1, 2 and 3 by filling slots 1, 2 and 3.
            case R.id.sjibing_select_layout:
                IntentUtil.startActivityForResult(this, JiBingInputActivity.class, 1, 1);
                break;
            case R.id.sjibing_select_layout_1:
                IntentUtil.startActivityForResult(this, JiBingInputActivity.class, 1, 2);
                break;
            case R.id.sjibing_select_layout_2:
                IntentUtil.startActivityForResult(this, JiBingInputActivity.class, 1, 3);
                break;
            case R.id.zhenduan_select_layout:
                //时间选择器
                isshowtime = 1;
                pvTime.show();
                break;
            case R.id.zhenduan_select_layout_1:
                //时间选择器
                isshowtime = 2;
                pvTime.show();
                break;
            case R.id.zhenduan_select_layout_2:
                //时间选择器
                isshowtime = 3;
                pvTime.show();
                break;
            // Deleting is allowed only when isVisible is above 7, which means at least two slots
            // are shown (8, 10, 12 or 15), so one slot always stays. For example, slots 1 and 2
            // give 3+5=8, so slot 1 can be hidden, leaving 5; deleting slot 2 after that only
            // shows the toast. Hiding a slot keeps its texts and str fields, so adding it back
            // shows its old values.
            case R.id.delete_layout:
                if(isVisible()>7){
                    userdetail_layout.setVisibility(View.GONE);
                }else{
                    Toast("至少需要添加一项罹患疾病！");
                }
                break;
            case R.id.delete_layout_1:
                if(isVisible()>7){
                    userdetail_layout_1.setVisibility(View.GONE);
                }else{
                    Toast("至少需要添加一项罹患疾病！");
                }
                break;
            case R.id.delete_layout_2:
                if(isVisible()>7){
                    userdetail_layout_2.setVisibility(View.GONE);
                }else{
                    Toast("至少需要添加一项罹患疾病！");
                }

                break;
            // Shows the lowest-numbered hidden slot. The weights 3, 5 and 7 give a different sum
            // for every combination, so each sum names exactly one set. Sums 3 and 10 lack slot 2,
            // 8 lacks slot 3, and 5, 7 and 12 lack slot 1. At 15 all three are shown and only the
            // toast appears. A sum of 0 matches no branch and changes nothing.
            case R.id.add_beill_layout:
                int isvisibiliyt = isVisible();
                if(isvisibiliyt==15){
                    Toast("新增用户最低只能新增三种罹患疾病哟！");
                }
                if(isvisibiliyt==3){
                    userdetail_layout_1.setVisibility(View.VISIBLE);
                }
                if(isvisibiliyt==10){
                    userdetail_layout_1.setVisibility(View.VISIBLE);
                }
                if(isvisibiliyt==8){
                    userdetail_layout_2.setVisibility(View.VISIBLE);
                }
                if(isvisibiliyt==5){
                    userdetail_layout.setVisibility(View.VISIBLE);
                }
                if(isvisibiliyt==7){
                    userdetail_layout.setVisibility(View.VISIBLE);
                }
                if(isvisibiliyt==12){
                    userdetail_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.go_next:
                // 重新收集所有病历记录，避免重复提交
                beillListData.clear();
                // Slots are checked in the order 1, 2, 3. A slot whose disease row still shows the
                // "请选择" placeholder stops the whole step with a toast. Any maps already added stay
                // in beillListData until the next go_next clears them. Hidden slots are skipped,
                // together with the values stored for them.
                if(userdetail_layout.getVisibility()==View.VISIBLE){
                    String sjibing_textsre = sjibing_text.getText().toString();
                    String zhengduantime = zhenduan_text.getText().toString();
                    if("请选择".equals(sjibing_textsre)){
                        Toast("请选择对应的疾病！");
                        return;
                    }
                    // Passing 1 makes submitBillDetail read slot 1's unsuffixed extras; slots 2
                    // and 3 pass 2 and 3.
                    submitBillDetail(sjibing_textsre, zhengduantime, 1);
                }
                if(userdetail_layout_1.getVisibility()==View.VISIBLE){
                    String sjibing_textsre = sjibing_text_1.getText().toString();
                    String zhengduantime = zhenduan_text_1.getText().toString();
                    if("请选择".equals(sjibing_textsre)){
                        Toast("请选择对应的疾病！");
                        return;
                    }
                    submitBillDetail(sjibing_textsre, zhengduantime, 2);
                }
                if(userdetail_layout_2.getVisibility()==View.VISIBLE){
                    String sjibing_textsre = sjibing_text_2.getText().toString();
                    String zhengduantime = zhenduan_text_2.getText().toString();
                    if("请选择".equals(sjibing_textsre)){
                        Toast("请选择对应的疾病！");
                        return;
                    }
                    submitBillDetail(sjibing_textsre, zhengduantime, 3);
                }

                // The next screen gets the client map and the list of illness maps under two fixed
                // keys. finish then removes this screen from the back stack.
                Map<String,Object> allClientDetailMap = ObjectFactory.newHashMap();
                allClientDetailMap.put("clientDetailMap",clientDetailMap);
                allClientDetailMap.put("customerIllnessRecordMap",beillListData);
                IntentUtil.startActivity(this, AddVisitreminderActivity.class, allClientDetailMap);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Encodes which slots are shown as a sum of weights: 3 for slot 1, 5 for slot 2 and 7 for slot
     * 3. Every subset gives a different sum (0, 3, 5, 7, 8, 10, 12, 15), so callers compare
     * against exact values; any sum above 7 means at least two slots are shown. For example, slots
     * 2 and 3 give 5+7=12. Changing a weight means updating the constants in onClick.
     */
    private int isVisible(){
        int isvisibiliyt = 0;
        if(userdetail_layout.getVisibility()==View.VISIBLE){
            isvisibiliyt = isvisibiliyt +3;
        }
        if(userdetail_layout_1.getVisibility()==View.VISIBLE){
            isvisibiliyt = isvisibiliyt +5;
        }
        if(userdetail_layout_2.getVisibility()==View.VISIBLE){
            isvisibiliyt = isvisibiliyt +7;
        }
        return isvisibiliyt;
    }

    // 病历记录
    private void submitBillDetail(String sjibingtext,String zhenduantime,int type) {
        // Builds one record for a slot and appends it to beillListData; it sends no request
        // itself. Every record carries name, diagnosis_date, creator and inajax. The extra fields
        // depend on the disease text, so a name matching none of the three known ones gets only
        // those four.
        Map<String,String> customerIllnessRecordMap = ObjectFactory.newHashMap();
        // The logged-in user's id becomes the record's creator field.
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");

        customerIllnessRecordMap.put("data[CustomerIllnessRecord][name]",sjibingtext);
        // The date is sent exactly as the slot's date row shows it: either the prefilled text or
        // the text TimeUtils.getTime produced from the picker.
        customerIllnessRecordMap.put("data[CustomerIllnessRecord][diagnosis_date]", zhenduantime);
        customerIllnessRecordMap.put("data[CustomerIllnessRecord][creator]", userid);
        customerIllnessRecordMap.put("inajax","1");

        // type selects which slot's stored extras fill the detail fields. All three branches use
        // the same mapping: str2 to str4 for "糖尿病", str5 to str8 for "高血压", and str9 for "血脂异常".
        // str1 itself is not sent; the name field comes from the row text passed in.
        if(type==1){
            if("糖尿病".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][jichu]", str2);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][weixunhuan]", str3);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][shenjing]", str4);
            }
            if("高血压".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][fenji]", str5);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][weixian]", str6);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][baqiguan]", str7);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][bingfazheng]", str8);
            }
            if("血脂异常".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][hebing]", str9);
            }
        }

        if(type==2){
            if("糖尿病".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][jichu]", str2_2);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][weixunhuan]", str3_2);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][shenjing]", str4_2);
            }
            if("高血压".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][fenji]", str5_2);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][weixian]", str6_2);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][baqiguan]", str7_2);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][bingfazheng]", str8_2);
            }
            if("血脂异常".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][hebing]", str9_2);
            }
        }

        if(type==3){
            if("糖尿病".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][jichu]", str2_3);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][weixunhuan]", str3_3);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][shenjing]", str4_3);
            }
            if("高血压".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][fenji]", str5_3);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][weixian]", str6_3);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][baqiguan]", str7_3);
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][bingfazheng]", str8_3);
            }
            if("血脂异常".equals(sjibingtext)){
                customerIllnessRecordMap.put("data[CustomerIllnessRecord][hebing]", str9_3);
            }
        }

        beillListData.add(customerIllnessRecordMap);
    }



    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("submitBillDetail", "submitBillDetailresponse==" + responseMap);
        if (MapUtil.getInt(responseMap, "ret") == 0) {
        	Map<String, String> dataMap = MapUtil.getMap(responseMap, "data");
            IntentUtil.startActivity(this, AddVisitreminderActivity.class, dataMap);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if (resultCode == RESULT_OK) {
                    // str1 is the disease name. It goes into the disease row, and go_next compares
                    // that row's text against the placeholder.
                    str1 = data.getStringExtra("str1");
                    str2 = data.getStringExtra("str2");
                    str3 = data.getStringExtra("str3");
                    str4 = data.getStringExtra("str4");
                    str5 = data.getStringExtra("str5");
                    str6 = data.getStringExtra("str6");
                    str7 = data.getStringExtra("str7");
                    str8 = data.getStringExtra("str8");
                    str9 = data.getStringExtra("str9");
                    sjibing_text.setText(str1);
                    // All four rows are hidden first so that rows from an earlier, different
                    // disease do not remain. Each row is tied to one extra and shows only when
                    // that extra is non-empty, so rows are not packed together. For example, with
                    // "糖尿病", an empty str2 and a set str3, row 1 stays hidden and row 2 shows.
                    str1_layout.setVisibility(View.GONE);
                    str2_layout.setVisibility(View.GONE);
                    str3_layout.setVisibility(View.GONE);
                    str4_layout.setVisibility(View.GONE);
                    if("糖尿病".equals(str1)){
                        //糖尿病 : 基础症状 微循环 神经病变
                        if(!Utils.isEmpty(str2)){
                            str1_layout.setVisibility(View.VISIBLE);
                            str1_name.setText(getResources().getString(R.string.jichuzhengzhuang));
                            str1_text.setText(str2);
                        }
                        if(!Utils.isEmpty(str3)){
                            str2_layout.setVisibility(View.VISIBLE);
                            str2_name.setText(getResources().getString(R.string.weixunhuan));
                            str2_text.setText(str3);
                        }
                        if(!Utils.isEmpty(str4)){
                            str3_layout.setVisibility(View.VISIBLE);
                            str3_name.setText(getResources().getString(R.string.shenjingbianbian));
                            str3_text.setText(str4);
                        }
                    }
                    if("高血压".equals(str1)){
                        //高血压 ：高血压分级 危险因素 靶器官受损 并发症
                        if(!Utils.isEmpty(str5)){
                            str1_layout.setVisibility(View.VISIBLE);
                            str1_name.setText(getResources().getString(R.string.gaoxueyafenji));
                            str1_text.setText(str5);
                        }
                        if(!Utils.isEmpty(str6)){
                            str2_layout.setVisibility(View.VISIBLE);
                            str2_name.setText(getResources().getString(R.string.weixianyinsu));
                            str2_text.setText(str6);
                        }
                        if(!Utils.isEmpty(str7)){
                            str3_layout.setVisibility(View.VISIBLE);
                            str3_name.setText(getResources().getString(R.string.baqiguanshousun));
                            str3_text.setText(str7);
                        }
                        if(!Utils.isEmpty(str8)){
                            str4_layout.setVisibility(View.VISIBLE);
                            str4_name.setText(getResources().getString(R.string.bingfazheng));
                            str4_text.setText(str8);
                        }
                    }
                    if("血脂异常".equals(str1)){
                        //血脂异常 ：合并疾病
                        if(!Utils.isEmpty(str9)){
                            str1_layout.setVisibility(View.VISIBLE);
                            str1_name.setText(getResources().getString(R.string.hebingjibing));
                            str1_text.setText(str9);
                        }
                    }
                }
                break;
            // Same as case 1, but for slot 2: values go into the _2 fields and _2 rows, while the
            // disease name goes into sjibing_text_1.
            case 2:
                if (resultCode == RESULT_OK) {
                    str1_2 = data.getStringExtra("str1");
                    str2_2 = data.getStringExtra("str2");
                    str3_2 = data.getStringExtra("str3");
                    str4_2 = data.getStringExtra("str4");
                    str5_2 = data.getStringExtra("str5");
                    str6_2 = data.getStringExtra("str6");
                    str7_2 = data.getStringExtra("str7");
                    str8_2 = data.getStringExtra("str8");
                    str9_2 = data.getStringExtra("str9");
                    sjibing_text_1.setText(str1_2);
                    str1_layout_2.setVisibility(View.GONE);
                    str2_layout_2.setVisibility(View.GONE);
                    str3_layout_2.setVisibility(View.GONE);
                    str4_layout_2.setVisibility(View.GONE);
                    if("糖尿病".equals(str1_2)){
                        //糖尿病 : 基础症状 微循环 神经病变
                        if(!Utils.isEmpty(str2_2)){
                            str1_layout_2.setVisibility(View.VISIBLE);
                            str1_name_2.setText(getResources().getString(R.string.jichuzhengzhuang));
                            str1_text_2.setText(str2_2);
                        }
                        if(!Utils.isEmpty(str3_2)){
                            str2_layout_2.setVisibility(View.VISIBLE);
                            str2_name_2.setText(getResources().getString(R.string.weixunhuan));
                            str2_text_2.setText(str3_2);
                        }
                        if(!Utils.isEmpty(str4_2)){
                            str3_layout_2.setVisibility(View.VISIBLE);
                            str3_name_2.setText(getResources().getString(R.string.shenjingbianbian));
                            str3_text_2.setText(str4_2);
                        }
                    }
                    if("高血压".equals(str1_2)){
                        //高血压 ：高血压分级 危险因素 靶器官受损 并发症
                        if(!Utils.isEmpty(str5_2)){
                            str1_layout_2.setVisibility(View.VISIBLE);
                            str1_name_2.setText(getResources().getString(R.string.gaoxueyafenji));
                            str1_text_2.setText(str5_2);
                        }
                        if(!Utils.isEmpty(str6_2)){
                            str2_layout_2.setVisibility(View.VISIBLE);
                            str2_name_2.setText(getResources().getString(R.string.weixianyinsu));
                            str2_text_2.setText(str6_2);
                        }
                        if(!Utils.isEmpty(str7_2)){
                            str3_layout_2.setVisibility(View.VISIBLE);
                            str3_name_2.setText(getResources().getString(R.string.baqiguanshousun));
                            str3_text_2.setText(str7_2);
                        }
                        if(!Utils.isEmpty(str8_2)){
                            str4_layout_2.setVisibility(View.VISIBLE);
                            str4_name_2.setText(getResources().getString(R.string.bingfazheng));
                            str4_text_2.setText(str8_2);
                        }
                    }
                    if("血脂异常".equals(str1_2)){
                        //血脂异常 ：合并疾病
                        if(!Utils.isEmpty(str9_2)){
                            str1_layout_2.setVisibility(View.VISIBLE);
                            str1_name_2.setText(getResources().getString(R.string.hebingjibing));
                            str1_text_2.setText(str9_2);
                        }
                    }
                }
                break;
            // Same as case 1, but for slot 3: values go into the _3 fields and _3 rows, while the
            // disease name goes into sjibing_text_2.
            case 3:
                if (resultCode == RESULT_OK) {
                    str1_3 = data.getStringExtra("str1");
                    str2_3 = data.getStringExtra("str2");
                    str3_3 = data.getStringExtra("str3");
                    str4_3 = data.getStringExtra("str4");
                    str5_3 = data.getStringExtra("str5");
                    str6_3 = data.getStringExtra("str6");
                    str7_3 = data.getStringExtra("str7");
                    str8_3 = data.getStringExtra("str8");
                    str9_3 = data.getStringExtra("str9");
                    sjibing_text_2.setText(str1_3);
                    str1_layout_3.setVisibility(View.GONE);
                    str2_layout_3.setVisibility(View.GONE);
                    str3_layout_3.setVisibility(View.GONE);
                    str4_layout_3.setVisibility(View.GONE);
                    if("糖尿病".equals(str1_3)){
                        //糖尿病 : 基础症状 微循环 神经病变
                        if(!Utils.isEmpty(str2_3)){
                            str1_layout_3.setVisibility(View.VISIBLE);
                            str1_name_3.setText(getResources().getString(R.string.jichuzhengzhuang));
                            str1_text_3.setText(str2_3);
                        }
                        if(!Utils.isEmpty(str3_3)){
                            str2_layout_3.setVisibility(View.VISIBLE);
                            str2_name_3.setText(getResources().getString(R.string.weixunhuan));
                            str2_text_3.setText(str3_3);
                        }
                        if(!Utils.isEmpty(str4_3)){
                            str3_layout_3.setVisibility(View.VISIBLE);
                            str3_name_3.setText(getResources().getString(R.string.shenjingbianbian));
                            str3_text_3.setText(str4_3);
                        }
                    }
                    if("高血压".equals(str1_3)){
                        //高血压 ：高血压分级 危险因素 靶器官受损 并发症
                        if(!Utils.isEmpty(str5_3)){
                            str1_layout_3.setVisibility(View.VISIBLE);
                            str1_name_3.setText(getResources().getString(R.string.gaoxueyafenji));
                            str1_text_3.setText(str5_3);
                        }
                        if(!Utils.isEmpty(str6_3)){
                            str2_layout_3.setVisibility(View.VISIBLE);
                            str2_name_3.setText(getResources().getString(R.string.weixianyinsu));
                            str2_text_3.setText(str6_3);
                        }
                        if(!Utils.isEmpty(str7_3)){
                            str3_layout_3.setVisibility(View.VISIBLE);
                            str3_name_3.setText(getResources().getString(R.string.baqiguanshousun));
                            str3_text_3.setText(str7_3);
                        }
                        if(!Utils.isEmpty(str8_3)){
                            str4_layout_3.setVisibility(View.VISIBLE);
                            str4_name_3.setText(getResources().getString(R.string.bingfazheng));
                            str4_text_3.setText(str8_3);
                        }
                    }
                    if("血脂异常".equals(str1_3)){
                        //血脂异常 ：合并疾病
                        if(!Utils.isEmpty(str9_3)){
                            str1_layout_3.setVisibility(View.VISIBLE);
                            str1_name_3.setText(getResources().getString(R.string.hebingjibing));
                            str1_text_3.setText(str9_3);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }



    /**
     * Captures today's date, prefills all three date rows with it, and builds the shared
     * year-month-day picker so it opens at today.
     */
    private void initTimePicker(){

        Calendar selectedDate = Calendar.getInstance();
        nowyeear = selectedDate.get(Calendar.YEAR);
        mYear = selectedDate.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so the text below uses mMonth + 1; a Calendar month of
        // 2 is shown as 3. The parts are not zero-padded, so a day of 5 appears as "5" rather than
        // "05", and each text ends with a space.
        mMonth = selectedDate.get(Calendar.MONTH);
        mDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        zhenduan_text.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1)
                .append("-").append(mDay).append(" "));
        zhenduan_text_1.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1)
                .append("-").append(mDay).append(" "));
        zhenduan_text_2.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1)
                .append("-").append(mDay).append(" "));

        // The callback runs when the user confirms a date. It writes the date, formatted by
        // TimeUtils.getTime, into the row that isshowtime selects; any value other than 1, 2 or 3
        // writes nothing. setDate(selectedDate) opens the picker at the day captured above.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if(isshowtime==1){
                    zhenduan_text.setText(TimeUtils.getTime(date));
                }
                if(isshowtime==2){
                    zhenduan_text_1.setText(TimeUtils.getTime(date));
                }
                if(isshowtime==3){
                    zhenduan_text_2.setText(TimeUtils.getTime(date));
                }

            }
        })
                .setSubmitColor(0xFF0C9794)
                .setCancelColor(0xFF0C9794)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("","","","","","")
                .setDividerColor(0xFF444444)
                .setContentSize(20)
                .setDate(selectedDate)
                .build();
    }
}
