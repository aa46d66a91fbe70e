/*
 * Drives the test screen through Robolectric against the server store, entering from the test
 * catalogue, a chapter detail page and study-life chapter rows. Each test answers question by
 * question and then reads the score, the share outcome and the menu outcomes. answer picks options
 * through the list's item clicks and then submits, and open waits for the option adapter, so no
 * test touches questions before they load. Scores are checked both on screen and in the stored
 * ExamResult rows. Entry guards are checked through toasts and through no activity being started.
 */
package com.melmedex.app.balekanapp.ui.activity.testActivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.HealthDetailActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter.StudyLifeZhangAdapter;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 做测试：从测试目录、章节测试页、学习生涯章节进入；逐题判对错，提交得分，分享交给 ShareSDK 替身
 */
public class NowTestActivityTest extends BackendTestBase {

    /** 选当前题的选项：right 为真选全部正确项，否则选一个错误项；然后提交本题 */
    private static void answer(NowTestActivity a, boolean right) {
        ListView options = (ListView) a.findViewById(R.id.xuanzhe_daan_list);
        ListAdapter ad = options.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // The flag is compared as-is with the string "1", so here rows must carry it as a
            // string; a number 1 would count as wrong.
            boolean correct = "1".equals(((Map<?, ?>) ad.getItem(i)).get("correct"));
            // right == correct clicks every correct option when right is true, and wrong options
            // when it is false; with options [wrong, correct, wrong] and right false, only index 0
            // is clicked.
            if (right == correct) {
                options.performItemClick(null, i, i);
                // Breaking after the first wrong pick leaves one wrong answer; without it every
                // wrong option would be ticked.
                if (!right) {
                    break;
                }
            }
        }
        a.findViewById(R.id.tijiaoanniu_btn).performClick();
    }

    private NowTestActivity open(Intent intent) throws InterruptedException {
        NowTestActivity a = Robolectric.buildActivity(NowTestActivity.class, intent).setup().get();
        // The adapter is set only once questions are loaded, so callers can read the title and
        // options right after open returns.
        waitFor(() -> ((ListView) a.findViewById(R.id.xuanzhe_daan_list)).getAdapter() != null);
        return a;
    }

    @Test
    public void takeTestFromCatalogueScoreAndShare() throws Exception {
        loginAs("13800000007");
        MainTestActivity main = Robolectric.buildActivity(MainTestActivity.class, new Intent()).setup().get();
        ListView tests = (ListView) main.findViewById(R.id.classify_morelist);
        waitFor(() -> tests.getAdapter() != null);
        ListView cates = (ListView) main.findViewById(R.id.classify_mainlist);
        assertEquals("药学知识测试", rowText(cates, 0, R.id.id_tv_list_item));
        assertEquals("抗生素基础测试", rowText(tests, 0, R.id.maintesttwo_list_item));
        // Tapping the first test starts the test screen with questionnaire id 1 as its intent
        // data.
        tests.performItemClick(null, 0, 0);
        Intent toTest = shadowOf(main).getNextStartedActivity();
        assertEquals("1", IntentUtil.getData(toTest));

        NowTestActivity a = open(toTest);
        assertEquals("第1/2题", text(a, R.id.at_member_title));
        // 不选就提交
        a.findViewById(R.id.tijiaoanniu_btn).performClick();
        assertEquals("请选择答案！", ShadowToast.getTextOfLatestToast());

        answer(a, true);
        // A right answer shows the correct-answer panel and hides the wrong one; the wrong answer
        // on question 2 below gives the reverse.
        assertEquals(View.VISIBLE, a.findViewById(R.id.dati_true_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dati_false_layout).getVisibility());
        a.findViewById(R.id.next_btn).performClick();
        settle();
        assertEquals("第2/2题", text(a, R.id.at_member_title));
        answer(a, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dati_false_layout).getVisibility());
        a.findViewById(R.id.next_btn).performClick();
        // The score text stays empty until the last next click shows the result, so its length
        // marks the switch.
        waitFor(() -> text(a, R.id.defen_text).length() > 0);

        assertEquals("测试结果", text(a, R.id.at_member_title));
        // 50 is 1 correct out of 2, and the single stored row for creator 2 records the same
        // counts.
        assertEquals("50", text(a, R.id.defen_text));
        assertEquals("1", text(a, R.id.dadui_text));
        assertEquals("1", text(a, R.id.dacuo_text));
        assertEquals("抗生素基础测试", text(a, R.id.ceshi_name_text));
        List<JSONObject> mine = server.store().where("ExamResult", "creator", "2");
        assertEquals(1, mine.size());
        assertEquals("1", mine.get(0).getString("correct_num"));
        assertEquals("2", mine.get(0).getString("total_num"));

        // 分享：替身不分享，报错给页面
        a.findViewById(R.id.fenxiang_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) share.findViewById(R.id.share_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are maps keyed by ItemText, and only the QQ cell is clicked.
            if ("QQ".equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
                grid.performItemClick(null, i, i);
            }
        }
        settle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // 右上菜单：老师看机构成绩、看自己最近三次
        a.findViewById(R.id.right_top_button).performClick();
        // The same popup instance is reused for the second menu click below.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_popmenu_record).performClick();
        // The record entry starts JigouTestActivity with the questionnaire id; the book entry's
        // data also carries userid 2, the creator of the stored result.
        assertEquals("1", ((Map<?, ?>) IntentUtil.getData(started(a, JigouTestActivity.class))).get("id"));
        a.findViewById(R.id.right_top_button).performClick();
        menu.getContentView().findViewById(R.id.ll_popmenu_book).performClick();
        Map<?, ?> three = (Map<?, ?>) IntentUtil.getData(shadowOf(a).getNextStartedActivity());
        assertEquals("1", three.get("id"));
        assertEquals("2", three.get("userid"));
    }

    @Test
    public void clerkMayNotSeeOrganisationResults() throws Exception {
        loginAs("13800000009");
        NowTestActivity a = open(intent(NowTestActivity.class, "1"));
        // For this account the same record entry is refused: a toast appears and no activity is
        // started.
        a.findViewById(R.id.right_top_button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_popmenu_record).performClick();
        assertEquals("专业学员没有权限查看机构信息！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void startFromChapterTest() throws Exception {
        loginAs("13800000008");
        // 章节里的测试（StudySectionActivity 传 Questionnaire + isStudy）
        HashMap<String, String> ques = new HashMap<>();
        // The map stands for the chapter's questionnaire row; the detail page's test button starts
        // the test with it.
        ques.put("id", "1");
        ques.put("name", "抗生素基础测试");
        ques.put("isStudy", "1");
        HealthDetailActivity detail = open(HealthDetailActivity.class, ques);
        detail.findViewById(R.id.health_test_btn).performClick();
        NowTestActivity a = open(started(detail, NowTestActivity.class));
        assertEquals("第1/2题", text(a, R.id.at_member_title));
    }

    @Test
    public void startFromStudyLifeChapterOnlyWhenPaid() throws Exception {
        loginAs("13800000008");
        MainTestActivity host = Robolectric.buildActivity(MainTestActivity.class, new Intent()).setup().get();
        // Row 0 has questionnaire 1, and row 1 is a copy with questionnaire_id 0, which the
        // adapter answers with the no-questions toast.
        List<Map<String, Object>> chapters = new ArrayList<>();
        Map<String, Object> zhang = new HashMap<>();
        zhang.put("chapter_name", "第一章 接待顾客");
        zhang.put("questionnaire_id", "1");
        zhang.put("score", "0");
        zhang.put("view_nums", "0");
        zhang.put("vod_list", new ArrayList<Map<String, String>>());
        chapters.add(zhang);
        // The copy constructor gives row 1 its own map, so changing its questionnaire_id leaves
        // row 0 untouched.
        Map<String, Object> none = new HashMap<>(zhang);
        none.put("questionnaire_id", "0");
        chapters.add(none);
        // A bare ListView serves only as the parent argument for getView.
        ListView parent = new ListView(host);

        // With the third argument false, a tap gives the purchase toast even on row 0, which does
        // have a questionnaire.
        StudyLifeZhangAdapter unpaid = new StudyLifeZhangAdapter(host, chapters, false);
        unpaid.getView(0, null, parent).findViewById(R.id.dianjikaoshi_layout).performClick();
        assertEquals("购买学习生涯，才能参加测试！", ShadowToast.getTextOfLatestToast());
        StudyLifeZhangAdapter paid = new StudyLifeZhangAdapter(host, chapters, true);
        paid.getView(1, null, parent).findViewById(R.id.dianjikaoshi_layout).performClick();
        assertEquals("没有对应的试题！", ShadowToast.getTextOfLatestToast());
        // Neither refused tap starts an activity.
        assertNull(shadowOf(host).getNextStartedActivity());

        paid.getView(0, null, parent).findViewById(R.id.dianjikaoshi_layout).performClick();
        NowTestActivity a = open(started(host, NowTestActivity.class));
        answer(a, true);
        a.findViewById(R.id.next_btn).performClick();
        settle();
        answer(a, true);
        a.findViewById(R.id.next_btn).performClick();
        waitFor(() -> text(a, R.id.defen_text).length() > 0);
        // Two right answers give a score of 100 and zero wrong.
        assertEquals("100", text(a, R.id.defen_text));
        assertEquals("0", text(a, R.id.dacuo_text));
    }

    /** 换到没有测试的分类：右边不再留着上一个分类的测试 */
    @Test
    public void emptyCategoryClearsTheTests() throws Exception {
        loginAs("13800000007");
        // A Questionnaire category under parent 674 is added with no tests; it appears as the
        // second row of the category list.
        JSONObject empty = new JSONObject();
        empty.put("parent_id", "674");
        empty.put("model", "Questionnaire");
        empty.put("name", "空分类");
        server.store().add("Modelcate", empty);
        MainTestActivity main = Robolectric.buildActivity(MainTestActivity.class, new Intent()).setup().get();
        ListView tests = (ListView) main.findViewById(R.id.classify_morelist);
        waitFor(() -> tests.getAdapter() != null);
        ListView cates = (ListView) main.findViewById(R.id.classify_mainlist);
        assertEquals("空分类", rowText(cates, 1, R.id.id_tv_list_item));
        cates.performItemClick(null, 1, 1);
        settle();
        // After that row is selected the test list has no adapter at all, not an empty one.
        assertNull(tests.getAdapter());
    }
}
