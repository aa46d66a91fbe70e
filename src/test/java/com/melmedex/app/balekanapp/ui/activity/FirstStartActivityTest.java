/*
 * Checks the first-launch intro pager. It has four pages and four dot images whose backgrounds
 * mark the current page. A start button shows only on the last page, and a skip button is always
 * there. Both buttons start MainActivity and finish the intro.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melmedex.app.balekanapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartActivityTest {

    /**
     * Dot views in page order: DOTS[i] belongs to page i.
     */
    private static final int[] DOTS = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};

    /** 当前页的点是 yidot，其余是 weidot */
    private static void assertDots(FirstStartActivity a, int page) {
        for (int i = 0; i < DOTS.length; i++) {
            ImageView dot = (ImageView) a.findViewById(DOTS[i]);
            // getCreatedFromResId names the drawable resource the background came from, so no
            // bitmaps need comparing.
            assertEquals("page " + page + " dot " + i, i == page ? R.drawable.yidot : R.drawable.weidot,
                    shadowOf(dot.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void pagesThroughFourPagesAndStartsOnTheLast() {
        FirstStartActivity a = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        View start = a.findViewById(R.id.kaishitiyan_btn);
        assertEquals(4, pager.getAdapter().getCount());
        assertDots(a, 0);
        assertEquals(View.GONE, start.getVisibility());
        for (int page = 1; page < 4; page++) {
            // The asserts right after each setCurrentItem depend on the page-change handling
            // having run during that call.
            pager.setCurrentItem(page);
            assertDots(a, page);
            assertEquals(page == 3 ? View.VISIBLE : View.GONE, start.getVisibility());
        }
        // 翻回去，开始按钮又藏起来
        pager.setCurrentItem(2);
        assertEquals(View.GONE, start.getVisibility());
        // Returns to the last page so the start button is visible again before it is clicked.
        pager.setCurrentItem(3);

        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void skipOpensMainFromAnyPage() {
        FirstStartActivity a = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        // Clicked on page 0 without paging, so skip works before the last page is reached.
        a.findViewById(R.id.tiaogguo_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
