/*
 * Home screen for one organization, built from the organization map passed in the intent. Three
 * entry rows open the study, service and StopZhuanyeXueyuan screens, each with that same map.
 * getMechanismUserData asks for the current month's member statistics. onSuccess sorts them by
 * learning time, longest first, and posts to reFreshUI, which shows the list or an empty-state
 * layout. Tapping the sort row flips the order: it swaps the two icons, sorts stat_list in place
 * and hands that list back to the adapter, and a row click opens the member's profile.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.UserProfileActivity;
import com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter.MyMechanismUserListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 我的机构
 */
public class MyMechanismHomeActivity extends BaseActivity implements View.OnClickListener  {
    private Context context;
    private TextView at_member_title;
    /**
     * Intent data; "name" is the title, "id" the company id sent in the request, and the whole map
     * is passed on to the three child screens.
     */
    private Map<String,String> mechanismMap;
    private LinearLayout  left_top_button;
    private RelativeLayout one_layout_mechanism;
    private RelativeLayout two_layout_mechanism;
    private RelativeLayout three_layout_mechanism;
    private LinearLayout all_mechanism_layout;

    private RelativeLayout paixu_layout;
    /**
     * The visible icon marks the order. The click handler treats how_select_img_other being GONE
     * as the longest-first state.
     */
    private ImageView how_select_img;
    private ImageView how_select_img_other;

    private ListView mechanism_member_list;
    private MyMechanismUserListAdapter myMechanismUserListAdapter;
    private LinearLayout have_data_layout;
    private LinearLayout no_data_layout;

    private String roleid;
    /**
     * One entry per member, each holding a "User" map (username, id) and a "UserStat" map
     * (content_learn_time). It is sorted in place by sortListData.
     */
    private List<Map<String, Object>> stat_list;
    private String mechanismName;
    private final int HEALTH_REFRESH_UI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mechanism_home);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();

    }
    private void initView() {
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        one_layout_mechanism = (RelativeLayout) findViewById(R.id.one_layout_mechanism);
        two_layout_mechanism = (RelativeLayout) findViewById(R.id.two_layout_mechanism);
        three_layout_mechanism = (RelativeLayout) findViewById(R.id.three_layout_mechanism);
        all_mechanism_layout = (LinearLayout) findViewById(R.id.all_mechanism_layout);

        paixu_layout = (RelativeLayout) findViewById(R.id.paixu_layout);
        how_select_img = (ImageView) findViewById(R.id.how_select_img);
        how_select_img_other = (ImageView) findViewById(R.id.how_select_img_other);
        mechanism_member_list = (ListView) findViewById(R.id.mechanism_member_list);
        have_data_layout = (LinearLayout) findViewById(R.id.have_data_layout);
        no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
        left_top_button.setOnClickListener(this);
        one_layout_mechanism.setOnClickListener(this);
        two_layout_mechanism.setOnClickListener(this);
        three_layout_mechanism.setOnClickListener(this);
        paixu_layout.setOnClickListener(this);
        getData();
    }

    private void getData() {
        mechanismMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("mechanismMap", "mechanismMap" + mechanismMap);
        roleid=MapUtil.getString(mechanismMap,"role_id");
        mechanismName =  MapUtil.getString(mechanismMap,"name");
        at_member_title.setText(mechanismName);
        getMechanismUserData();
    }
    /**
     * 机构学习（获取公司所有用户统计）
     */
    private void getMechanismUserData() {
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        // The month comes from TimeUtils.getCurrentMonth. status "0" and email "notnull" are fixed
        // values sent on every call.
        requestMap.put("month", TimeUtils.getCurrentMonth());
        requestMap.put("company_id", MapUtil.getString(mechanismMap,"id"));
        requestMap.put("status", "0");
        requestMap.put("email", "notnull");
        request("http://appdev.example/user_stats/month.json", requestMap);
    }
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("mechanismMap", "responseMap" + responseMap);
        int ret = MapUtil.getInt(responseMap, "ret");
        if (ret == 0) {
            stat_list = MapUtil.getList(responseMap, "stat_list");
            // The first display is always longest-first. The return value is ignored because
            // Collections.sort reorders stat_list itself.
            sortListData(true);
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }

    //排序
    private List<Map<String, Object>> sortListData(final boolean isasc) {
        Log.d("thistime", "thistime11==" + TimeUtils.getYearDate()  );
        if(stat_list != null && !stat_list.isEmpty()) {
            Collections.sort(stat_list, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> object1, Map<String, Object> object2) {
                    // The collator orders usernames in Chinese-locale order when learning times
                    // tie. A new instance is fetched on every comparison.
                    Collator collator = Collator.getInstance(java.util.Locale.CHINA);
                    // content_learn_time is converted by TimeUtils.getDataTime into an Integer,
                    // and the comparison uses only that number.
                    Integer minutes1=TimeUtils.getDataTime(MapUtil.getString(MapUtil.getMap(object1, "UserStat"), "content_learn_time"));
                    Integer minutes2 = TimeUtils.getDataTime(MapUtil.getString(MapUtil.getMap(object2, "UserStat"), "content_learn_time"));
                    int compareTo;
                    if (isasc) {
                        // 学习时长从多到少
                        compareTo = minutes2.compareTo(minutes1);
                    } else {
                        // 学习时长从少到多
                        compareTo = minutes1.compareTo(minutes2);
                    }
                    // 学习时长相同时按用户名排序
                    if (compareTo == 0) {
                        // The tie-break always sorts names in collator order whatever isasc is.
                        // Two members with equal times keep the same relative order in both
                        // directions.
                        String name1 = MapUtil.getString(MapUtil.getMap(object1, "User"), "username");
                        String name2 = MapUtil.getString(MapUtil.getMap(object2, "User"), "username");
                        compareTo = collator.getCollationKey(name1).compareTo(
                                collator.getCollationKey(name2));
                    }
                    return compareTo;
                }
            });
        }
        Log.d("thistime", "thistime2222==" + TimeUtils.getYearDate());
        return stat_list;
    }
    /**
     * 刷新数据
     */
    private void refreshHealthFile() {
        // Only the empty case changes layout visibility: have_data_layout is hidden and
        // no_data_layout shown. A later non-empty result does not switch them back.
        if (stat_list != null && stat_list.size() > 0) {
            myMechanismUserListAdapter = new MyMechanismUserListAdapter(context, stat_list);
            mechanism_member_list.setAdapter(myMechanismUserListAdapter);
            // The listener reads stat_list when a row is clicked, so after a re-sort the position
            // still matches the re-sorted rows the adapter shows.
            mechanism_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Map<String, String> userinfoMap=MapUtil.getMap(stat_list.get(position),"User");
                    Map<String, String> usernameMap = ObjectFactory.newHashMap();
                    // The profile screen receives the member's id under the key "username", along
                    // with type "1".
                    usernameMap.put("username", MapUtil.getString(userinfoMap,"id"));
                    usernameMap.put("type", "1");
                    IntentUtil.startActivity(context, UserProfileActivity.class, usernameMap);

                }
            });
        } else {
            have_data_layout.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 刷新UI
     */

    private Handler reFreshUI = new Handler() {
        public void handleMessage(android.os.Message msg) {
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
        switch (v.getId()) {
            case R.id.left_top_button:
                this.finish();
                break;
            case R.id.one_layout_mechanism:
                IntentUtil.startActivity(context, CompanyStudyActivity.class, mechanismMap);
                break;
            case R.id.two_layout_mechanism:
                IntentUtil.startActivity(context, CompanyServiceActivity.class, mechanismMap);
                break;
            case R.id.three_layout_mechanism:
                IntentUtil.startActivity(context, StopZhuanyeXueyuanActivity.class, mechanismMap);
                break;
            case R.id.paixu_layout:
                // Before the first data arrives there is no adapter, so a tap is ignored and the
                // icons do not change.
                if (myMechanismUserListAdapter == null) break;
                // From longest-first it switches to shortest-first and shows how_select_img_other;
                // otherwise it switches back to longest-first.
                if (how_select_img_other.getVisibility()==View.GONE){
                    how_select_img_other.setVisibility(View.VISIBLE);
                    how_select_img.setVisibility(View.GONE);
                    sortListData(false);
                    // The adapter gets the same list object it already holds, now reordered in
                    // place.
                    myMechanismUserListAdapter.notifadata(stat_list);
                }else {
                    how_select_img_other.setVisibility(View.GONE);
                    how_select_img.setVisibility(View.VISIBLE);
                    sortListData(true );
                    myMechanismUserListAdapter.notifadata(stat_list);
                }
                break;
        }
    }

}
