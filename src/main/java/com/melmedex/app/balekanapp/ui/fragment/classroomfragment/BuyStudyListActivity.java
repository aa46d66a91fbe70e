/*
 * Shows the videos of one album. The album map passed in the launching intent supplies the id for
 * a GET request and the name for the title bar. When the base class reports the response through
 * onSuccess, the "AlbumVod" list is stored and a handler message rebuilds the list adapter. The
 * back button finishes the activity.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter.StudyLifeZhangAdapter;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyStudyListActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout left_top_button;
    private TextView at_member_title;
    private ListView xuanxiu_list_view;
    private StudyLifeZhangAdapter studyLifeZhangAdapter;

    /**
     * Message code that onSuccess sends and reFreshUI switches on to rebuild the list.
     */
    private final int HEALTH_REFRESH_UI = 1;

    private List<Map<String, Object>> studyLifeList = new ArrayList<>();

    /**
     * Album map read from the intent in getData; only its "id" and "name" entries are used here.
     */
    private Map<String, String> AlbumMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_study_list);
        mContext = this;
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        xuanxiu_list_view = (ListView) findViewById(R.id.xuanxiu_list_view);
        left_top_button.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // Runs after the views are bound in initView, because the title view must exist before its
        // text is set from the album name.
        AlbumMap = (Map<String, String>) IntentUtil.getData(getIntent());
        String url = "http://appdev.example/albums/getVods.json?id=" + MapUtil.getString(AlbumMap, "id");
        at_member_title.setText(MapUtil.getString(AlbumMap, "name"));
        // The response arrives later through onSuccess; nothing is shown in the list until then.
        getrequest(url, true);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Only one request is made by this activity, so the response is parsed without checking
        // the url.
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        studyLifeList = MapUtil.getList(responseMap, "AlbumVod");
        // The handler was created on the main thread, so refreshStudyLife runs on the main looper
        // whichever thread delivered the response.
        reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
    }

    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshStudyLife();
                    break;
            }
        }
    };

    private void refreshStudyLife() {
        // A new adapter is built over the current list on each refresh; the third argument is
        // fixed at true here, where StudyLifeFragment passes its paid flag.
        studyLifeZhangAdapter = new StudyLifeZhangAdapter(mContext, studyLifeList, true);
        xuanxiu_list_view.setAdapter(studyLifeZhangAdapter);

        xuanxiu_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                // Closes this screen and returns to the one that started it.
                finish();

                break;
        }
    }
}
