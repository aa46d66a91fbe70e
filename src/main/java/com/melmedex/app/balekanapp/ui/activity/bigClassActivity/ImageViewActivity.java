/*
 * Shows a full-screen, swipeable gallery of the image addresses passed in the intent, opening at
 * the requested position. onCreate reads and clamps the extras, then attaches an inner
 * PagerAdapter that builds one ImageView per page on demand. A page-change listener keeps the
 * position counter in step. The images list is shared by the activity and the adapter and is set
 * once before the adapter is attached. Tapping any page closes the activity.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;

import java.util.ArrayList;

/**
 * 全屏看图：extra "images"（图片地址列表）和 "clickedIndex"（先显示第几张），左右滑动切换，点击关闭。
 */
public class ImageViewActivity extends BaseActivity {

    private ViewPager image_view_pager;
    private TextView image_index_text;
    /**
     * Never null after onCreate, because a missing extra becomes an empty list, so getCount and
     * showIndex can call size() without a check.
     */
    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        image_view_pager = (ViewPager) findViewById(R.id.image_view_pager);
        image_index_text = (TextView) findViewById(R.id.image_index_text);

        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        // 地址不在列表里时调用处传的是 -1
        int index = getIntent().getIntExtra("clickedIndex", 0);
        // Any out-of-range index falls back to the first page. For example, -1 or 5 with three
        // images both become 0. With an empty list, 0 is kept and the pager has no pages.
        if (index < 0 || index >= images.size()) {
            index = 0;
        }
        image_view_pager.setAdapter(new ImagePagerAdapter());
        image_view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        image_view_pager.setCurrentItem(index);
        // showIndex is called directly so the counter is set even when no page-change callback
        // fires for the starting page.
        showIndex(index);
    }

    private void showIndex(int position) {
        // The counter is 1-based and hidden for zero or one image. Position 2 of 5 shows "3/5",
        // and a single image shows an empty string.
        image_index_text.setText(images.size() > 1 ? (position + 1) + "/" + images.size() : "");
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView added to the container and returned as the page key.
            // That is why isViewFromObject compares by identity and destroyItem removes the same
            // object.
            ImageView imageView = new ImageView(ImageViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GlideUtil.loadImageView(ImageViewActivity.this, images.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
