/*
 * Shows one user's avatar, name and this month's learning statistics, and for some manager roles
 * opens that user's client list. After the activity is registered with AppManage, initView binds
 * the views and getData reads the caller's map. getData then sets the client button's visibility
 * from the logged-in user's roles and sends the monthly stats request. onSuccess fills the views
 * from the reply and stores userName. onClick later passes userId and userName to
 * UserClientListActivity.
 */
package com.melmedex.app.balekanapp.ui.activity.eMActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.global.Tag;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.mymechanismActivity.UserClientListActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 用户资料：调用方传 {type:"1", username: 用户 id}。
 * 按 user_stats/month.json（本月 + 该用户 id）显示头像、名字和本月学习统计；
 * 机构管理角色（roles 6/9/10）可进该用户的客户列表 UserClientListActivity {id, username}。
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onSuccess compares each reply's url with this constant to choose its handler.
     */
    private static final String USER_STATS_MONTH_URL = "http://appdev.example/user_stats/month.json";

    private LinearLayout left_top_button;
    private ImageView user_avatar_image;
    private TextView user_name_text, total_learn_time_text, content_learn_time_text, voice_learn_time_text,
            course_learn_time_text, qa_nums_text;
    private Button user_client_btn;

    private String userId;
    /**
     * Starts as an empty string rather than null. A tap on the client button before a successful
     * stats reply therefore sends "" as username.
     */
    private String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        user_avatar_image = (ImageView) findViewById(R.id.user_avatar_image);
        user_name_text = (TextView) findViewById(R.id.user_name_text);
        total_learn_time_text = (TextView) findViewById(R.id.total_learn_time_text);
        content_learn_time_text = (TextView) findViewById(R.id.content_learn_time_text);
        voice_learn_time_text = (TextView) findViewById(R.id.voice_learn_time_text);
        course_learn_time_text = (TextView) findViewById(R.id.course_learn_time_text);
        qa_nums_text = (TextView) findViewById(R.id.qa_nums_text);
        user_client_btn = (Button) findViewById(R.id.user_client_btn);
        left_top_button.setOnClickListener(this);
        user_client_btn.setOnClickListener(this);
        getData();
    }

    private void getData() {
        Map<String, String> userMap = (Map<String, String>) IntentUtil.getData(getIntent());
        // 调用方把用户 id 放在 "username" 里
        userId = MapUtil.getString(userMap, "username");
        // Only an exact match of the whole roles string with one of the three Tag constants makes
        // the button visible. Otherwise this code leaves the visibility as the layout set it.
        String roles = UserInfoManager.getInstance().getUserInfo().get("roles");
        if (Tag.JIGOUJINGLI.equals(roles) || Tag.ZHUANYEXUEYUAN.equals(roles) || Tag.HEZUOSHANGID.equals(roles)) {
            user_client_btn.setVisibility(View.VISIBLE);
        }
        getUserStat();
    }

    private void getUserStat() {
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        // The stats are limited to the current month, the logged-in user's default company and the
        // viewed user's id.
        requestMap.put("month", TimeUtils.getCurrentMonth());
        requestMap.put("company_id", MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "default_company_id"));
        requestMap.put("user_id", userId);
        request(USER_STATS_MONTH_URL, requestMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("UserProfileActivity", "response==" + response);
        // Only the stats reply is handled here. The base onSuccess runs first for every reply.
        if (url.equals(USER_STATS_MONTH_URL)) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            // A ret of 0 means success. Any other value shows the server's msg as a toast.
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                List<Map<String, Object>> statList = MapUtil.getList(responseMap, "stat_list");
                // Only the first stat_list entry is used. An empty or missing list leaves every
                // view unchanged and shows no message.
                if (statList != null && statList.size() > 0) {
                    // The User part supplies the name and avatar, and the UserStat part supplies
                    // the learning times and question counts.
                    Map<String, String> user = MapUtil.getMap(statList.get(0), "User");
                    Map<String, String> userStat = MapUtil.getMap(statList.get(0), "UserStat");
                    userName = MapUtil.getString(user, "username");
                    user_name_text.setText(userName);
                    String avatar = MapUtil.getString(user, "avatar");
                    // The avatar is loaded only when non-empty, so an empty value keeps the image
                    // the layout already shows.
                    if (!Utils.isEmpty(avatar)) {
                        GlideUtil.loadImageView(this, avatar, user_avatar_image);
                    }
                    total_learn_time_text.setText("总学习时长：" + MapUtil.getString(userStat, "total_learn_time"));
                    content_learn_time_text.setText("图文学习时长：" + MapUtil.getString(userStat, "content_learn_time"));
                    voice_learn_time_text.setText("语音学习时长：" + MapUtil.getString(userStat, "voice_learn_time"));
                    course_learn_time_text.setText("大讲堂学习时长：" + MapUtil.getString(userStat, "course_learn_time"));
                    qa_nums_text.setText("提问：" + MapUtil.getString(userStat, "new_qa_nums")
                            + "    解答：" + MapUtil.getString(userStat, "answered_qa_nums"));
                }
            } else {
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.user_client_btn:
                Map<String, String> clientMap = ObjectFactory.newHashMap();
                // The client list receives the viewed user's id and the name taken from the stats
                // reply.
                clientMap.put("id", userId);
                clientMap.put("username", userName);
                IntentUtil.startActivity(this, UserClientListActivity.class, clientMap);
                break;
            default:
                break;
        }
    }
}
