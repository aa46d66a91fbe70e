/*
 * Runs a four-page swipe-through introduction: a ViewPager shows four child fragments while four
 * dot images mark the current page. The pager listener repaints the dots on each page change and
 * shows the start button only on the last page. The start and skip buttons both open MainActivity
 * and close this screen. The activity registers itself with AppManage when created.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.adapter.TabFragmentPagerAdapter;
import com.melmedex.app.balekanapp.ui.fragment.firststartfragment.ChildFragment1;
import com.melmedex.app.balekanapp.ui.fragment.firststartfragment.ChildFragment2;
import com.melmedex.app.balekanapp.ui.fragment.firststartfragment.ChildFragment3;
import com.melmedex.app.balekanapp.ui.fragment.firststartfragment.ChildFragment4;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstStartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * kaishitiyan_btn is shown only on the last page by the pager listener, while tiaogguo_btn
     * leaves the introduction from any page.
     */
    private LinearLayout kaishitiyan_btn, tiaogguo_btn;
    private ViewPager myViewPager;
    private ImageView img1, img2, img3, img4;
    /**
     * 定义一个ArrayList来存放Fragment
     */
    private List<Fragment> list;

    /**
     * 定义一个Adapter
     */
    private TabFragmentPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);
        AppManage.getAppManager().addActivity(this);
        initView();
        // Selecting item 0 at start does not report a page change to this listener, so the first
        // dot is painted by hand below.
        myViewPager.setOnPageChangeListener(new MyPagerChangeListener());
        list = new ArrayList<Fragment>();
        list.add(new ChildFragment1());
        list.add(new ChildFragment2());
        list.add(new ChildFragment3());
        list.add(new ChildFragment4());
        adapter = new TabFragmentPagerAdapter(
                getSupportFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        myViewPager.setCurrentItem(0);
        // Only the first dot is set here; the other three keep whatever the layout gives them
        // until the first swipe.
        img1.setBackgroundResource(R.drawable.yidot);
    }


    private void initView() {
        myViewPager = ((ViewPager) findViewById(R.id.view_pager));
        img1 = ((ImageView) findViewById(R.id.img1));
        img2 = ((ImageView) findViewById(R.id.img2));
        img3 = ((ImageView) findViewById(R.id.img3));
        img4 = ((ImageView) findViewById(R.id.img4));
        kaishitiyan_btn = ((LinearLayout) findViewById(R.id.kaishitiyan_btn));
        tiaogguo_btn = ((LinearLayout) findViewById(R.id.tiaogguo_btn));
        kaishitiyan_btn.setOnClickListener(this);
        tiaogguo_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead to the same place: MainActivity is started and this activity finished,
        // so Back does not return to the introduction.
        switch (v.getId()) {
            case R.id.tiaogguo_btn:
                IntentUtil.startActivity(this, MainActivity.class, null);
                finish();
                break;
            case R.id.kaishitiyan_btn:
                IntentUtil.startActivity(this, MainActivity.class, null);
                finish();
                break;
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyPagerChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Each case marks one dot with yidot and the rest with weidot. Case 3, the last of the
            // four pages, also reveals kaishitiyan_btn, which is hidden again on any swipe back to
            // an earlier page.
            switch (arg0) {
                case 0:
                    img1.setBackgroundResource(R.drawable.yidot);
                    img2.setBackgroundResource(R.drawable.weidot);
                    img3.setBackgroundResource(R.drawable.weidot);
                    img4.setBackgroundResource(R.drawable.weidot);
                    kaishitiyan_btn.setVisibility(View.GONE);
                    break;
                case 1:
                    img1.setBackgroundResource(R.drawable.weidot);
                    img2.setBackgroundResource(R.drawable.yidot);
                    img3.setBackgroundResource(R.drawable.weidot);
                    img4.setBackgroundResource(R.drawable.weidot);
                    kaishitiyan_btn.setVisibility(View.GONE);
                    break;
                case 2:
                    img1.setBackgroundResource(R.drawable.weidot);
                    img2.setBackgroundResource(R.drawable.weidot);
                    img3.setBackgroundResource(R.drawable.yidot);
                    img4.setBackgroundResource(R.drawable.weidot);
                    kaishitiyan_btn.setVisibility(View.GONE);
                    break;
                case 3:
                    img1.setBackgroundResource(R.drawable.weidot);
                    img2.setBackgroundResource(R.drawable.weidot);
                    img3.setBackgroundResource(R.drawable.weidot);
                    img4.setBackgroundResource(R.drawable.yidot);
                    kaishitiyan_btn.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
