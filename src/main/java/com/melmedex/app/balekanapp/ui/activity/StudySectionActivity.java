/*
 * Shows one book's chapter tree: top-level chapters as a single horizontal row in a GridView, and
 * under the selected one its sections as ExpandableListView groups with their items as children.
 * chooseGetData either reads the tree from MyDataBase or downloads it through setData,
 * onSuccessLoad and getGroupData, which flattens the reply into three lists and writes them to the
 * database. Both paths then post HEALTH_REFRESH_UI, whose handler builds the grid and expands the
 * first chapter, rereading groups and children from the database by parent id. Tapping an item
 * opens StudyBodyActivity, or for cate_id 3 fetches its questionnaire first.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.adapter.GridViewAdapter;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.MyClassNameListActivity;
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

public class StudySectionActivity extends BaseActivity implements View.OnClickListener {

    private GridView gridView;
    private ExpandableListView expandableListView;
    /**
     * Top-level chapter maps, one per grid column, filled either from the database or by
     * getGroupData; the first entry's id picks the chapter shown on load.
     */
    private List<Map<String,String>> oneStudyList;
    /**
     * Second and third chapter levels, flattened across all chapters; they are only used to fill
     * and write the database, while the list displays groupData and childMap.
     */
    private List<Map<String,String>> groupList;
    private List<Map<String,String>> childList;
    private Context context;
    /**
     * Children of the shown groups, keyed by each group's position in groupData (0, 1, 2 ...), in
     * the form MyBaseExpandableListAdapter receives them.
     */
    private Map<Integer, List<Map<String,String>>> childMap;
    private List<Map<String, String>> groupData;

    private LinearLayout  left_top_button ; //返回键
    private ImageView right_top_button;
    private TextView at_member_title; //标题

    private Map<String,String>intentMap;
    private GridViewAdapter adapter;
    private MyBaseExpandableListAdapter myAdapter;
    private String bookId;
    private MyDataBase myDataBase;
    /**
     * Message code for the refresh below; both load paths send it once their data is ready.
     */
    private final int HEALTH_REFRESH_UI = 1;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the views.
     */
    private Handler reFreshUI = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case HEALTH_REFRESH_UI:
                    // Nothing is drawn when no top-level chapters were loaded; otherwise the grid
                    // is built and the first chapter's sections are shown.
                    if (oneStudyList.size()>0 && oneStudyList!=null){
                        setGridView();
                        expanData(MapUtil.getString(oneStudyList.get(0),"id"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_section);
        AppManage.getAppManager().addActivity(this);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        initView();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.grid);
        expandableListView = (ExpandableListView) findViewById(R.id.expandlist);
        // Removes the default expand arrow from the groups.
        expandableListView.setGroupIndicator(null);
        left_top_button = (LinearLayout)findViewById(R.id.left_top_button);
        right_top_button = (ImageView)findViewById(R.id.right_top_button);
        at_member_title = (TextView)findViewById(R.id.at_member_title);
        oneStudyList = ObjectFactory.newArrayList();
        groupList = ObjectFactory.newArrayList();
        childList = ObjectFactory.newArrayList();
        groupData = ObjectFactory.newArrayList();
        childMap = ObjectFactory.newHashMap();
        left_top_button.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        // The intent data map carries the book id and its name, used for the title and for every
        // query and request here.
        intentMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("intentMap","intentMap=="+intentMap);
        bookId = MapUtil.getString(intentMap,"id");
        at_member_title.setText(MapUtil.getString(intentMap,"name"));
        chooseGetData();

    }

    private void chooseGetData() {
        // The loading indicator stays up until expanData calls hideLoading.
        this.showLoading();
        // BookChapter is the value SplashActivity stored from the server's update check;
        // BookChaptertime is the date saved in onSuccessLoad after the last successful chapter
        // download.
        String houtaitime = MyPreference.getStringSahrePreference(context,"BookChapter");
        String qianduantime = MyPreference.getStringSahrePreference(context,"BookChaptertime");
        // With no saved download date the chapters were never fetched, so they are downloaded.
        if (qianduantime.equals("") || qianduantime==null){
            setData();
        }else {
            // Utils.judgeUserData decides from the two values; true means download, false means
            // read the database.
            if (Utils.judgeUserData(houtaitime,qianduantime)){
                setData();  //网线取
            }
            else{
                getDataForMybase(); //本地取
            }
        }
    }

    private void getDataForMybase() {
        new AsyncTask<Void, Void, Integer>(){

            @Override
            protected Integer doInBackground(Void... voids) {

                // Runs off the main thread; the three queries fill the fields that onPostExecute
                // and the refresh handler then read.
                oneStudyList = myDataBase.getOneStudyListForCaseId("1",bookId);
                groupList = myDataBase.getChildListForCaseId("1",bookId);
                childList = myDataBase.getChildListForCaseId("2",bookId);
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                // A non-empty top level counts as a usable cache and goes straight to the refresh.
                if (oneStudyList.size()>0 && oneStudyList!=null){
                        Log.d("onPostExecute","onPostExecute111"+String.valueOf(oneStudyList));
                        reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                }
                else {
                    Log.d("onPostExecute","onPostExecute222"+String.valueOf(oneStudyList));
                    // With an empty cache the lists are replaced by new empty ones before
                    // downloading, since getGroupData appends to them.
                    oneStudyList= ObjectFactory.newArrayList();
                    groupList= ObjectFactory.newArrayList();
                    childList= ObjectFactory.newArrayList();
                    setData();
                }
            }
        }.execute();
    }

    private void setData() {
        Map<String,String> studyRequestMap = ObjectFactory.newHashMap();
        studyRequestMap.put("book_id",bookId);
        // The reply is handled in onSuccessLoad.
        requestLoad("http://appdev.example/book_chapters/lists.json",studyRequestMap);
    }

    private void getGroupData(final Map<String, String> responseMap) {

        new AsyncTask<Void, Void, Integer>(){

            @Override
            protected Integer doInBackground(Void... voids) {

                // Walks the nesting datalist, children, children, taking the BookChapter map at
                // each level; for example 2 chapters with 3 sections each and 4 items per section
                // give 2 entries in oneStudyList, 6 in groupList and 24 in childList.
                List<Map<String,Object>> datalist = MapUtil.getList(responseMap,"datalist");
                for (int i =0 ; i < datalist.size(); i++) {
                    Map<String,Object> BookChapterMap = datalist.get(i);
                    Map<String,String> oneMap = MapUtil.getMap(BookChapterMap,"BookChapter");
                    oneStudyList.add(oneMap);
                    List<Map<String,Object>> groupChildList = MapUtil.getList(BookChapterMap,"children");
                    Log.d("groupChildList","groupChildList===="+groupChildList);
                    for (int j=0;j<groupChildList.size();j++) {
                        Map<String,Object> BookChapterGroupMap = groupChildList.get(j);
                        Map<String,String> groupMap = MapUtil.getMap(BookChapterGroupMap,"BookChapter");
                        groupList.add(groupMap);
                        List<Map<String,Object>> childchildrenList = MapUtil.getList(BookChapterGroupMap,"children");
                        for (int g=0;g<childchildrenList.size();g++) {
                            Map<String,String> childMap = MapUtil.getMap(childchildrenList.get(g),"BookChapter");
                            childList.add(childMap);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                // Runs on the main thread after the parse; the delete for this bookId comes before
                // the three inserts and the refresh message after them, so the database reads in
                // expanData see the chapters just written.
                myDataBase.deleteBookList(bookId);
                myDataBase.setGroupStudyTitle(groupList);
                myDataBase.setGroupStudyTitle(childList);
                myDataBase.setGroupStudyTitle(oneStudyList);
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            }
        }.execute();
    }

    private String currentDay;
    private Map<String,String> responseMap;
    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        responseMap =  JSON.parseObject(response, Map.class);
        if (MapUtil.getInt(responseMap,"ret")==0){
            // The download date is saved only when ret is 0, so a failed request leaves the
            // earlier date for chooseGetData to compare next time.
            currentDay = TimeUtils.getYearDate();
            MyPreference.setStringSharedPreference(StudySectionActivity.this,"BookChaptertime",currentDay);
            Log.d("onSuccessLoad","onSuccessLoad"+responseMap);
            getGroupData(responseMap);
        }else {
            // Any other ret shows the server's msg text and parses nothing.
            Toast(MapUtil.getString(responseMap,"msg"));
        }
    }

    private void setGridView() {
        int size = oneStudyList.size();
        int length = 100;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Made wide enough for every column in one row; for example 5 chapters at density 2.0 give
        // 5 × 104 × 2 = 1040 px for the grid and 200 px per item.
        int gridviewWidth = (int) (size * (length +4) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击后的背景为透明色
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(10); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per chapter keeps all chapters in a single horizontal row.
        gridView.setNumColumns(size); // 设置列数量=列表集合数
        adapter = new GridViewAdapter(this,oneStudyList);
        gridView.setAdapter(adapter); // 设置适配器
        gridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        gridView.setSelection(0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Highlights the tapped chapter, then rebuilds its groups and children from the
                // database the same way expanData does, using position i in oneStudyList.
                Map<String,String> oneStudyMap = oneStudyList.get(i);
                adapter.setSelectIndex(i);
                adapter.notifyDataSetChanged();
                groupData = myDataBase.getGroupTitle(MapUtil.getString(oneStudyMap,"id"));
                for (int f=0 ;f<groupData.size();f++){
                    List<Map<String,String>> childdatalist = myDataBase.getGroupTitle(MapUtil.getString(groupData.get(f),"id"));
                    // Each group's children are looked up by that group's id and stored at the
                    // group's position f.
                    childMap.put(f,childdatalist);
                }
                myAdapter = new MyBaseExpandableListAdapter(context,groupData,childMap);
                expandableListView.setAdapter(myAdapter);
                expandableListView.expandGroup(0);
                // The listener set in expanData reads myAdapter, so it serves this chapter too.
            }
        });
    }

 private void expanData( String pranteid){
     // pranteid is a chapter id; getGroupTitle returns the rows whose parent is that id, once for
     // the sections and once per section for its items.
     groupData = myDataBase.getGroupTitle(pranteid);
     for (int f=0 ;f<groupData.size();f++){
         List<Map<String,String>> childdatalist = myDataBase.getGroupTitle(MapUtil.getString(groupData.get(f),"id"));
         childMap.put(f,childdatalist);
     }
     myAdapter = new MyBaseExpandableListAdapter(context,groupData,childMap);
     expandableListView.setAdapter(myAdapter);
     // The first group starts open.
     expandableListView.expandGroup(0);
     // Registered only here; it reads the myAdapter field when clicked, not the adapter made in
     // this call.
     expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
         @Override
         public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {

             Map<String, String> studyMap = myAdapter.getChild(i, i1);
             // Items with cate_id 3 are not opened directly: their questionnaire is requested and
             // opened from onSuccess, while all others open StudyBodyActivity with the child's
             // map.
             if (MapUtil.getString(studyMap,"cate_id").equals("3")){
                 getintentData(studyMap);
             }
             else {
                 IntentUtil.startActivity(context,
                         StudyBodyActivity.class, studyMap);
             }
             // Returning true marks the click as handled.
             return true;
         }
     });
     // Ends the loading indicator started in chooseGetData, for both the cached and the downloaded
     // path.
     hideLoading();
 }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){

            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_top_button:
                // The right button opens the class name list with no data.
                IntentUtil.startActivity(context, MyClassNameListActivity.class, null);
                break;
        }
    }

    private void getintentData(Map<String, String> studyMap) {
        Map<String,String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("id",MapUtil.getString(studyMap,"id"));
        // Asks for the chapter view with nolazy set to 1; it is sent through request, whose reply
        // this class reads in onSuccess.
        requestMap.put("nolazy","1");
        request("http://appdev.example/book_chapters/view.json",requestMap);
    }
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);

        // Only the Questionnaire list is used; when it is empty nothing opens.
        Map<String,String> QuesMap  =  JSON.parseObject(response, Map.class);
        List<Map<String,String>> questionMapLis  = MapUtil.getList(QuesMap,"Questionnaire");
        if (questionMapLis.size()>0 && questionMapLis!=null){
            Map<String,String> quesMap = questionMapLis.get(0);
            // The first questionnaire gets isStudy set to 1 before it is passed to
            // HealthDetailActivity.
            quesMap.put("isStudy","1");
            IntentUtil.startActivity(context,
                    HealthDetailActivity.class, quesMap);
        }
    }
}
