/*
 * Loads a two-level course catalogue and shows it as tabbed pages plus a pop-down grid of the same
 * titles. On creation it sends a modelcates request. When that reply has a non-empty datalist, the
 * list becomes bigclassOneTitleList and a courses request follows, whose datalist is written to
 * MyDataBase. Only after that second reply does the reFreshUI handler build the ViewPager adapter
 * and tabs, then post a second message to fill the grid and hide the loading indicator. A failed
 * request swaps the content frame for dianjijiazai_layout, whose image restarts the whole chain.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.adapter.BigClassFragmentAdapter;
import com.melmedex.app.balekanapp.ui.adapter.bigclassadapter.BigClassItemNumAdapter;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.AnimationUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BigClassFagment extends BaseFragment implements View.OnClickListener {

    private ViewPager pager;
    private TabLayout tab;
    private BigClassFragmentAdapter bigClassFragmentAdapter;
    private BigClassItemNumAdapter bigClassItemNumAdapter;
    private GridView big_class_itemnum;
    /**
     * Top-level title list shared by the pager adapter and the grid adapter, so a grid position
     * and a page index refer to the same entry. It starts as an empty list in initsData and is
     * replaced by the parsed modelcates reply.
     */
    private List<Map<String, Object>> bigclassOneTitleList;
    private RelativeLayout item_layout;
    private RelativeLayout classitem_more_layout;
    private ImageView classitem_more_btn;
    private FrameLayout fragment_layout;
    private LinearLayout dianjijiazai_layout;
    private ImageView dianjijiazai_image;
    private MyDataBase myDataBase;

    /**
     * Message codes for reFreshUI: ITEM sets up the pager and tabs, and REFRESH fills the grid.
     * The ITEM case always posts REFRESH, so they run in that order.
     */
    private final int BIGCLASS_ITEM_UI = 1;
    private final int BIGCLASS_REFRESH_UI = 2;

    public BigClassFagment(){

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_big_class, container, false);
        myDataBase= MyDataBase.getInstance(mCtx);
        getview(view);
        return view;
    }

    private void getview(View view) {
        pager=(ViewPager) view.findViewById(R.id.pager);
        pager.setOffscreenPageLimit(0);
        tab=(TabLayout) view.findViewById(R.id.tab);
        big_class_itemnum= (GridView) view.findViewById(R.id.big_class_itemnum);
        item_layout=(RelativeLayout) view.findViewById(R.id.item_layout);
        classitem_more_btn=(ImageView) view.findViewById(R.id.classitem_more_btn);
        classitem_more_layout=(RelativeLayout) view.findViewById(R.id.classitem_more_layout);
        fragment_layout=(FrameLayout) view.findViewById(R.id.fragment_layout);
        dianjijiazai_layout=(LinearLayout) view.findViewById(R.id.dianjijiazai_layout);
        dianjijiazai_image=(ImageView) view.findViewById(R.id.dianjijiazai_image);
        // Listeners are attached before initsData sends the first request, so the retry image
        // already works when onFailure shows its layout.
        classitem_more_layout.setOnClickListener(this);
        dianjijiazai_image.setOnClickListener(this);
        initsData();
    }

    private void initsData() {
        bigclassOneTitleList=new ArrayList<>();
        getBigClassItemize();
    }

    private  void getBigClassItemize(){
        // Starts the request chain; the matching hideLoading is in refreshItemBigClass, which is
        // reached only after both replies succeed.
        showLoading();
        Map<String, String> bigClassMap= ObjectFactory.newHashMap();
        // Asks for the Course model with recursive=1 and find=threaded; requestOhter reports back
        // through onSuccess or onFailure.
        bigClassMap.put("model","Course");
        bigClassMap.put("recursive","1");
        bigClassMap.put("find","threaded");
        requestOhter("http://api.example/modelcates/lists.json",bigClassMap);
    }

    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BIGCLASS_ITEM_UI:
                    // Pages are built from bigclassOneTitleList; the course list from the second
                    // reply was written to MyDataBase rather than passed here.
                    bigClassFragmentAdapter = new BigClassFragmentAdapter(getChildFragmentManager(), bigclassOneTitleList);
                    pager.setAdapter(bigClassFragmentAdapter);
                    // Keeps up to four pages on each side of the current one alive, so moving
                    // between nearby tabs does not recreate their fragments.
                    pager.setOffscreenPageLimit(4);
                    pager.setCurrentItem(0);
                    tab.setupWithViewPager(pager);

                    // Grid setup is posted as its own message, so it runs after this pager setup
                    // has finished.
                    reFreshUI.sendEmptyMessage(BIGCLASS_REFRESH_UI);
                    break;

                case BIGCLASS_REFRESH_UI:
                    refreshItemBigClass();
                    break;
            }
        }
    };

    private void refreshItemBigClass() {
        // The grid uses the same list as the pager, so a clicked position is used directly as the
        // page index: tapping the third cell (position 2) shows page 2.
        bigClassItemNumAdapter=new BigClassItemNumAdapter(mCtx,bigclassOneTitleList);
        big_class_itemnum.setAdapter(bigClassItemNumAdapter);
        big_class_itemnum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("bigClassItemNumAdapter", "bigClassItemNumAdapter=" + position);
                pager.setCurrentItem(position);
                // Collapses the grid the same way onClick does and resets the arrow to 0 degrees,
                // so the arrow stays consistent with item_layout being hidden.
                classitem_more_btn.setPivotX(classitem_more_btn.getWidth() / 2);
                classitem_more_btn.setPivotY(classitem_more_btn.getHeight() / 2);
                classitem_more_btn.setRotation(0);
                item_layout.setAnimation(AnimationUtil.moveToViewLocation());
                item_layout.setVisibility(View.GONE);
            }
        });
        // Hides the indicator shown in getBigClassItemize now that the pager and grid are both
        // ready.
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.classitem_more_layout:
                // Toggles the grid. When it is visible, it is hidden with moveToViewLocation and
                // the arrow returns to 0 degrees; otherwise it is shown with moveToViewBottom and
                // the arrow turns 90 degrees. Pivots are set to the icon centre so it rotates in
                // place.
                if (item_layout.getVisibility() == View.VISIBLE) {
                    classitem_more_btn.setPivotX(classitem_more_btn.getWidth() / 2);
                    classitem_more_btn.setPivotY(classitem_more_btn.getHeight() / 2);
                    classitem_more_btn.setRotation(0);
                    item_layout.setAnimation(AnimationUtil.moveToViewLocation());
                    item_layout.setVisibility(View.GONE);
                } else {
                    classitem_more_btn.setPivotX(classitem_more_btn.getWidth() / 2);
                    classitem_more_btn.setPivotY(classitem_more_btn.getHeight() / 2);
                    classitem_more_btn.setRotation(90);
                    item_layout.setAnimation(AnimationUtil.moveToViewBottom());
                    item_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.dianjijiazai_image:
                // Restores the content frame and hides the retry layout before restarting the
                // chain from its first request.
                fragment_layout.setVisibility(View.VISIBLE);
                dianjijiazai_layout.setVisibility(View.GONE);
                getBigClassItemize();
                break;
        }
    }

    /** Requests the course list. */
    private  void getBigClassList(){
        Map<String, String> bigClassMap= ObjectFactory.newHashMap();
        requestOhter("http://api.example/courses/lists.json",bigClassMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        List<Map<String, Object>> bigClassList;
        // Second reply of the chain: its datalist is stored, and only then is the UI build
        // started.
        if (url.equals("http://api.example/courses/lists.json")){
            Map<String, Object> responseregisterMap= JSON.parseObject(response,Map.class);
            bigClassList= MapUtil.getList(responseregisterMap,"datalist");
            Log.d("COURSES_LISTS", "COURSES_LISTS" + bigClassList);
            myDataBase.setblkClassListSql(bigClassList);
            reFreshUI.sendEmptyMessage(BIGCLASS_ITEM_UI);
        }else if (url.equals("http://api.example/modelcates/lists.json")){
            Map<String, Object> responseregisterMap= JSON.parseObject(response,Map.class);
            bigclassOneTitleList= MapUtil.getList(responseregisterMap,"datalist");
            Log.d("bigclassOneTitleList", "bigclassOneTitleList==" + bigclassOneTitleList);
            if (bigclassOneTitleList!=null&&bigclassOneTitleList.size()>0){
                getBigClassList();
            }
        }
    }

    @Override
    public void onFailure() {
        super.onFailure();
        // Both requests of the chain share this handler, so either failure swaps the content frame
        // for the retry layout.
        fragment_layout.setVisibility(View.GONE);
        dianjijiazai_layout.setVisibility(View.VISIBLE);
    }

    public static BigClassFagment newInstance(){
        return new BigClassFagment();
    }

}
