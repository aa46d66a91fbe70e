/*
 * Drives ExpertColumnActivity against the backend server. It builds the category row the news
 * screen passes, waits for the article list, and checks the header text, the row count and opening
 * an article in HealthDetailActivity. Other cases add a category with no articles to check the
 * empty layout. One makes the first page fail by pointing backend.url elsewhere, then loads more
 * to show the next page still arrives.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.liaoinstan.springview.widget.SpringView;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * 专家专栏：健康资讯里点开一个专栏（传入该分类的 homeTitle 行），列出文章并打开。
 */
public class ExpertColumnActivityTest extends BackendTestBase {

    /** HealthInformationFragment 传的 homeTitle 行 */
    private ExpertColumnActivity open(String cateId) {
        // Copies the category's fields as strings; a field missing from the stored row becomes a
        // null entry.
        JSONObject c = server.store().get("Category", cateId);
        HashMap<String, String> row = new HashMap<>();
        for (String k : new String[]{"id", "model", "visible", "coverimg", "parent_id", "name", "description", "author", "focusimg"}) {
            row.put(k, c.getString(k));
        }
        return open(ExpertColumnActivity.class, row);
    }

    @Test
    public void listColumnAndOpenArticle() throws Exception {
        ExpertColumnActivity a = open("121");
        ListView list = (ListView) a.findViewById(R.id.list);
        // The adapter is set when the reply arrives, so its presence is the signal that the list
        // can be read.
        waitFor(() -> list.getAdapter() != null);

        assertEquals("王药师专栏", text(a, R.id.group_name));
        assertEquals("王药师", text(a, R.id.author_name));
        // The wait ends at the first adapter, so this count comes from the first page.
        assertEquals(2, list.getAdapter().getCount());

        // Clicks the first article; the next screen receives that article's row as its data extra.
        list.performItemClick(null, 0, 0);
        Intent next = started(a, HealthDetailActivity.class);
        Map<String, String> article = (Map<String, String>) IntentUtil.getData(next);
        assertEquals("104", article.get("id"));
        assertEquals("维生素不是越多越好", article.get("name"));
        HealthDetailActivity detail = Robolectric.buildActivity(HealthDetailActivity.class, next).setup().get();
        assertEquals("维生素不是越多越好", text(detail, R.id.health_title_text));
    }

    @Test
    public void emptyColumnShowsNoData() throws Exception {
        JSONObject c = new JSONObject();
        c.put("parent_id", "120");
        c.put("visible", "1");
        c.put("name", "新专栏");
        // The store fills in the new row's id, which is read back below with getString("id").
        server.store().add("Category", c);
        ExpertColumnActivity a = open(c.getString("id"));
        View noData = a.findViewById(R.id.no_data_layout);
        // The empty layout becomes VISIBLE, while the list layout is made INVISIBLE rather than
        // GONE.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.have_data_layout).getVisibility());
    }

    @Test
    public void loadMoreAfterFailedFirstPageShowsArticles() throws Exception {
        // 专栏 121 共 11 篇，第二页有 1 篇；第一页请求失败（连不上）
        for (int i = 0; i < 9; i++) {
            // Nine articles added to the stored ones make the 11 the comment counts. With one on
            // the second page, a page holds 10: 11 - 10 = 1.
            JSONObject art = new JSONObject();
            art.put("cate_id", "121");
            art.put("name", "补充文章" + i);
            server.store().add("Article", art);
        }
        // Set before open, so the first page request goes to the address that cannot be connected
        // to. It is restored after settle, so load more reaches the real server.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        ExpertColumnActivity a = open("121");
        settle();
        System.setProperty("backend.url", server.url());

        ListView list = (ListView) a.findViewById(R.id.list);
        // Calls the load-more callback directly. Expecting 1 row shows it fetched page two; a
        // retry of page one would give 10.
        fresh((SpringView) a.findViewById(R.id.spring_view)).onLoadmore();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
    }
}
