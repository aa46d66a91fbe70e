/*
 * Runs one questionnaire as a step-by-step quiz, then shows the scored result and lets the user
 * share it. The questionnaire id from the launching intent drives a GET whose reply, in onSuccess,
 * is flattened into per-question string maps, stored through MyDataBase and read back one question
 * at a time by number. Each question is drawn by tiancongTimuFornum, and its options are listed
 * through the reFreshUI handler. Submitting checks the picks against the options flagged correct
 * and appends them to a shared answer string. After the last question that string is posted, and
 * the second branch of onSuccess fills the result panel used by the share dialog, whose platform
 * callbacks report back as toasts through a second handler.
 */
package com.melmedex.app.balekanapp.ui.activity.testActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.android.reply.mylibrary.util.MyUtils;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.testadapter.AllTestAdapter;
import com.melmedex.app.balekanapp.ui.view.CircleImageView;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.ui.view.dialog.ShareDialog;
import com.melmedex.app.balekanapp.ui.view.dialog.TestTopPopWindow;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener for its own buttons and the popup menu rows, and as the share
 * callback for every platform it shares to.
 */
public class NowTestActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private Context context;
    private MyDataBase myDataBase;
    private CircleImageView user_head;
    private TextView user_name_text;
    private TextView user_job_text;
    private TextView defen_text;
    private TextView dadui_text;
    private TextView dacuo_text;
    private TextView ceshi_name_text;
    private TextView datikaishi_time_text;
    private TextView datijiesu_time_text;
    private TextView datiyongshi_text;
    private LinearLayout dati_layout;
    private Button fenxiang_btn;
    private LinearLayout left_top_button;
    private LinearLayout right_top_button;
    private TestTopPopWindow topPopWindow;
    private LinearLayout duoxuan_layout;
    private TextView idduoxuan_text;
    private AllTestAdapter allTestAdapter;
    private TextView timu_text;
    private MyListView xuanzhe_daan_list;
    private TextView at_member_title;
    private Button tijiaoanniu_btn;
    private LinearLayout dati_true_layout;
    private LinearLayout dati_false_layout;
    private LinearLayout daan_jiexi_layout;
    private TextView test_content;
    private Button next_btn;
    private LinearLayout daanfenxiang_layout;
    /**
     * Questionnaire metadata from the detail reply; its "name" titles the result and the shares,
     * and the whole map is passed to the activities opened from the popup menu.
     */
    private Map<String, String> questionnaireMap;
    /**
     * Number of questions in the loaded questionnaire; used for the "n/total" title, for spotting
     * the last question and for the wrong-answer count.
     */
    private int whattimu;
    private String questionnaire_id;
    private String timuurl;
    /**
     * A value of "1" shuffles the order of the questions once, before they are numbered.
     */
    private String is_exam;
    /**
     * A value of "1" shuffles the options of every question each time it is drawn.
     */
    private String option_random;
    /**
     * Start time taken when the views are set up; it is sent as "created" with the answers and
     * used for the elapsed time on the result panel.
     */
    private String openStudyTime;
    private int correct_nums;
    private String datiname;
    private String score;
    private ShareDialog shareDialog;
    private final int HEALTH_REFRESH_UI = 1;//刷新选项
    private final int HEALTH_REFRESH_ALL = 2;//刷新题目
    /**
     * Options of the current question in display order; the adapter and the answer check both
     * index this same list, so their positions agree even after a shuffle.
     */
    private List<Map<String, String>> daanlist = ObjectFactory.newArrayList();

    private String t_questiontype;
    /**
     * Server id of the question on screen, used as the key in each answer pair.
     */
    private String cishitimuId = "";
    /**
     * All answers so far, as "questionId[]=optionId" pairs joined by "&"; for example, picks 5 and
     * 6 on question 12 and then 9 on question 13 give "12[]=5&12[]=6&13[]=9".
     */
    private String optinsStr = "";
    /**
     * userCorrect and Correct hold list positions concatenated as digits, for the picked options
     * and the options flagged correct respectively; both are rebuilt on each submit.
     */
    private String userCorrect = "";
    private String Correct = "";

    /**
     * Number of the next question to draw; it starts at 1 and each draw adds one, so it equals
     * whattimu + 1 once the last question is shown.
     */
    private int poistion = 1;
    /**
     * Result page link built from the submit reply and used by every share target.
     */
    private String fenxiangUrl = "";
    private int dacuotimunums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_test);
        // Registers with the app-wide activity manager; ShareSDK is initialised here so the
        // platforms exist before any share call.
        AppManage.getAppManager().addActivity(this);
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        initView();
    }

    private void initView() {
        // The quiz clock starts when the views are built, not when the data arrives, so loading
        // time counts toward the elapsed time.
        openStudyTime = TimeUtils.getCurTimeString();
        idduoxuan_text = (TextView) findViewById(R.id.idduoxuan_text);
        right_top_button = (LinearLayout) findViewById(R.id.right_top_button);
        duoxuan_layout = (LinearLayout) findViewById(R.id.duoxuan_layout);
        timu_text = (TextView) findViewById(R.id.timu_text);
        xuanzhe_daan_list = (MyListView) findViewById(R.id.xuanzhe_daan_list);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        tijiaoanniu_btn = (Button) findViewById(R.id.tijiaoanniu_btn);
        dati_true_layout = (LinearLayout) findViewById(R.id.dati_true_layout);
        dati_false_layout = (LinearLayout) findViewById(R.id.dati_false_layout);
        daan_jiexi_layout = (LinearLayout) findViewById(R.id.daan_jiexi_layout);
        test_content = (TextView) findViewById(R.id.test_content);
        next_btn = (Button) findViewById(R.id.next_btn);
        daanfenxiang_layout = (LinearLayout) findViewById(R.id.daanfenxiang_layout);

        user_head = (CircleImageView) findViewById(R.id.user_head);
        user_name_text = (TextView) findViewById(R.id.user_name_text);
        user_job_text = (TextView) findViewById(R.id.user_job_text);
        defen_text = (TextView) findViewById(R.id.defen_text);
        dadui_text = (TextView) findViewById(R.id.dadui_text);
        dacuo_text = (TextView) findViewById(R.id.dacuo_text);
        ceshi_name_text = (TextView) findViewById(R.id.ceshi_name_text);
        datikaishi_time_text = (TextView) findViewById(R.id.datikaishi_time_text);
        datijiesu_time_text = (TextView) findViewById(R.id.datijiesu_time_text);
        datiyongshi_text = (TextView) findViewById(R.id.datiyongshi_text);

        dati_layout = (LinearLayout) findViewById(R.id.dati_layout);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        fenxiang_btn = (Button) findViewById(R.id.fenxiang_btn);

        fenxiang_btn.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        tijiaoanniu_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        right_top_button.setOnClickListener(this);

        // getData is called last so that every view the replies touch has already been found.
        getData();
    }

    private void getData() {
        // The launching intent carries the questionnaire id as its payload.
        questionnaire_id = (String) IntentUtil.getData(getIntent());
        getTimuDetail();
    }

    private void getTimuDetail() {
        // The loading indicator stays up until the questions are parsed and the first one is drawn
        // in onSuccess.
        showLoading();
        timuurl = "http://appdev.quizhost.example/questionnaires/view/" + questionnaire_id + ".json?recursive=2";
        // The reply arrives in onSuccess, which tells it apart from other replies by comparing the
        // url with timuurl.
        getrequest(timuurl, false);
    }

    //提交答案，获取最终结果
    private void getErCord() {
        // This form is sent once, after the last question, and carries the questionnaire id, the
        // model name, the accumulated answer pairs and the start time.
        Map<String, String> complyMap = ObjectFactory.newHashMap();
        complyMap.put("data_id", questionnaire_id);
        complyMap.put("model", "Questionnaire");
        complyMap.put("options", optinsStr);
        complyMap.put("created", openStudyTime);
        request("http://appdev.quizhost.example/survey_stats/singlesubmit", complyMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        // Both url checks run on every reply; a reply whose "ret" is not 0 leaves the screen
        // unchanged.
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (url.equals(timuurl)) {
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                Map<String, Object> dataMap = MapUtil.getMap(responseMap, "data");
                questionnaireMap = MapUtil.getMap(dataMap, "Questionnaire");
                Log.d("questionnaireMap", "questionnaireMap=" + questionnaireMap);
                is_exam = MapUtil.getString(questionnaireMap, "is_exam");
                option_random = MapUtil.getString(questionnaireMap, "option_random");//是否随机排序
                // Each survey entry is one question, with its options nested under "Surveyoption".
                List<Map<String, Object>> surveyMapList = MapUtil.getList(dataMap, "Survey");
                if (is_exam.equals("1")) {//当前测试是否随机测试试题
                    Collections.shuffle(surveyMapList);
                }
                List<Map<String, String>> surveyList = ObjectFactory.newArrayList();
                if (surveyMapList != null && surveyMapList.size() > 0) {
                    // Numbers are assigned after the shuffle, so t_num "1" is whichever question
                    // landed first.
                    whattimu = surveyMapList.size();
                    for (int i = 0; i < surveyMapList.size(); i++) {
                        Map<String, String> surveyMap = ObjectFactory.newHashMap();
                        Map<String, Object> listMap = surveyMapList.get(i);
                        surveyMap.put("t_num", i + 1 + "");
                        surveyMap.put("t_id", MapUtil.getString(listMap, "id"));
                        surveyMap.put("t_name", MapUtil.getString(listMap, "name"));
                        surveyMap.put("t_content", MapUtil.getString(listMap, "content"));
                        surveyMap.put("t_questiontype", MapUtil.getString(listMap, "questiontype"));

                        // Options are wrapped under "cunchu" and serialized to JSON so each
                        // question fits in a map of strings; tiancongTimuFornum parses the same
                        // key back.
                        List<Map<String, String>> Surveyoption = MapUtil.getList(listMap, "Surveyoption");
                        Map<String, Object> cunchuMap = ObjectFactory.newHashMap();
                        cunchuMap.put("cunchu", Surveyoption);
                        String SurveyoptionStr = JSON.toJSONString(cunchuMap);//保存选项
                        surveyMap.put("t_daan", SurveyoptionStr);

                        surveyList.add(surveyMap);
                    }
                    // Questions are stored before the first one is drawn, because drawing reads
                    // them back by t_num.
                    myDataBase.setAllCeshiList(surveyList);
                    tiancongTimuFornum("1");
                    hideLoading();
                }
            }
        }
        if (url.equals("http://appdev.quizhost.example/survey_stats/singlesubmit")) {
            Log.d("SINGLESUBMITURL", "SINGLESUBMITURL==" + responseMap);
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                correct_nums = MapUtil.getInt(responseMap, "correct_nums");//正确的数目
                score = MapUtil.getString(responseMap, "score");//得分
                MapUtil.getMap(responseMap, "result");
                String examStr = MapUtil.getString(responseMap, "exam");
                // This questionnaire_id is a local that shadows the field; the field keeps the
                // value from the intent.
                String questionnaire_id = MapUtil.getString(responseMap, "questionnaire_id");
                fenxiangUrl = "http://appdev.quizhost.example/questionnaires/result/" + examStr + "/" + questionnaire_id;
                // The wrong count is the total minus the correct count; for example, 10 questions
                // with 7 correct show 3 wrong.
                dacuotimunums = whattimu - correct_nums;

                String jieshuStudyTime = TimeUtils.getCurTimeString();
                // Elapsed time spans from openStudyTime to the moment the result arrives.
                String datiyongshi = TimeUtils.getTwwoTimeExpend(openStudyTime, jieshuStudyTime);

                datiname = MapUtil.getString(questionnaireMap, "name");

                // User name, avatar and organisation come from the stored profile, not from the
                // submit reply.
                Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
                String username = MapUtil.getString(userMap, "username");
                String avatar = MapUtil.getString(userMap, "avatar");
                String jigouname = MapUtil.getString(userMap, "jigouname");

                GlideUtil.loadImageView(context, avatar, user_head);
                user_name_text.setText(username);
                user_job_text.setText(jigouname);

                defen_text.setText(score);
                dadui_text.setText(correct_nums + "");
                dacuo_text.setText(dacuotimunums + "");
                datikaishi_time_text.setText(openStudyTime);
                datijiesu_time_text.setText(jieshuStudyTime);
                datiyongshi_text.setText(datiyongshi);
                ceshi_name_text.setText(datiname);
            }
        }
    }

    private void tiancongTimuFornum(String t_num) {
        // Resets the per-question state and returns the panels to the unanswered look: submit
        // shown; next, analysis and the right and wrong banners hidden; options enabled again.
        cishitimuId = "";
        t_questiontype = "";
        daanlist.clear();
        tijiaoanniu_btn.setVisibility(View.VISIBLE);
        next_btn.setVisibility(View.GONE);
        daan_jiexi_layout.setVisibility(View.GONE);
        dati_true_layout.setVisibility(View.GONE);
        dati_false_layout.setVisibility(View.GONE);
        xuanzhe_daan_list.setEnabled(true);

        // Advances the next-question counter; the first draw, of "1", moves it from 1 to 2.
        poistion += 1;
        // Only the last question relabels the next button, so its final click leads to the result
        // instead of another question.
        if (t_num.equals(whattimu + "")) {//最后一题
            next_btn.setText("完成");
        }
        Map<String, String> numTimuMap = myDataBase.getAllceshiForId(t_num);
        Log.d("numTimuMapssss", "sdsdsdsdsd" + numTimuMap);//当前的题目
        t_questiontype = MapUtil.getString(numTimuMap, "t_questiontype");
        String tcontent = MapUtil.getString(numTimuMap, "t_content");
        test_content.setText(tcontent);
        // "checkbox" marks a multiple-choice question; any other type is treated as single choice.
        if (t_questiontype.equals("checkbox")) {
            idduoxuan_text.setText("多选题");
            idduoxuan_text.setTextColor(getResources().getColor(R.color.white_bg));
            duoxuan_layout.setBackgroundResource(R.drawable.test_btn_select);
        } else {
            idduoxuan_text.setText("单选题");
            idduoxuan_text.setTextColor(getResources().getColor(R.color.live));
            duoxuan_layout.setBackgroundResource(R.drawable.testbiankuang);
        }
        at_member_title.setText("第" + t_num + "/" + whattimu + "题");
        String t_name = MapUtil.getString(numTimuMap, "t_name");
        cishitimuId = MapUtil.getString(numTimuMap, "t_id");
        // The four prefix characters are painted with colour 0, which is fully transparent, so
        // they take up space but stay invisible and indent the title.
        SpannableStringBuilder span = new SpannableStringBuilder("缩进缩缩" + t_name);
        span.setSpan(new ForegroundColorSpan(0), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//缩进空两格
        timu_text.setText(span);

        String daanjsonStr = MapUtil.getString(numTimuMap, "t_daan");
        Map<String, String> daanjsonMap = JSON.parseObject(daanjsonStr, Map.class);
        // Options are appended after the clear above, so the list holds only this question's
        // options.
        daanlist.addAll(MapUtil.getList(daanjsonMap, "cunchu"));
        // Shuffling here, before the adapter is built and before any submit, keeps the displayed
        // positions and the checked positions in the same order.
        if (option_random.equals("1")) {//是否随机选项
            Collections.shuffle(daanlist);
        }
        // The option list is rebuilt through the handler, which runs refreshdaan after this call
        // returns.
        reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
    }

    /**
     * Created during construction on the main thread, so both messages run there; REFRESH_ALL
     * draws the question numbered by poistion, and REFRESH_UI rebuilds the option list.
     */
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_ALL:
                    tiancongTimuFornum(poistion + "");
                    break;
                case HEALTH_REFRESH_UI:
                    refreshdaan();
                    break;
            }
        }
    };

    private void refreshdaan() {
        Log.d("daanlisdaanlistt", "daanlist=" + daanlist);
        // With no options, the list is left as it is.
        if (daanlist != null && daanlist.size() > 0) {
            if (t_questiontype.equals("checkbox")) {
                // Choice mode is set before the adapter so that getCheckedItemPositions records
                // one pick or several, to match the question type.
                xuanzhe_daan_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else {
                xuanzhe_daan_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            // A new adapter is built for each question with 0; after a submit, the same adapter is
            // given 1 through setNowSelectedIndex.
            allTestAdapter = new AllTestAdapter(context, daanlist, 0);
            xuanzhe_daan_list.setAdapter(allTestAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_top_button:
                showTopRightPopMenu();
                break;
            case R.id.tijiaoanniu_btn:
                Correct = "";
                userCorrect = "";
                // In multiple mode the array can keep positions that were checked and then
                // cleared, so only entries whose value is true count as picks below.
                SparseBooleanArray checkedItems = xuanzhe_daan_list.getCheckedItemPositions();// 单选和多选都适用
                if (checkedItems.size() > 0) {
                    Log.d("daanMapdaanMap", "daanMapdaanMapdaanMap=" + checkedItems);
                    // Collects the positions flagged correct as digits; for example, options 0 and
                    // 2 being correct gives "02".
                    for (int i = 0; i < daanlist.size(); i++) {  //正确的答案
                        String correct = MapUtil.getString(daanlist.get(i), "correct");
                        if (correct.equals("1")) {
                            Correct = Correct + i;
                        }
                    }
                    // Keys of a SparseBooleanArray come in ascending order, so picks on 2 and then
                    // 0 also give "02"; each pick also appends its option id to optinsStr.
                    for (int j = 0; j < checkedItems.size(); j++) {//客户选择的答案
                        if (checkedItems.valueAt(j)) {// 某个位置为true时  如果为true表示该条目被选中
                            int key = checkedItems.keyAt(j);//选中的条目位置
                            userCorrect = userCorrect + key;
                            String id = MapUtil.getString(daanlist.get(key), "id");
                            if (!Utils.isEmpty(optinsStr)) {
                                optinsStr = optinsStr + "&" + cishitimuId + "[]=" + id;
                            } else {
                                optinsStr = cishitimuId + "[]=" + id;
                            }
                        }
                    }
                    Log.d("checkedItemschItems", "Correct==" + Correct + "===userCorrect===" + userCorrect + "--optinsStr---" + optinsStr);
                    // Per its comment, the check compares the digits of the two strings regardless
                    // of order, so the picks must match the correct set exactly.
                    if (MyUtils.isScrambledString(userCorrect, Correct)) {//判断两个字符串中的数字是否相同
                        dati_true_layout.setVisibility(View.VISIBLE);
                        dati_false_layout.setVisibility(View.GONE);
                    } else {
                        dati_true_layout.setVisibility(View.GONE);
                        dati_false_layout.setVisibility(View.VISIBLE);
                    }

                    // Shows the analysis and the next button, hides submit and disables the list,
                    // so each question adds its answers to optinsStr only once.
                    daan_jiexi_layout.setVisibility(View.VISIBLE);
                    tijiaoanniu_btn.setVisibility(View.GONE);
                    next_btn.setVisibility(View.VISIBLE);
                    allTestAdapter.setNowSelectedIndex(1);
                    xuanzhe_daan_list.setEnabled(false);
                    Log.d("checkedItems", "checkedItems==" + checkedItems + "------Correct-----" + Correct + "---userCorrect----" + userCorrect);
                } else {
                    Toast("请选择答案！");
                }

                break;
            case R.id.next_btn:
                // poistion equals whattimu + 1 only after the last question has been drawn; for
                // example, with 3 questions, drawing question 3 sets it to 4.
                if (poistion == whattimu + 1) {//最终的答案
                    Log.d("optinsStroptinsStr", "optinsStroptinsStr=" + optinsStr);
                    dati_layout.setVisibility(View.GONE);
                    daanfenxiang_layout.setVisibility(View.VISIBLE);
                    at_member_title.setText("测试结果");

                    // The result panel is shown at once and is filled when the submit reply
                    // reaches onSuccess.
                    getErCord();
                } else {
                    // Otherwise the handler draws the question numbered by poistion.
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_ALL);
                }
                break;
            case R.id.fenxiang_btn:
                showDaliog();
                break;
            // Popup menu rows are handled here as well; each closes the popup first.
            case R.id.ll_popmenu_record:
                topPopWindow.dismiss();
                // Roles "9" and "10" are refused with a toast; roles "6", "7" and "8" and two
                // listed user ids open JigouTestActivity with the questionnaire map; any other
                // role does nothing.
                String role = UserInfoManager.getInstance().getUserInfo().get("roles");// 用户身份
                String user_id = UserInfoManager.getInstance().getUserInfo().get("id");
                if (role.equals("9") || role.equals("10")) {
                    Toast("专业学员没有权限查看机构信息！");
                } else if (role.equals("8") || user_id.equals("250") || user_id.equals("223") || role.equals("7")) {
                    IntentUtil.startActivity(this, JigouTestActivity.class, questionnaireMap);//显示用户的信息
                } else if (role.equals("6")) {
                    IntentUtil.startActivity(this, JigouTestActivity.class, questionnaireMap);//显示用户的信息

                }
                break;
            case R.id.ll_popmenu_book://三期均值

                topPopWindow.dismiss();
                // Writes the user's name, avatar, organisation and id into questionnaireMap
                // itself, so these keys stay in the map for later launches too.
                Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
                questionnaireMap.put("username", MapUtil.getString(userMap, "username"));
                questionnaireMap.put("avatar", MapUtil.getString(userMap, "avatar"));
                questionnaireMap.put("jigouname", MapUtil.getString(userMap, "jigouname"));
                questionnaireMap.put("userid", MapUtil.getString(userMap, "id"));
                IntentUtil.startActivity(this, TheLastThreeTimesTestActivity.class, questionnaireMap);//显示用户的信息
                break;
        }
    }

    private void showTopRightPopMenu() {
        // The popup is built once, at 300 by 230, and reused on later taps.
        if (topPopWindow == null) {
            topPopWindow = new TestTopPopWindow(this, this, 300, 230);
            //			焦点不在此View，则取消显示
            topPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        topPopWindow.dismiss();
                    }
                }
            });
        }

        // Being focusable lets the popup take focus, which the focus listener above needs in order
        // to dismiss it when focus leaves.
        topPopWindow.setFocusable(true);
        // measure(0, 0) passes UNSPECIFIED specs, letting the content size itself before it drops
        // down under the top-right button.
        topPopWindow.getContentView().measure(0, 0);
        topPopWindow.showAsDropDown(right_top_button, 0, 0);
        topPopWindow.update();
    }

    //分享
    private void showDaliog() {
        // A new dialog is built each time; the "ItemText" label of the picked grid item selects
        // the platform, and the dialog closes after any pick.
        shareDialog = new ShareDialog(this);
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> item =
                        (HashMap<String, Object>) parent.getItemAtPosition(position);
                if (item.get("ItemText").equals("QQ")) {
                    qqShare();
                }
                if (item.get("ItemText").equals("QQ空间")) {
                    qqzoneShare();
                }
                if (item.get("ItemText").equals("新浪微博")) {
                    sinaShare();
                }
                if (item.get("ItemText").equals("微信好友")) {
                    wxShare();
                }
                if (item.get("ItemText").equals("微信朋友圈")) {
                    wxFrendShare();
                }

                shareDialog.dismiss();
            }
        });
    }

    private void qqShare() {
        // QQ gets the quiz name as its title and the result link as both the title link and the
        // text.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(datiname);//标题
        sp.setTitleUrl(fenxiangUrl);//链接地址
        sp.setText(fenxiangUrl);//内容
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        qq.share(sp);
    }

    private void qqzoneShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(datiname);
        sp.setTitleUrl(fenxiangUrl);
        sp.setText(fenxiangUrl);
        // QZone also gets a site name and a site link.
        sp.setSite("测验中心");
        sp.setSiteUrl("https://app.quizhost.example");
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    private void sinaShare() {
        // Weibo is given only the title and its link.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(datiname);
        sp.setTitleUrl(fenxiangUrl);

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.share(sp);
    }

    private void wxShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // WeChat shares a web page whose text sums up the result; with whattimu 10, correct_nums 7
        // and score "70", the summary lists 10, 7 and 70.
        sp.setShareType(Platform.SHARE_WEBPAGE);//分享网页
        sp.setUrl(fenxiangUrl);//链接
        String summary = "总共题目：" + whattimu + "道，答对：" + correct_nums + "道，得分：" + score;
        sp.setText(summary);//内容
        sp.setTitle(datiname);//标题
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.setPlatformActionListener(this);
        weixin.share(sp);
    }

    private void wxFrendShare() {
        // Moments uses the getPlatform overload that takes a context, and its own ShareParams
        // type, but the same web page fields as wxShare.
        Platform weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(fenxiangUrl);
        String summary = "总共题目：" + whattimu + "道，答对：" + correct_nums + "道，得分：" + score;
        sp.setText(summary);
        sp.setTitle(datiname);
        weixin.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        weixin.share(sp);
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Maps each platform to a success code for handler: QQ 1, QZone 4, Weibo 5, WeChat 6,
        // Moments 7.
        if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(1);
        }
        if (platform.getName().equals(QZone.NAME)) {
            handler.sendEmptyMessage(4);
        }
        if (platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(5);
        }
        if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(6);
        }
        if (platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(7);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.d("onError", "onError====" + platform + "---i----" + action + "----throwable---" + throwable);
        // Code 3 carries the error message in obj, while handler shows a fixed toast for it.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Code 2 is sent for any cancel, whatever the platform.
        handler.sendEmptyMessage(2);
    }

    /**
     * Turns the share result codes into toasts on the thread whose looper created it, which is the
     * main thread, as the field is set up during construction.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast("QQ分享成功");
                    break;
                case 2:
                    Toast("取消分享");
                    break;
                case 3:
                    Toast("分享失败");
                    break;
                case 4:
                    Toast("qq空间分享成功");
                    break;
                case 5:
                    Toast("新浪微博分享成功");
                    break;
                case 6:
                    Toast("微信好友分享成功");
                    break;
                case 7:
                    Toast("微信朋友圈分享成功");
                    break;
            }
        }
    };
}
