/*
 * Shows the user's study summary, last study position and book list, and offers search plus
 * shortcuts into the study screens. Creation binds the views, fills name and avatar from
 * UserInfoManager, restores the last position from preferences and sends the status request. Only
 * a status reply with ret 0 triggers the books request, whose list reaches refreshHealthFile
 * through the reFreshUI handler. A broadcast receiver, registered in initView and unregistered in
 * onDestroy, adds time reported by a study screen onto the shown totals. A successful search reply
 * opens the search screen with the whole reply.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.SeacrhClassActivity;
import com.melmedex.app.balekanapp.ui.activity.StudyBodyActivity;
import com.melmedex.app.balekanapp.ui.activity.StudySectionActivity;
import com.melmedex.app.balekanapp.ui.activity.mymechanismActivity.PersonalStudyActivity;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.StudaySectionAtherActivity;
import com.melmedex.app.balekanapp.ui.activity.zhiyeyaoshiActivity.ZhiyeyaoMainActivity;
import com.melmedex.app.balekanapp.ui.adapter.BookListAdapter;
import com.melmedex.app.balekanapp.ui.view.CircleImageView;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.ui.view.RoundProgressBar;
import com.melmedex.app.balekanapp.util.UserIsLoginUtil;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class MajorClassFragment extends BaseFragment  implements View.OnClickListener{
    private BookListAdapter bookListAdapter;
    private List<Map<String, Object>> bookList;
    private TextView user_study_time;
    private TextView user_voice;
    private TextView user_setup;
    private TextView study_section;
    private LinearLayout go_on_study;
    /**
     * Last study position restored from the userstudywhere preference. It stays null until a
     * non-empty value is read, and go_on_study checks it before opening StudyBodyActivity.
     */
    private Map<String, String>lastlearnmap;
    private RoundProgressBar mRoundProgressBar1;
    private TextView user_not_setup;
    private MyListView books_listview;
    private EditText search_editText;
    private Button search_layout_button;
    private TextView user_name;
    private CircleImageView user_head_image;
    private FrameLayout head_layout;
    private MyReceiver myReceiver;

    /**
     * Only message code of reFreshUI; it is sent after a non-empty book list arrives.
     */
    private final int HEALTH_REFRESH_UI = 1;

    public MajorClassFragment(){

    }

    public static MajorClassFragment newInstance(){
        return  new MajorClassFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_major_class, container, false);
        getview(view);
        // Registers the receiver while the view is created; onDestroy unregisters it through the
        // same context.
        registerMethod();
        return view;
    }

    private void getview(View view) {
        books_listview=(MyListView) view.findViewById(R.id.books_listview);
        books_listview.setFocusable(false);
        user_not_setup=(TextView) view.findViewById(R.id.user_not_setup);
        mRoundProgressBar1=(RoundProgressBar) view.findViewById(R.id.mRoundProgressBar1);
        search_editText=(EditText) view.findViewById(R.id.search_editText);
        search_layout_button=(Button) view.findViewById(R.id.search_layout_button);
        user_name=(TextView) view.findViewById(R.id.user_name);
        user_head_image=(CircleImageView) view.findViewById(R.id.muser_head_image);
        user_study_time=(TextView) view.findViewById(R.id.user_study_time);
        user_setup=(TextView) view.findViewById(R.id.user_setup);
        user_voice=(TextView) view.findViewById(R.id.user_voice);
        study_section=(TextView) view.findViewById(R.id.study_section);
        go_on_study=(LinearLayout) view.findViewById(R.id.go_on_study);
        head_layout=(FrameLayout) view.findViewById(R.id.head_layout);

        // One thin typeface loaded from assets is shared by the four counter views.
        Typeface face= Typeface.createFromAsset(mCtx.getAssets(),"fonts/Roboto-Thin_0.ttf");
        user_study_time.setTypeface(face);
        user_voice.setTypeface(face);
        user_setup.setTypeface(face);
        user_not_setup.setTypeface(face);
        search_layout_button.setOnClickListener(this);
        go_on_study.setOnClickListener(this);
        head_layout.setOnClickListener(this);

        user_name.setText(UserInfoManager.getInstance().getUserInfo().get("username"));
        GlideUtil.loadImageView(mCtx,UserInfoManager.getInstance().getUserInfo().get("avatar"),user_head_image);
        // The saved position is shown before the network request is sent, so it appears even if
        // that request fails.
        setUserStudy();
        getUserStudyData();

    }

    private void setUserStudy() {
        String userstudyString=MyPreference.getStringSahrePreference(mCtx, "userstudywhere");
        // A null or empty preference value leaves lastlearnmap and study_section untouched. A
        // stored object with number 3 and name Intro is shown as "3  Intro", with two spaces
        // between.
        if(userstudyString!=null && !userstudyString.equals("")){
            lastlearnmap=JSON.parseObject(MyPreference.getStringSahrePreference(mCtx, "userstudywhere"), Map.class);
            study_section.setText(MapUtil.getString(lastlearnmap, "number") + "  " + MapUtil.getString(lastlearnmap, "name"));
        }
    }

    // 获取学习时间，语音时间，课程数, 已学课程，总共课程
    private void getUserStudyData() {
        Map<String, String> userStudyMap= ObjectFactory.newHashMap();
        userStudyMap.put("inajax","1");
        // Sends inajax=1; the reply is handled in the status branch of onSuccess.
        request("http://api.example/chapter_learn_logs/status.json",userStudyMap);
    }

    private void getBookList() {
        Map<String, String> userStudyMap= ObjectFactory.newHashMap();
        Log.d("userStudyMap", "userStudyMap" + userStudyMap + "-----http://api.example/books/lists.json");
        requestOhter("http://api.example/books/lists.json",userStudyMap);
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
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        if (url.equals("http://api.example/chapter_learn_logs/status.json")){
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("majorClassfragment","CHAPTER_LEARN_LOGSSTATUSURL"+responseMap);
            // A ret of 0 marks success. Any other value shows the reply's msg as a toast, and the
            // books request is then never sent.
            if(MapUtil.getInt(responseMap,"ret")==0){
                Map<String, String> dataMap=MapUtil.getMap(responseMap,"data");
                String studyTime=MapUtil.getString(dataMap,"total_time");
                Log.d("majorClassfragment", "studyTime"+ studyTime);
                String voiceTime=MapUtil.getString(dataMap,"voice_time");
                int courseTime=MapUtil.getInt(dataMap,"course_time");
                int chapter_num=MapUtil.getInt(dataMap,"chapter_num");//已学课程数
                int total_chapter=MapUtil.getInt(dataMap,"total_chapter");//总共课程数
                // The ring range and the two counters come from the same values: with 12 learned
                // of 40, the max is 40, the progress is 12, and the counters show 12 and 40.
                mRoundProgressBar1.setMax(total_chapter);
                mRoundProgressBar1.setProgress(chapter_num);
                mRoundProgressBar1.setRoundWidth(5);
                // total_time and voice_time are shown exactly as received; the receiver later
                // reads these texts back when adding new time.
                user_study_time.setText(studyTime);
                // 语音时间，学完一节时再加上本次的音频秒数
                user_voice.setText(voiceTime);
                user_setup.setText(chapter_num+"");
                user_not_setup.setText(total_chapter+"");
                // Books are requested only after a successful status reply, so a failed status
                // leaves the list empty.
                getBookList();
            }else {
                Toast(MapUtil.getString(responseMap,"msg"));
            }
        }else if (url.equals("http://api.example/book_chapters/lists.json")){
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            if(MapUtil.getInt(responseMap, "ret")==0){
                // A successful search passes the whole parsed reply to SeacrhClassActivity; on any
                // other ret only the log line below runs.
                IntentUtil.startActivity(mCtx, SeacrhClassActivity.class,responseMap);
            }
            Log.d("MajorClassFragment", "MajorClassFragmentresponse" + responseMap);
        }else if (url.equals("http://api.example/books/lists.json")){
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("BOOKSLISTSURL", "BOOKSLISTSURL" + responseMap);
            bookList=MapUtil.getList(responseMap,"datalist");
            // A null or empty datalist sends no refresh message, so any earlier adapter stays in
            // place.
            if (bookList!=null&&bookList.size()>0){
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            }
        }
    }

    private void refreshHealthFile() {
        if (bookList!=null&&bookList.size()>0){
            bookListAdapter=new BookListAdapter(mCtx,bookList);
            books_listview.setAdapter(bookListAdapter);
            books_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each row's Book sub-map picks the target by its id. An id of 1 opens
                    // StudySectionActivity, 8 opens ZhiyeyaoMainActivity with no extras, and any
                    // other id, such as 5, opens StudaySectionAtherActivity. The first and last
                    // targets receive the Book map.
                    Map<String, String>bookDataMap=MapUtil.getMap(bookList.get(position),"Book");
                    if ("1".equals(MapUtil.getString(bookDataMap,"id"))){
                        IntentUtil.startActivity(mCtx, StudySectionActivity.class,bookDataMap);
                    } else if("8".equals(MapUtil.getString(bookDataMap,"id"))){
                        IntentUtil.startActivity(getActivity(), ZhiyeyaoMainActivity.class,null);
                    }else {
                        Log.d("bookDataMapbookDataMap","bookDataMap=="+bookDataMap);
                        IntentUtil.startActivity(mCtx, StudaySectionAtherActivity.class,bookDataMap);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.head_layout:
                 // Opens the personal page only when userIsCode passes; it then copies these user
                 // fields (MonthlyStudyActivity shows jigouname and mendian).
                 if(UserIsLoginUtil.userIsCode(mCtx)){
                     Map<String, String>userresposeMap=ObjectFactory.newHashMap();
                     Map<String, String>userinfo=UserInfoManager.getInstance().getUserInfo();
                     userresposeMap.put("id",MapUtil.getString(userinfo,"id"));
                     userresposeMap.put("sex",MapUtil.getString(userinfo,"sex"));
                     userresposeMap.put("username",MapUtil.getString(userinfo,"username"));
                     userresposeMap.put("avatar",MapUtil.getString(userinfo,"avatar"));
                     userresposeMap.put("default_company_id",MapUtil.getString(userinfo,"default_company_id"));
                     userresposeMap.put("jigouname",MapUtil.getString(userinfo,"jigouname"));
                     userresposeMap.put("mendian",MapUtil.getString(userinfo,"mendian"));
                     Log.d("userresposeMap", "userresposeMap" + "==" + userresposeMap);
                     IntentUtil.startActivity(mCtx, PersonalStudyActivity.class,userresposeMap);
                 }
                 break;
            case R.id.search_layout_button:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // prompt toast instead of searching.
                String searchName=search_editText.getText().toString().trim();
                Log.d("MajorClassFragment","MajorClassFragmentsearchName"+searchName);
                if (!Utils.isEmpty(searchName)){
                    searchClass(searchName);
                }else {
                    Toast("请输入搜索内容！");
                }
                break;
            case R.id.go_on_study:
                    // Without a saved position a toast is shown; otherwise StudyBodyActivity
                    // receives the restored map.
                    if(lastlearnmap==null||lastlearnmap.equals("")){
                        Toast("没有学习记录！");
                    }else {
                        IntentUtil.startActivity(mCtx, StudyBodyActivity.class,lastlearnmap);
                    }
                break;
        }
    }

    private void searchClass(String name) {
        Map<String, String> studyRequestMap= ObjectFactory.newHashMap();
        // The search is fixed to type all, cate_id 2 and limit 20; its reply arrives in the
        // book_chapters branch of onSuccess.
        studyRequestMap.put("name",name);
        studyRequestMap.put("type","all");
        studyRequestMap.put("cate_id","2");
        studyRequestMap.put("limit","20");
        Log.d("MajorClassFragment","MajorClassFragmentsearchName"+studyRequestMap);
        request("http://api.example/book_chapters/lists.json",studyRequestMap);
    }

    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.activity.StudyBodyActivity");
        mCtx.registerReceiver(myReceiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerMethod, using the same mCtx for both calls.
        mCtx.unregisterReceiver(myReceiver);
    }

    /**
     * Receives session time from a study screen and adds it to the shown totals without sending a
     * new status request.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.activity.StudyBodyActivity".equals(action)){
                    // Missing extras count as 0. Both values are multiplied by 1000 before
                    // TimeUtils.showTimeCount, so an interval of 90 is passed as 90000.
                    long interval=intent.getLongExtra("interval",0);
                    long voicetime=intent.getLongExtra("voicetime",0);
                    String user_study_timeStr=user_study_time.getText().toString();
                    String user_voiceStr=user_voice.getText().toString();

                    // Each new total is the current TextView text combined with the formatted new
                    // time by TimeUtils.getTotal, so the text must be in a form getTotal accepts.
                    String[] user_study_timeStrList={user_study_timeStr, TimeUtils.showTimeCount(interval*1000)};
                    String[] user_voiceStrList={user_voiceStr, TimeUtils.showTimeCount(voicetime*1000)};

                    String user_study_timeData=TimeUtils.getTotal(user_study_timeStrList);
                    String user_voiceData=TimeUtils.getTotal(user_voiceStrList);

                    user_study_time.setText(user_study_timeData);
                    user_voice.setText(user_voiceData);
                    // Re-reads the saved position, so study_section and lastlearnmap pick up any
                    // position stored since the fragment was created.
                    setUserStudy();
            }
        }
    }
}
