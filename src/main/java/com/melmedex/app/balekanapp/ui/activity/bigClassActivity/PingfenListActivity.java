/*
 * Shows how many ratings a course got at each score from 1 to 5, along with their total and their
 * mean. getData reads the course id from the intent, and getPingfenList requests that course's
 * praise_list JSON with type group. onSuccess tallies the reply and writes the results straight
 * into the text views, with no handler step.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class PingfenListActivity extends BaseActivity implements View.OnClickListener {
    private String cate_id;
    private LinearLayout left_top_button;
    private TextView tx_one, tx_two, tx_three, tx_four, tx_five,mean_pingfen,all_muns;
    /**
     * Each field counts the ratings for one score as read from the reply, plus their sum. They
     * start at 0, so a score missing from the reply shows as 0.
     */
    private int one = 0, two = 0, three = 0, four = 0, five = 0,allnums = 0;
    private float meanpingfen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingfen_list);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        tx_one = (TextView) findViewById(R.id.tx_one);
        tx_two = (TextView) findViewById(R.id.tx_two);
        tx_three = (TextView) findViewById(R.id.tx_three);
        tx_four = (TextView) findViewById(R.id.tx_four);
        tx_five = (TextView) findViewById(R.id.tx_five);
        mean_pingfen = (TextView) findViewById(R.id.mean_pingfen);
        all_muns = (TextView) findViewById(R.id.all_muns);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        left_top_button.setOnClickListener(this);
        getData();
    }

    private void getData() {
        cate_id = (String) IntentUtil.getData(getIntent());
        getPingfenList();
    }

    private void getPingfenList() {
        Map<String, String> pingfenMap = ObjectFactory.newHashMap();
        pingfenMap.put("type", "group");
        // The course id goes into the URL path rather than into the parameters.
        String signedUrl = "http://appdev.example/courses/praise_list/" + cate_id + ".json";
        request(signedUrl, pingfenMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, String> responseMap = JSON.parseObject(response, Map.class);
        if (MapUtil.getInt(responseMap, "ret") == 0) {
            List<Map<String, Object>> datalist = MapUtil.getList(responseMap, "datalist");
            for (Map<String, Object> dataMap : datalist) {
                // Each row holds its count under the key "0" and its score under PraiseLog.
                Map<String, String> numsMap = MapUtil.getMap(dataMap, "0");
                Map<String, String> PraiseLogMap = MapUtil.getMap(dataMap, "PraiseLog");
                // A score outside 1 to 5 is ignored. If a score appears in two rows, the later
                // row's count wins.
                if ("1".equals(MapUtil.getString(PraiseLogMap, "score"))) {
                    one = MapUtil.getInt(numsMap, "nums");
                }
                if ("2".equals(MapUtil.getString(PraiseLogMap, "score"))) {
                    two = MapUtil.getInt(numsMap, "nums");
                }
                if ("3".equals(MapUtil.getString(PraiseLogMap, "score"))) {
                    three = MapUtil.getInt(numsMap, "nums");
                }
                if ("4".equals(MapUtil.getString(PraiseLogMap, "score"))) {
                    four = MapUtil.getInt(numsMap, "nums");
                }
                if ("5".equals(MapUtil.getString(PraiseLogMap, "score"))) {
                    five = MapUtil.getInt(numsMap, "nums");
                }
            }
            tx_one.setText(""+one);
            tx_two.setText(""+two);
            tx_three.setText(""+three);
            tx_four.setText(""+four);
            tx_five.setText(""+five);
            // The total counts ratings, not points.
            allnums = one+two+three+four+five;
            all_muns.setText(""+allnums);
            // This is the weighted sum used for the mean. For example, two ratings of 5 and one of
            // 3 give all = 13 and allnums = 3, so the mean is 4.333.
            int all = one*1+two*2+three*3+four*4+five*5;
            // without any rating the mean is shown as 0
            meanpingfen = allnums > 0 ? all/(float) allnums : 0;
            // The pattern always prints two decimals, so 4.333 shows as 4.33 and 4 shows as 4.00.
            DecimalFormat df = new DecimalFormat("0.00");
            mean_pingfen.setText(df.format(meanpingfen));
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
}
