/*
 * Lists the courses of one category, given as the "text" argument, in a pull-to-refresh view that
 * can switch between a list and a grid. fetchData clears the data and asks for page 1.
 * getBigClassList posts the page request, and onSuccess parses "datalist" into childdatalist and
 * sends a message to reFreshUI. The handler then replaces the shown list for page 1 or appends to
 * it for later pages. The first course of a fresh load is also shown as a featured entry in
 * zhibo_image with a status badge. A tap on that entry or on any row opens a chat screen, a video
 * screen or BigclassZhuanshuPoswordActivity, chosen from the course's flags.
 */
package com.melmedex.app.balekanapp.ui.fragment.bigClassFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BigChatActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BigClassVideoActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BigclassZhuanshuPoswordActivity;
import com.melmedex.app.balekanapp.ui.adapter.bigclassadapter.BigClassVIdeoItemAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.net.BasePageFragment;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.List;
import java.util.Map;

public class BigclassItemFragent extends BasePageFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

    private Context context;
    /**
     * Message codes for reFreshUI: 1 replaces the shown data with a first page, 2 appends a later
     * page.
     */
    private final int BIGCLASS_REFRESH_UI = 1; // 刷新大班课数据
    private final int XIALABIGCLASS_REFRESH_UI = 2; // 加载更多大班课数据


    private FrameLayout banner_1_layout; //banner layout
    private ImageView class_status_image,zhibo_image; //开课状态
    private GridView class_grid_layout; //大班课视频布局
    private MyListView listshow; //大班课视频布局
    private RelativeLayout nodata_layout; //没有数据时的布局


    private List<Map<String, Object>> bigClassDataSeeList;
    private BigClassVIdeoItemAdapter bigClassVIdeoItemAdapter;
    /**
     * Chooses which widget updateAdapter fills: true shows class_grid_layout with the banner,
     * false shows listshow; fetchData resets it to false and the fab toggles it.
     */
    public Boolean isGridView = false;
    private FloatingActionButton fab; //切换视图

    /**
     * Entry map of the first course in the last page-1 response; the featured image click reads
     * its "Course" map.
     */
    private Map<String, Object> isZhiboBlkList;
    /**
     * Parsed "datalist" of the latest course-list response, handed from onSuccess to the handler
     * methods.
     */
    private List<Map<String, Object>> childdatalist;

    private String cate_id = "";

    private String is_zhuanshu;
    private String zhuanshumima;

    private MyDataBase myDataBase; //数据操作类

    private SpringView springView;
    /**
     * Last play-count URL built by recordBigVideoNumb, kept so onSuccess can tell its reply apart
     * from the course list.
     */
    private String bigVideoNumbUrl = "";

    /**
     * Page counter shared by the pull listeners and onSuccess: onRefresh sets it back to 1,
     * onLoadmore increments it before requesting, and onSuccess uses it to choose between
     * replacing and appending.
     */
    private int position = 1 ;  //当前页码

    //首次加载时显示加载框
    private boolean isthisresfresh = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void fetchData() {
        // The "text" argument written by newInstance is the category id sent with every page
        // request; the reply handling that follows uses the views bound in initView.
        cate_id = getArguments().getString("text");
        Log.d("initDatainitData", "requestData="+cate_id);
        bigClassDataSeeList = ObjectFactory.newArrayList();
        getDataForWhere(); // 刷新用户界面数据
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("savedInstanceState", "savedInstanceState111==22");
        View view = inflater.inflate(R.layout.f_bigclass_item, container, false);
        context = mCtx;
        myDataBase = MyDataBase.getInstance(context);
        getinitView(view);
        return view;
    }

    private void getinitView(View view) {
        isZhiboBlkList = ObjectFactory.newHashMap();
        listshow = (MyListView) view.findViewById(R.id.listshow);
        banner_1_layout = (FrameLayout) view.findViewById(R.id.banner_1_layout);
        class_grid_layout = (GridView) view.findViewById(R.id.class_grid_layout);
        class_grid_layout.setFocusable(false);
        class_status_image = (ImageView) view.findViewById(R.id.class_status_image);
        zhibo_image = (ImageView) view.findViewById(R.id.zhibo_image);
        nodata_layout = (RelativeLayout) view.findViewById(R.id.nodata_layout);

        zhibo_image.setOnClickListener(this);

        //刷新的视图
        springView = (SpringView) view.findViewById(R.id.spring_view);
        springView.setType(SpringView.Type.FOLLOW);
        setSpringViewOnclick();
        springView.setHeader(new DefaultHeader(mCtx));
        springView.setFooter(new DefaultFooter(mCtx));

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(this);
    }

    private void getDataForWhere() {
        bigClassDataSeeList.clear();
        // A fresh load always starts in list mode, whatever mode the user had chosen before.
        isGridView = false;
        getBigClassList(1);
    }

    /*
     *上拉下拉加载更多
     */
     public void setSpringViewOnclick(){
         springView.setListener(new SpringView.OnFreshListener() {
             @Override
             public void onRefresh() {
                 // Without a connection the gesture is ended at once so the header does not keep
                 // spinning, and nothing is requested.
                 if (!Utils.isConnected(mCtx)) {
                     Toast("请检测网络情况！");
                     springView.onFinishFreshAndLoad();
                 } else {
                     // Clearing isthisresfresh makes this and every later request skip the loading
                     // dialog, since the pull header already shows progress.
                     isthisresfresh = false;
                     position = 1;
                     bigClassDataSeeList.clear();
                     getBigClassList(1);
                 }

             }

             @Override
             public void onLoadmore() {
                 if (!Utils.isConnected(mCtx)) {
                     Toast("请检测网络情况！");
                     springView.onFinishFreshAndLoad();
                 } else {
                     isthisresfresh = false;
                     // The page is advanced before the reply arrives; e.g. after a refresh
                     // (position 1), two pulls up request page 2 and then page 3, each holding up
                     // to 10 courses.
                     position ++;
                     getBigClassList(position);
                 }
             }
         });
     }

    /*
    * 获得课程列表
    * possion :页码
    * */
    private void getBigClassList(int possion){
        // Only loads made before the first pull gesture show the loading dialog; refreshBigClass
        // hides it under the same flag, so show and hide stay paired.
        if (isthisresfresh){
            showLoading();
        }
        Map<String, String> bigClassMap = ObjectFactory.newHashMap();
        bigClassMap.put("cate_id", cate_id);
        // The page number is sent as a decimal string, with a fixed page size of 10.
        bigClassMap.put("page", ""+possion);
        bigClassMap.put("limit", "10");
        requestOhter("http://appdev.example/courses/lists.json", bigClassMap);
    }


    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // The reply is matched by URL because this one callback handles both the course list and
        // the play-count request.
        if (url.equals("http://appdev.example/courses/lists.json")){
            Map rspMap = JSON.parseObject(response, Map.class);
            childdatalist = MapUtil.getList(rspMap, "datalist");
            Log.d("COURSES_LISTS", "COURSES_LISTS"+ childdatalist);
            // The choice uses the position field, not the page that was sent: a refresh reply goes
            // to refreshBigClass, a load-more reply to xialarefreshBigclass. Posting to reFreshUI
            // runs the view work on the handler's thread rather than inside this callback.
            if (position == 1){
                reFreshUI.sendEmptyMessage(BIGCLASS_REFRESH_UI);
            }else {
                reFreshUI.sendEmptyMessage(XIALABIGCLASS_REFRESH_UI);
            }
        }else if (url.equals(bigVideoNumbUrl)){
            // The play-count reply carries nothing the screen needs and is only logged.
            Log.d("responseMapresponseMap", "responseMap==111");
        }
    }

    private void xialarefreshBigclass(){
        // An empty or missing page means the end of the data: a toast is shown and nothing is
        // added, and the footer animation is stopped either way.
        if (childdatalist != null && childdatalist.size() > 0){
            Log.d("bigClassDataSeeList", "childdatalist=="+childdatalist.size()+"----bigClassDataSeeList-----"+bigClassDataSeeList.size()+"---position---"+position);
            bigClassDataSeeList.addAll(childdatalist);
            // This path expects updateAdapter to have built bigClassVIdeoItemAdapter during an
            // earlier page-1 load.
            bigClassVIdeoItemAdapter.notifyDataSetChanged();

        }else {
            Toast("没有更多的数据");
        }
        springView.onFinishFreshAndLoad();
    }


    public void updateView() {
        Log.d("updateViewupdateView", "updateView==2222");
        // Toggles the mode and rebuilds the adapter, so the current data reappear in the other
        // layout.
        isGridView = !isGridView;
        updateAdapter();
    }

    /*
    刷新视图
     */
    public void updateAdapter(){
        // Each call builds a new adapter over bigClassDataSeeList with the current mode flag and
        // attaches it only to the visible widget; the hidden one keeps its old adapter. Grid mode
        // also shows banner_1_layout and list mode hides it, and both branches scroll back to the
        // first item.
        if (isGridView == true){
            class_grid_layout.setVisibility(View.VISIBLE);
            banner_1_layout.setVisibility(View.VISIBLE);
            bigClassVIdeoItemAdapter = new BigClassVIdeoItemAdapter(context, bigClassDataSeeList, isGridView);
            class_grid_layout.setAdapter(bigClassVIdeoItemAdapter);
            class_grid_layout.setOnItemClickListener(this);
            listshow.setVisibility(View.GONE);
            class_grid_layout.setSelection(0);
        }else {
            Log.d("listshowlistshow", "listshow==="+listshow);
            listshow.setVisibility(View.VISIBLE);
            bigClassVIdeoItemAdapter = new BigClassVIdeoItemAdapter(context, bigClassDataSeeList, isGridView);
            listshow.setAdapter(bigClassVIdeoItemAdapter);
            listshow.setOnItemClickListener(this);
            class_grid_layout.setVisibility(View.GONE);
            banner_1_layout.setVisibility(View.GONE);
            listshow.setSelection(0);

        }
    }

    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            switch (msg.what){
                case BIGCLASS_REFRESH_UI:
                    refreshBigClass();
                    break;
                case XIALABIGCLASS_REFRESH_UI:
                    xialarefreshBigclass();
                    break;
            }
        }
    };

    /*
    * 刷新大班课视图
    * */
    private void refreshBigClass(){
        Log.d("childdatalistss", "childdatalist==" + (childdatalist == null ? 0 : childdatalist.size()));
        // A null or empty page 1 shows nodata_layout and hides the scroll view entirely.
        if (childdatalist != null && childdatalist.size() > 0){
            // The new page replaces the shown list outright, so courses from earlier pages are
            // dropped.
            bigClassDataSeeList = childdatalist;
            nodata_layout.setVisibility(View.GONE);
            springView.setVisibility(View.VISIBLE);
            // The first course becomes the featured entry; its "Course" map supplies the cover
            // image and the badge.
            isZhiboBlkList = bigClassDataSeeList.get(0);
            String coverimg = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "coverimg");
            String status = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "status");
            String is_zhuanshus = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "is_zhuanshu");
            GlideUtil.loadImageView(context, coverimg, zhibo_image);
            class_status_image.setVisibility(View.VISIBLE);
            // is_zhuanshu takes precedence over status: "1" always gets zhuanshudajiangtang.
            // Otherwise status "0" gives trailer_image, "1" gives live_image, and any other value
            // hides the badge; e.g. is_zhuanshu "0" with status "1" shows live_image.
            if (is_zhuanshus.equals("1")){
                class_status_image.setBackgroundResource(R.mipmap.zhuanshudajiangtang);
            }else if (status.equals("0")){
                class_status_image.setBackgroundResource(R.mipmap.trailer_image);
            }else if (status.equals("1")){
                class_status_image.setBackgroundResource(R.mipmap.live_image);
            }else {
                class_status_image.setVisibility(View.GONE);
            }

            // The adapter is rebuilt in the current mode, so grid or list stays as the user left
            // it across refreshes.
            updateAdapter();
        }else {
            nodata_layout.setVisibility(View.VISIBLE);
            springView.setVisibility(View.GONE);

        }
        if (isthisresfresh){
            hideLoading();
        }
        // Ends the pull animation whether or not data came back.
        springView.onFinishFreshAndLoad();
    }


    /*
   *接收传过来的值
   * */
    public static BigclassItemFragent newInstance(String text) {
        // The text is stored under "text", the key fetchData reads as the category id.
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        Log.d("blankFragmentblragment", "blankFragmentblragment==="+text);
        BigclassItemFragent blankFragment = new BigclassItemFragent();
        blankFragment.setArguments(bundle);
        return blankFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                // The fab only toggles between list and grid.
                updateView();
                break;
            case R.id.zhibo_image:
                // Reads the featured entry set by refreshBigClass; has_video decides between chat
                // and video.
                String has_video = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "has_video");
                String crousId = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "id");
                is_zhuanshu = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "is_zhuanshu");
                zhuanshumima = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "zhuanshumima");
                // has_video "0" counts a play and opens BigChatActivity with the whole entry map.
                // Otherwise, a course with is_zhuanshu "1" opens the video only when the
                // bofangmima stored in myDataBase for this course id equals the course's
                // zhuanshumima, and else opens BigclassZhuanshuPoswordActivity with that value and
                // the id. Any other course opens the video directly with wheretype "2".
                if (has_video.equals("0")){
                    recordBigVideoNumb(crousId);
                    IntentUtil.startActivity(context, BigChatActivity.class, isZhiboBlkList);
                }else {
                    Log.d("BiassVideoActivity", "2222222222");
                    if (is_zhuanshu.equals("1")){
                        Log.d("bofangmimabofangmima", "bofangmima=="+myDataBase.getBofangma(crousId));
                        String thiszhuanshimima = MapUtil.getString(myDataBase.getBofangma(crousId), "bofangmima");
                        if (thiszhuanshimima.equals(zhuanshumima)){
                            Map<String, String> typeMap = ObjectFactory.newHashMap();
                            typeMap.put("id", crousId);
                            typeMap.put("wheretype", "2");
                            IntentUtil.startActivity(context, BigClassVideoActivity.class, typeMap);
                        }else {
                            Map<String, String> posswordMap = ObjectFactory.newHashMap();
                            posswordMap.put("zhuanshumima", zhuanshumima);
                            posswordMap.put("id", crousId);
                            IntentUtil.startActivity(context, BigclassZhuanshuPoswordActivity.class, posswordMap);
                        }
                    }else {
                        Map<String, String> typeMap = ObjectFactory.newHashMap();
                        typeMap.put("id", crousId);
                        typeMap.put("wheretype", "2");
                        IntentUtil.startActivity(context, BigClassVideoActivity.class, typeMap);
                    }
                }
                break;
        }
    }

    /*
    * 课程播放量+1
    * */
    private void recordBigVideoNumb(String course_id){
        // The course id is appended to the path, and the URL is kept in bigVideoNumbUrl for
        // onSuccess to match.
        bigVideoNumbUrl = "http://appdev.example/Iosdroid/increase/Course/play_nums/"+ course_id;
        getrequest(bigVideoNumbUrl, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()){
            // List and grid rows share one path because both adapters are built over
            // bigClassDataSeeList, so a row index maps to the same entry in either mode.
            case R.id.listshow:
            case R.id.class_grid_layout:
                Map<String, Object> isZhiboBlkList = bigClassDataSeeList.get(position);
                String has_video = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "has_video");
                is_zhuanshu = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "is_zhuanshu");
                zhuanshumima = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "zhuanshumima");
                String crousId = MapUtil.getString(MapUtil.getMap(isZhiboBlkList, "Course"), "id");
                if (has_video.equals("0")){
                    recordBigVideoNumb(crousId);
                    // Same branching as the featured-entry click, except that the chat screen gets
                    // only the "Course" map instead of the whole entry.
                    IntentUtil.startActivity(context, BigChatActivity.class, MapUtil.getMap(isZhiboBlkList, "Course"));
                }else {
                    Log.d("BiassVideoActivity", "1111111111");
                    if (is_zhuanshu.equals("1")){
                        String thiszhuanshimima = MapUtil.getString(myDataBase.getBofangma(crousId), "bofangmima");
                        if (thiszhuanshimima.equals(zhuanshumima)){
                            Map<String, String> typeMap = ObjectFactory.newHashMap();
                            typeMap.put("id", crousId);
                            typeMap.put("wheretype", "2");
                            IntentUtil.startActivity(context, BigClassVideoActivity.class, typeMap);
                        }else {
                            Map<String, String> posswordMap = ObjectFactory.newHashMap();
                            posswordMap.put("zhuanshumima", zhuanshumima);
                            posswordMap.put("id", crousId);
                            IntentUtil.startActivity(context, BigclassZhuanshuPoswordActivity.class, posswordMap);
                        }
                    }else {
                        Map<String, String> typeMap = ObjectFactory.newHashMap();
                        typeMap.put("id", crousId);
                        typeMap.put("wheretype", "2");
                        IntentUtil.startActivity(context, BigClassVideoActivity.class, typeMap);
                    }
                }
                break;

        }

    }
}
