/*
 * Shows a book's chapters as an expandable list, loading them from the server or from the local
 * database. chooseGetData compares a stored per-book fetch date with a shared server time to
 * decide which. On the server path, setData requests the chapters and onSuccessLoad records
 * today's date. getGroupData then flattens top-level chapters into oneStudyList and their children
 * into groupList, and replaces the book's rows in MyDataBase. Both paths end in reFreshUI calling
 * setexpandableListData, which reads groups and children back from the database to build the
 * adapter. Tapping a child opens StudyBodyActivity, or for cate_id "3" fetches the chapter's
 * questionnaire and opens HealthDetailActivity from onSuccess.
 */
package com.melmedex.app.balekanapp.ui.activity.usersystemActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.HealthDetailActivity;
import com.melmedex.app.balekanapp.ui.activity.StudyBodyActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyBaseExpandableListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class StudaySectionAtherActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    /**
     * This is the date string saved as the book's last fetch time after a successful load.
     */
    private String currentDay;
    //返回按钮
    private LinearLayout left_top_button;
    private TextView at_member_title;
    /**
     * Taken from the intent's "id". It is used as the book id in the request, the preference key,
     * the database queries and the delete.
     */
    private int classId;

    //上课数据
    private Map<String, String> responseMap, intentMap;
    //回来的case数据，和groups数据
    private List<Map<String, String>> oneStudyList, groupList, groupData;
    //返回child信息
    private Map<Integer, List<Map<String, String>>> childMap;

    /**
     * This is the singleton database that holds the cached chapter rows for every book, keyed by
     * book id.
     */
    private MyDataBase myDataBase;

    //控件是否刷新
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * The handler runs on the main thread. It builds the list only when oneStudyList has entries,
     * which on the server path were added by the background parse.
     */
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    //刷新ui
                    if (oneStudyList.size() > 0 && oneStudyList != null) {
                        setexpandableListData();
                    }
                    break;
            }
        }
    };

    /**
     * myAdapter is rebuilt in setexpandableListData and is also read by the child click listener
     * to look up the tapped row.
     */
    private ExpandableListView expandableListView;
    private MyBaseExpandableListAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studay_section_ather);
        //将创建的Activity存入堆栈
        AppManage.getAppManager().addActivity(this);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        initView();
    }

    private void initView() {
        // The lists are created before chooseGetData because getGroupData appends to them and the
        // handler reads oneStudyList.
        oneStudyList = ObjectFactory.newArrayList();
        groupList = ObjectFactory.newArrayList();
        groupData = ObjectFactory.newArrayList();
        childMap = ObjectFactory.newHashMap();
        expandableListView = (ExpandableListView) findViewById(R.id.expandlist);
        // Passing null removes the default expand indicator drawn beside each group.
        expandableListView.setGroupIndicator(null);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        left_top_button.setOnClickListener(this);
        chooseGetData();
    }

    //获取服务器数据，还是获取本地数据
    private void chooseGetData() {

        intentMap = (Map<String, String>) IntentUtil.getData(getIntent());
        classId = MapUtil.getInt(intentMap, "id");
        at_member_title.setText(MapUtil.getString(intentMap, "name"));

        // The loading view is hidden only at the end of setexpandableListData.
        showLoading();

        //最后更新时间
        String houtaitime = MyPreference.getStringSahrePreference(context, "BookChapter");
        //上次更新时间
        String qianduantime = MyPreference.getStringSahrePreference(context, "GaoxueyaBookChaptertime" + classId);
        // The fetch-date key includes classId, so each book keeps its own date, while the
        // "BookChapter" server time is shared by all books.
        Log.d("GAOXUEYABOOKCHAPTERTIME","GAOXUEYABOOKCHAPTERTIMEGaoxueyaBookChaptertime" + classId);

        if (qianduantime.equals("") || qianduantime == null) {
            //没有记录，直接更新服务器数据
            setData();
        } else {
            //有记录则比较两个时间，由Utils.judgeUserData决定是否更新服务器数据
            if (Utils.judgeUserData(houtaitime, qianduantime)) {
                setData();
            } else {
                getDataForMybase();
            }
        }
    }

    //获取本地的sql数据库内容
    private void getDataForMybase() {
        // doInBackground replaces both lists with database rows, and onPostExecute then runs on
        // the main thread. If there are no cached top-level rows, the code falls back to the
        // server even when the dates said the cache was current.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                oneStudyList = myDataBase.getGaoxueyaCaseId("1", classId + "");
                groupList = myDataBase.getChildListForCaseId("2", classId + "");
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (oneStudyList.size() > 0 && oneStudyList != null) {
                    Log.d("onPostExecute", "onPostExecute111" + String.valueOf(oneStudyList));
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                } else {
                    Log.d("onPostExecute", "onPostExecute222" + String.valueOf(oneStudyList));
                    // getGroupData appends to these lists, so they are replaced with new empty
                    // lists before the refetch.
                    oneStudyList = ObjectFactory.newArrayList();
                    groupList = ObjectFactory.newArrayList();
                    setData();
                }
            }
        }.execute();
    }

    //获取服务器章节下课程数据
    private void setData() {
        // The only parameter is book_id, set to classId as a string.
        Map<String, String> studyRequestMap = ObjectFactory.newHashMap();
        studyRequestMap.put("book_id", classId + "");
        requestLoad("http://appdev.service.example/book_chapters/lists.json", studyRequestMap);
    }

    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        responseMap = JSON.parseObject(response, Map.class);
        Log.d("responseMap", "responseMap===" + responseMap);
        // A "ret" of 0 is treated as success. Only then is the fetch date saved, so a failed
        // response leaves the cache marked stale and just shows the server's "msg".
        if (MapUtil.getInt(responseMap, "ret") == 0) {
            //记录每次请求储存的时间
            currentDay = TimeUtils.getYearDate();
            MyPreference.setStringSharedPreference(this, "GaoxueyaBookChaptertime" + classId, currentDay);
            Log.d("onSuccessLoad", "onSuccessLoad" + responseMap);
            getGroupData(responseMap);
        } else {
            Toast(MapUtil.getString(responseMap, "msg"));
        }
    }

    //解析各个类别课程数据,异步存入sql
    private void getGroupData(Map<String, String> responseMap) {
        // Parsing runs off the main thread and appends to the existing lists without clearing
        // them. Example: two datalist entries, the first with 3 children and the second with 1,
        // add 2 maps to oneStudyList and 4 to groupList.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                List<Map<String, Object>> datalist = MapUtil.getList(responseMap, "datalist");
                for (int i = 0; i < datalist.size(); i++) {
                    Map<String, Object> BookChapterMap = datalist.get(i);
                    // Each entry's "BookChapter" map is a top-level chapter. The "BookChapter"
                    // maps of its "children" are the child chapters.
                    Map<String, String> oneMap = MapUtil.getMap(BookChapterMap, "BookChapter");
                    oneStudyList.add(oneMap);

                    List<Map<String, Object>> groupChildList = MapUtil.getList(BookChapterMap, "children");
                    Log.d("groupChildList", "groupChildList====" + groupChildList);
                    for (int j = 0; j < groupChildList.size(); j++) {
                        Map<String, String> groupMap = MapUtil.getMap(groupChildList.get(j), "BookChapter");
                        groupList.add(groupMap);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // The database writes happen on the main thread. The delete comes first so that a
                // refetch replaces the book's rows instead of duplicating them.
                super.onPostExecute(integer);
                //先删除bookId对应的所有数据
                myDataBase.deleteBookList(classId + "");
                //再存入子章节数据
                myDataBase.setGroupStudyTitle(groupList);
                //再存入一级章节数据
                myDataBase.setGroupStudyTitle(oneStudyList);
                // The refresh is posted only after both inserts, because setexpandableListData
                // reads from the database and not from the lists.
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            }
        }.execute();
    }

    private void setexpandableListData() {
        // Groups are reread from the database, and each group's children are looked up by that
        // group's "id". Example: 3 groups fill childMap keys 0, 1 and 2, and each put overwrites
        // the entry left by an earlier build at the same index.
        groupData = myDataBase.getGaoxueyaCaseId("1",classId + "");
        Log.d("setexpandableListData", "groupData==" + groupData);
        for (int groupIndex = 0; groupIndex < groupData.size(); groupIndex++) {
            List<Map<String, String>> childdatalist = myDataBase.getGroupTitle(MapUtil.getString(groupData.get(groupIndex), "id"));
            childMap.put(groupIndex, childdatalist);
        }

        Log.d("setexpandableListData", "childMap==" + childMap);
        // The adapter is given groupData and childMap, so group positions in the list match the
        // childMap keys.
        myAdapter = new MyBaseExpandableListAdapter(context, groupData, childMap);
        expandableListView.setAdapter(myAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                // The tapped row comes from the adapter. Returning true marks the click as
                // handled.
                Map<String, String> studyMap = myAdapter.getChild(groupPosition, childPosition);
                if (MapUtil.getString(studyMap, "cate_id").equals("3")) {
                    //响应问卷调查
                    getintentData(studyMap);
                } else {
                    //响应正文
                    IntentUtil.startActivity(context, StudyBodyActivity.class, studyMap);
                }
                return true;
            }
        });

        // This ends the loading view started in chooseGetData, on both the cache path and the
        // server path.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
        }
    }

    /**
     * The request asks for the chapter by its id with "nolazy" set to "1". The reply is handled in
     * onSuccess.
     */
    private void getintentData(Map<String, String> studyMap) {
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("id", MapUtil.getString(studyMap, "id"));
        requestMap.put("nolazy", "1");
        //发送加载数据请求
        request("http://appdev.service.example/book_chapters/view.json", requestMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);

        // Only the first questionnaire is used. "isStudy" is set to "1" on that map before it is
        // passed to HealthDetailActivity, and an empty list opens nothing.
        List<Map<String, String>> questionMapLis = MapUtil.getList(JSON.parseObject(response, Map.class), "Questionnaire");
        if (questionMapLis.size() > 0 && questionMapLis != null) {
            Map<String, String> quesMap = questionMapLis.get(0);
            quesMap.put("isStudy", "1");
            IntentUtil.startActivity(context, HealthDetailActivity.class, quesMap);
        }
    }
}
