/*
 * Runs a quiz in a window sized to part of the screen and lets the user claim a reward QR code
 * when enough answers are right. The questionnaire is fetched by the id passed in the intent.
 * onSuccess sets a status code and button states from the activity's dates and amounts, then
 * stores the questions in MyDataBase keyed by their 1-based number. Starting the quiz loads
 * question 1, and each answer goes through panduanDaan, which grades it, appends the chosen option
 * ids to optinsStr, and then either schedules the next question through the reFreshUI handler or,
 * after the last question, submits or shows the score. The submit reply chooses between a retry
 * screen, a claim screen and a sold-out message, and the QR code can be viewed or downloaded to
 * the gallery on a background thread.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.reply.mylibrary.util.MyUtils;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.HealthDetailActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Handles every click itself: onClick dispatches by view id, so each listener set in initView
 * needs a matching case there.
 */
public class DatiDialogActivity extends BaseActivity implements View.OnClickListener{
    private TextView test_shuoming_text,user_how_lingqunum,zhuantai_text,zhuantai_time;
    private Button start_dati_btn,lingqu_red_btn,baocunerweima_btn,finishceshi_btn;
    private RelativeLayout timu_all_layout,weixinerweima_layout,dati_qiantishi_layout,lingqufinishi_layout,datishuoming_layout;
    private LinearLayout weilingqu_layout,hongbaolingquchengg_layout,datiwanyilingqu_layout;
    private TextView isduoxuan_text,daan_one,daan_two,daan_three,daan_four,next_timu,dijiti_text,dati_timu_text,lingqu_text,how_datinb_text,text_shuoming;
    private LinearLayout daan_one_layout,daan_two_layout,daan_three_layout,daan_four_layout,dati_true_layout,dati_false_layout;
    /**
     * 1 when the current question's type is checkbox, 0 otherwise; it decides whether tapping an
     * option grades at once or only toggles a selection.
     */
    private int isduoxuan;

    private ImageView weixinerwema_image,lingqu_img;
    /**
     * Image URL shown and downloaded by the claim and save buttons; it is set either from
     * wx_ticket when the questionnaire reply carries a WxRedpack, or from the submit reply.
     */
    private String qrcode = "";
    private MyDataBase myDataBase;
    private Context context;

    private String timuurl;
    private String questionnaire_id ="";
    /**
     * Kept from the questionnaire reply so the success screen can later read wishing and
     * used_amount from it.
     */
    private Map<String,Object> WxActivity;
    private Map<String,Object> WxRedpack;
    private String wxid="";
    private String wx_ticket = "";
    /**
     * Number of the next question to load, starting at 1; tiancongTimuFornum increments it after
     * each load, so while question n is on screen it equals n + 1. whattimu is the question count
     * from the questionnaire reply.
     */
    private int poistion = 1,whattimu;
    private String daanidone;
    private String daanidtwo;
    private String daanidthree;
    private String daanidfour;
    /**
     * Correct-answer digits of the current question, e.g. "24" when options two and four are
     * correct; userCorrect holds the digits the user picked, in the order tapped.
     */
    private String t_correct = "";
    private String userCorrect = "";
    /**
     * Per-option selection flags for multi-select mode, so a second tap removes that digit from
     * userCorrect instead of adding it twice.
     */
    private boolean isxuanzhong1 =false;
    private boolean isxuanzhong2 =false;
    private boolean isxuanzhong3 =false;
    private boolean isxuanzhong4 =false;
    /**
     * Message code posted with a 2000 ms delay after grading, which loads the next question once
     * the right/wrong banner has been visible.
     */
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * Correct answers in the current run, counted locally; the start button resets it to 0.
     */
    private int iszhenggenub = 0;
    /**
     * Accumulated answers sent as "options" to the submit endpoint, in the form
     * questionId[]=optionId joined by &.
     */
    private String optinsStr ="";
    /**
     * Server id of the question on screen, used as the key prefix of each entry in optinsStr.
     */
    private String cishitimuId = "";
    private Map<String,String> questionnaireMap;
    /**
     * Status chosen in onSuccess: 1 when TimeCompare(started) is false, 2 when used_amount has
     * reached total_amount, 3 in progress with a WxRedpack, 5 in progress without one, 6 once
     * TimeCompare(ended) is true. panduanIsTijiao skips submission for 2 and 3.
     */
    private int hongbaozhuantaitype;

    /**
     * Minimum gap in milliseconds between accepted next-button taps, checked in isFastClick.
     */
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Message codes for the QR save flow; they differ from HEALTH_REFRESH_UI (1) because all of
     * them go through the same reFreshUI handler.
     */
    private static final int SAVE_BEGIN = 4;
    private static final int SAVE_FAILURE = 3;
    private static final int SAVE_SUCCESS = 2;
    /**
     * Static, so the gap is measured across all instances of this activity; it starts at 0, which
     * lets the first tap through.
     */
    private static long lastClickTime;

    /**
     * Sizes the window to five sixths of the screen in each direction, e.g. 1080 x 1920 pixels
     * gives 900 x 1600.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dati_dialog);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heigth = dm.heightPixels * 5 / 6;
        int width = dm.widthPixels * 5 / 6;
        getWindow().setLayout(width, heigth);
        context = this;
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        // initView ends by starting the questionnaire request, and that reply writes to
        // myDataBase, so the database is fetched first.
        initView();
    }

    /**
     * Binds all panels and controls, routes their clicks to onClick, and then starts loading the
     * questionnaire.
     */
    private void initView() {
        dati_qiantishi_layout = (RelativeLayout)findViewById(R.id.dati_qiantishi_layout);
        weixinerweima_layout = (RelativeLayout)findViewById(R.id.weixinerweima_layout);
        weixinerwema_image = (ImageView)findViewById(R.id.weixinerwema_image);
        baocunerweima_btn= (Button)findViewById(R.id.baocunerweima_btn);
        text_shuoming = (TextView)findViewById(R.id.text_shuoming);
        baocunerweima_btn.setOnClickListener(this);
        text_shuoming.setOnClickListener(this);

        weilingqu_layout = (LinearLayout)findViewById(R.id.weilingqu_layout);
        datishuoming_layout  = (RelativeLayout)findViewById(R.id.datishuoming_layout);
        lingqu_img = (ImageView)findViewById(R.id.lingqu_img);
        lingqu_text = (TextView)findViewById(R.id.lingqu_text);
        user_how_lingqunum = (TextView)findViewById(R.id.user_how_lingqunum);
        test_shuoming_text = (TextView)findViewById(R.id.test_shuoming_text);
        zhuantai_text = (TextView)findViewById(R.id.zhuantai_text);
        zhuantai_time = (TextView)findViewById(R.id.zhuantai_time);
        start_dati_btn = (Button)findViewById(R.id.start_dati_btn);
        lingqu_red_btn = (Button)findViewById(R.id.lingqu_red_btn);

        timu_all_layout = (RelativeLayout)findViewById(R.id.timu_all_layout);
        isduoxuan_text = (TextView)findViewById(R.id.isduoxuan_text);
        dijiti_text = (TextView)findViewById(R.id.dijiti_text);
        dati_timu_text = (TextView)findViewById(R.id.dati_timu_text);
        daan_one_layout = (LinearLayout)findViewById(R.id.daan_one_layout);
        daan_one = (TextView)findViewById(R.id.daan_one);
        daan_two_layout = (LinearLayout)findViewById(R.id.daan_two_layout);
        daan_two = (TextView)findViewById(R.id.daan_two);
        daan_three_layout = (LinearLayout)findViewById(R.id.daan_three_layout);
        daan_three = (TextView)findViewById(R.id.daan_three);
        daan_four_layout = (LinearLayout)findViewById(R.id.daan_four_layout);
        daan_four = (TextView)findViewById(R.id.daan_four);
        next_timu = (TextView)findViewById(R.id.next_timu);

        dati_true_layout = (LinearLayout)findViewById(R.id.dati_true_layout);
        dati_false_layout = (LinearLayout)findViewById(R.id.dati_false_layout);
        lingqufinishi_layout = (RelativeLayout)findViewById(R.id.lingqufinishi_layout);
        hongbaolingquchengg_layout = (LinearLayout)findViewById(R.id.hongbaolingquchengg_layout);
        datiwanyilingqu_layout = (LinearLayout)findViewById(R.id.datiwanyilingqu_layout);
        how_datinb_text = (TextView)findViewById(R.id.how_datinb_text);
        finishceshi_btn = (Button)findViewById(R.id.finishceshi_btn);
        finishceshi_btn.setOnClickListener(this);
        start_dati_btn.setOnClickListener(this);
        lingqu_red_btn.setOnClickListener(this);
        next_timu.setOnClickListener(this);
        daan_one_layout.setOnClickListener(this);
        daan_two_layout.setOnClickListener(this);
        daan_three_layout.setOnClickListener(this);
        daan_four_layout.setOnClickListener(this);

        //当答案点击为false时不可以答题，用来按照顺序答题
        daan_one_layout.setClickable(false);
        // The options stay disabled until tiancongTimuFornum loads a question, and panduanDaan
        // disables them again once an answer is graded, so one question can't be graded twice by
        // tapping.
        daan_two_layout.setClickable(false);
        daan_three_layout.setClickable(false);
        daan_four_layout.setClickable(false);

        // Called last so that every view above is bound before the reply can update them.
        getData();
    }

    /**
     * 获取上个页面传过来的数据
     */
    private void getData() {
        // The value from the intent is cast to String and only used to build the detail URL and as
        // data_id on submission.
        questionnaire_id = (String) IntentUtil.getData(getIntent());
        Log.d("questionnaire_idquestio", "questionnaire_id==" + questionnaire_id);
        getTimuDetail();
    }

    /**
     * onSuccess recognises this reply by comparing its url with timuurl, so the URL must be kept
     * in the field.
     */
    private void getTimuDetail() {
        timuurl = "http://api.example/questionnaires/view/" + questionnaire_id + ".json?recursive=2";
        getrequest(timuurl, true);
    }

    /**
     * Submits the whole run: data_id is the questionnaire and options is optinsStr as built by
     * panduanDaan, e.g. "7[]=21&7[]=23&8[]=30". The reply comes back to onSuccess under the same
     * URL string.
     */
    private void getErCord() {
        Map<String, String> complyMap = ObjectFactory.newHashMap();
        complyMap.put("data_id", questionnaire_id);
        complyMap.put("model", "Questionnaire");
        complyMap.put("options",optinsStr);
        request("http://api.example/survey_stats/singlesubmit", complyMap);
    }

    /**
     * Handles both requests of this screen, told apart by URL: the questionnaire detail reply and
     * the answer submission reply. Each branch acts only when ret is 0.
     */
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (url.equals(timuurl)) {
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                Log.d("QUESTIONNAIRESLISTURL", "QUESTIONNAIRESLISTURL+" + responseMap);
                Map<String, Object> dataMap = MapUtil.getMap(responseMap, "data");
                questionnaireMap = MapUtil.getMap(dataMap,"Questionnaire");//问卷

                WxActivity = MapUtil.getMap(dataMap, "WxActivity");
                Map<String, String> WxRedpacks = MapUtil.getMap(dataMap, "WxRedpack");
                Log.d("WxActivity", "WxActivity==" + WxActivity);
                Log.d("WxRedpacks", "WxRedpacks==" + WxRedpacks);
                String summary = MapUtil.getString(WxActivity, "summary");
                String started = MapUtil.getString(WxActivity, "started");
                String ended = MapUtil.getString(WxActivity, "ended");
                int used_amount = MapUtil.getInt(WxActivity, "used_amount");
                int total_amount = MapUtil.getInt(WxActivity, "total_amount");

                // The summary carries literal backslash-n sequences, which are turned into real
                // line breaks here; the same is done later for wishing.
                test_shuoming_text.setText(summary.replace("\\n", "\n"));

                //活动状态
                if (TimeUtils.TimeCompare(started) == false) {
                    //大于今天的时间  还没开始
                    hongbaozhuantaitype = 1;
                    zhuantai_text.setText("活动尚未开始");
                    zhuantai_time.setText(started);
                    // Disabled buttons are also greyed with F888888, while F10D0A marks enabled
                    // ones throughout the screen.
                    start_dati_btn.setClickable(false);
                    lingqu_red_btn.setClickable(false);

                    start_dati_btn.setTextColor(getResources().getColor(R.color.F888888));
                    lingqu_red_btn.setTextColor(getResources().getColor(R.color.F888888));
                } else {
                    // Reached once TimeCompare(started) is true. For example, used_amount 100 of
                    // total_amount 100 selects status 2, where the quiz can still be taken but
                    // panduanIsTijiao keeps it from being submitted.
                    if (used_amount >= total_amount) {
                        hongbaozhuantaitype = 2;
                        zhuantai_time.setVisibility(View.GONE);
                        start_dati_btn.setClickable(true);
                        if (!WxRedpacks.isEmpty()) {
                            //当前红包领完了  可以查看领取信息
                            wx_ticket = MapUtil.getString(WxRedpacks, "wx_ticket");
                            // Building qrcode from wx_ticket lets the claim button show the
                            // already issued code without a new submission.
                            qrcode = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=" + wx_ticket;
                            zhuantai_text.setText("您已领取过红包");
                            lingqu_red_btn.setClickable(true);
                            lingqu_red_btn.setText("查看二维码");
                            lingqu_red_btn.setTextColor(getResources().getColor(R.color.F10D0A));
                        } else {
                            zhuantai_text.setText("您来晚了，红包已领完");
                            lingqu_red_btn.setClickable(false);
                            lingqu_red_btn.setTextColor(getResources().getColor(R.color.F888888));
                        }

                        start_dati_btn.setTextColor(getResources().getColor(R.color.F10D0A));
                    } else {
                        // Amount still left: the end date decides between in-progress (3 or 5) and
                        // ended (6).
                        if (TimeUtils.TimeCompare(ended) == false) {
                            if (!WxRedpacks.isEmpty()) {
                                //活动进行中  已领取过  可以查看领取信息
                                wxid = MapUtil.getString(WxRedpacks, "id");
                                wx_ticket = MapUtil.getString(WxRedpacks, "wx_ticket");
                                qrcode = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=" + wx_ticket;

                                hongbaozhuantaitype = 3;
                                zhuantai_text.setText("您已领取过红包");
                                zhuantai_time.setVisibility(View.GONE);
                                start_dati_btn.setClickable(true);
                                lingqu_red_btn.setClickable(true);
                                lingqu_red_btn.setText("查看二维码");

                                start_dati_btn.setTextColor(getResources().getColor(R.color.F10D0A));
                                lingqu_red_btn.setTextColor(getResources().getColor(R.color.F10D0A));
                            } else {
                                //活动开始
                                hongbaozhuantaitype = 5;
                                zhuantai_text.setText("活动已开始，请答题");
                                zhuantai_time.setVisibility(View.GONE);
                                start_dati_btn.setClickable(true);
                                lingqu_red_btn.setClickable(false);
                                start_dati_btn.setTextColor(getResources().getColor(R.color.F10D0A));
                                lingqu_red_btn.setTextColor(getResources().getColor(R.color.F888888));
                            }
                        } else {
                            //活动结束  领完了  未领完
                            hongbaozhuantaitype = 6;
                            zhuantai_time.setText(ended);
                            start_dati_btn.setClickable(false);
                            if (!WxRedpacks.isEmpty()) {
                                wx_ticket = MapUtil.getString(WxRedpacks, "wx_ticket");
                                qrcode = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=" + wx_ticket;
                                zhuantai_text.setText("您已领取过红包");
                                lingqu_red_btn.setClickable(true);
                                lingqu_red_btn.setText("查看二维码");
                                lingqu_red_btn.setTextColor(getResources().getColor(R.color.F10D0A));
                            } else {
                                zhuantai_text.setText("活动已结束");
                                lingqu_red_btn.setClickable(false);
                                lingqu_red_btn.setTextColor(getResources().getColor(R.color.F888888));
                            }
                            start_dati_btn.setTextColor(getResources().getColor(R.color.F888888));
                        }
                    }
                }

                List<Map<String, Object>> surveyMapList = MapUtil.getList(dataMap, "Survey");
                List<Map<String, String>> surveyList = ObjectFactory.newArrayList();
                if (surveyMapList != null && surveyMapList.size() > 0) {
                    // whattimu is set only when the list is non-empty; tiancongTimuFornum and
                    // panduanDaan compare against it to spot the last question.
                    whattimu = surveyMapList.size();
                    for (int i = 0; i < surveyMapList.size(); i++) {
                        String t_corrcet = "";
                        Map<String, String> surveyMap = ObjectFactory.newHashMap();
                        Map<String, Object> listMap = surveyMapList.get(i);
                        surveyMap.put("t_num", (i + 1) + "");
                        surveyMap.put("t_id", MapUtil.getString(listMap, "id"));
                        surveyMap.put("t_name", MapUtil.getString(listMap, "name"));
                        surveyMap.put("t_questiontype", MapUtil.getString(listMap, "questiontype"));

                        // Indices 0 to 3 are read directly, so each question needs at least four
                        // options, and any beyond the fourth are ignored.
                        List<Map<String, String>> Surveyoption = MapUtil.getList(listMap, "Surveyoption");
                        surveyMap.put("t_daanone", MapUtil.getString(Surveyoption.get(0), "name"));
                        surveyMap.put("t_idone", MapUtil.getString(Surveyoption.get(0), "id"));
                        // t_corrcet collects the positions whose correct field is "1", in option
                        // order: options two and four marked give "24", and no marked option gives
                        // "".
                        String correct1 = MapUtil.getString(Surveyoption.get(0), "correct");
                        if (correct1.equals("1")) {
                            t_corrcet = "1";
                        }
                        surveyMap.put("t_daantwo", MapUtil.getString(Surveyoption.get(1), "name"));
                        surveyMap.put("t_idtwo", MapUtil.getString(Surveyoption.get(1), "id"));
                        String correct2 = MapUtil.getString(Surveyoption.get(1), "correct");
                        if (correct2.equals("1")) {
                            t_corrcet = t_corrcet + "2";
                        }
                        surveyMap.put("t_daanthree", MapUtil.getString(Surveyoption.get(2), "name"));
                        surveyMap.put("t_idthree", MapUtil.getString(Surveyoption.get(2), "id"));
                        String correct3 = MapUtil.getString(Surveyoption.get(2), "correct");
                        if (correct3.equals("1")) {
                            t_corrcet = t_corrcet + "3";
                        }
                        surveyMap.put("t_daanfour", MapUtil.getString(Surveyoption.get(3), "name"));
                        surveyMap.put("t_idfour", MapUtil.getString(Surveyoption.get(3), "id"));
                        String correct4 = MapUtil.getString(Surveyoption.get(3), "correct");
                        if (correct4.equals("1")) {
                            t_corrcet = t_corrcet + "4";
                        }
                        surveyMap.put("t_correct", t_corrcet);
                        surveyList.add(surveyMap);
                    }
                    // tiancongTimuFornum reads questions back from here by t_num, so this must be
                    // stored before the start button is used.
                    myDataBase.setCeshiTimuList(surveyList);
                    Log.d("surveyListsurveyList", "surveyListsurveyList=" + surveyList);
                    Log.d("getceshiTimuForId", "getceshiTimuForId=" + myDataBase.getceshiTimuForId("1"));
                }
            }
        }

        // Not an else branch; this check runs independently of the questionnaire check above.
        if (url.equals("http://api.example/survey_stats/singlesubmit")) {
            //测试提交答案
            Log.d("SINGLESUBMITURL", "SINGLESUBMITURL==" + responseMap);
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                // correct_nums is the server's count and decides pass or fail here, not the local
                // iszhenggenub.
                int correct_nums = MapUtil.getInt(responseMap, "correct_nums");
                WxRedpack = MapUtil.getMap(responseMap, "WxRedpack");  //红包
                wxid = MapUtil.getString(WxRedpack, "id");
                Log.d("WxReWxRedpackxRedpack", "WxRedpack==" + wxid + "----" + WxRedpack);
                // An empty qrcode selects the sold-out screen below; a non-empty one leads to pass
                // or fail by correct_nums.
                qrcode = MapUtil.getString(responseMap, "qrcode");
                Log.d("qrcodeqrcode", "qrcodeqrcode==" + qrcode + "-----" + qrcode.isEmpty());

                if (!qrcode.isEmpty()) {
                    //领取红包
                    if (correct_nums < 8) {
                        //领取失败
                        dati_qiantishi_layout.setVisibility(View.VISIBLE);
                        weixinerweima_layout.setVisibility(View.GONE);
                        lingqufinishi_layout.setVisibility(View.GONE);
                        timu_all_layout.setVisibility(View.GONE);
                        datishuoming_layout.setVisibility(View.GONE);

                        weilingqu_layout.setVisibility(View.VISIBLE);
                        lingqu_img.setVisibility(View.GONE);
                        lingqu_text.setText("共10道题，您共答对" + correct_nums + "道\n需答对8道以上才能领取红包");
                        user_how_lingqunum.setText("您可再答一次");
                        start_dati_btn.setClickable(true);
                        // The start button becomes a retry, which reruns onClick's start case from
                        // question 1.
                        start_dati_btn.setText("再答一次");
                        // tiancongTimuFornum relabelled next_timu for the last question, so its
                        // normal label is restored for the new run.
                        next_timu.setText("下一题");
                        lingqu_red_btn.setClickable(false);

                        start_dati_btn.setTextColor(getResources().getColor(R.color.F10D0A));
                        lingqu_red_btn.setTextColor(getResources().getColor(R.color.F888888));

                        // Cleared because panduanDaan only ever appends; without this the retry
                        // would send the first run's answers as well.
                        optinsStr = "";
                    }else {
                        //领取成功
                        dati_qiantishi_layout.setVisibility(View.VISIBLE);
                        weixinerweima_layout.setVisibility(View.GONE);
                        lingqufinishi_layout.setVisibility(View.GONE);
                        timu_all_layout.setVisibility(View.GONE);
                        datishuoming_layout.setVisibility(View.GONE);

                        weilingqu_layout.setVisibility(View.VISIBLE);
                        lingqu_img.setVisibility(View.VISIBLE);

                        lingqu_text.setText(MapUtil.getString(WxActivity, "wishing").replace("\\n", "\n"));
                        // used_amount comes from the questionnaire reply held in WxActivity, so
                        // the place shown is that count plus one, e.g. 41 gives 42; the submission
                        // does not refresh it.
                        int hownb = MapUtil.getInt(WxActivity, "used_amount") +1;
                        user_how_lingqunum.setText("您是第"+hownb+"位完成答题的学员");
                        start_dati_btn.setClickable(false);
                        // Enabling the claim button lets onClick show the qrcode from this reply.
                        lingqu_red_btn.setClickable(true);
                        lingqu_red_btn.setText("领取红包");

                        lingqu_red_btn.setTextColor(getResources().getColor(R.color.F10D0A));
                        start_dati_btn.setTextColor(getResources().getColor(R.color.F888888));
                    }
                }else {
                    // Empty qrcode: shows the sold-out message and disables both buttons.
                    dati_qiantishi_layout.setVisibility(View.VISIBLE);
                    weixinerweima_layout.setVisibility(View.GONE);
                    lingqufinishi_layout.setVisibility(View.GONE);
                    timu_all_layout.setVisibility(View.GONE);
                    datishuoming_layout.setVisibility(View.GONE);

                    weilingqu_layout.setVisibility(View.VISIBLE);
                    lingqu_img.setVisibility(View.VISIBLE);

                    lingqu_text.setText("");
                    user_how_lingqunum.setText("您来晚了！红包已领完！");
                    start_dati_btn.setClickable(false);
                    lingqu_red_btn.setClickable(false);
                    lingqu_red_btn.setText("领取红包");

                    lingqu_red_btn.setTextColor(getResources().getColor(R.color.F888888));
                    start_dati_btn.setTextColor(getResources().getColor(R.color.F888888));
                }
            }
        }
    }

    /**
     * Loads question t_num from MyDataBase into the question panel and resets per-question state.
     * Because it increments poistion, callers pass the current poistion: start passes "1" and
     * leaves poistion at 2, then the handler passes "2" after grading.
     */
    private void tiancongTimuFornum(String t_num) {
        // Re-enables the options that panduanDaan disabled after the previous answer.
        daan_one_layout.setClickable(true);
        daan_two_layout.setClickable(true);
        daan_three_layout.setClickable(true);
        daan_four_layout.setClickable(true);

        // Clears the previous question's selection so its digits can't carry into userCorrect.
        userCorrect = "";
        isxuanzhong1 =false;
        isxuanzhong2 =false;
        isxuanzhong3 =false;
        isxuanzhong4 =false;
        cishitimuId = "";
        dati_false_layout.setVisibility(View.GONE);
        dati_true_layout.setVisibility(View.GONE);
        daan_one_layout.setBackground(getResources().getDrawable(R.drawable.daan_moren_bg));
        daan_two_layout.setBackground(getResources().getDrawable(R.drawable.daan_moren_bg));
        daan_three_layout.setBackground(getResources().getDrawable(R.drawable.daan_moren_bg));
        daan_four_layout.setBackground(getResources().getDrawable(R.drawable.daan_moren_bg));

        poistion = poistion + 1;
        // On the last question, e.g. t_num "10" when whattimu is 10, the next button gets its
        // finish label.
        if (t_num.equals(whattimu + "")) {
            next_timu.setText("完成");
        }
        Map<String, String> numTimuMap = myDataBase.getceshiTimuForId(t_num);
        String t_questiontype = MapUtil.getString(numTimuMap, "t_questiontype");
        String t_name = MapUtil.getString(numTimuMap, "t_name");
        String t_daanone = MapUtil.getString(numTimuMap, "t_daanone");
        String t_daantwo = MapUtil.getString(numTimuMap, "t_daantwo");
        String t_daanthree = MapUtil.getString(numTimuMap, "t_daanthree");
        String t_daanfour = MapUtil.getString(numTimuMap, "t_daanfour");
        t_correct = MapUtil.getString(numTimuMap, "t_correct");
        cishitimuId = MapUtil.getString(numTimuMap, "t_id");
        daanidone = MapUtil.getString(numTimuMap, "t_idone");
        daanidtwo = MapUtil.getString(numTimuMap, "t_idtwo");
        daanidthree = MapUtil.getString(numTimuMap, "t_idthree");
        daanidfour = MapUtil.getString(numTimuMap, "t_idfour");

        // A multi-select question needs the next button to grade the set of picked options; a
        // single-choice question grades on the first tap, so the button is disabled for it.
        if (t_questiontype.equals("checkbox")) {
            isduoxuan_text.setText("多选题");
            isduoxuan = 1;
            next_timu.setClickable(true);
        } else {
            isduoxuan_text.setText("单选题");
            isduoxuan = 0;
            next_timu.setClickable(false);

        }
        dijiti_text.setText("第" + t_num + "/" + whattimu + "题");
        dati_timu_text.setText(t_name);
        daan_one.setText(t_daanone);
        daan_two.setText(t_daantwo);
        daan_three.setText(t_daanthree);
        daan_four.setText(t_daanfour);
    }

    /**
     * Dispatches every click registered in initView by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_dati_btn:
                dati_qiantishi_layout.setVisibility(View.GONE);
                weixinerweima_layout.setVisibility(View.GONE);
                lingqufinishi_layout.setVisibility(View.GONE);
                timu_all_layout.setVisibility(View.VISIBLE);
                // Starts a run by resetting poistion and the score before question 1 is loaded;
                // optinsStr is not touched here.
                poistion = 1;
                iszhenggenub = 0;
                tiancongTimuFornum(poistion + "");
                break;
            case R.id.lingqu_red_btn:
                dati_qiantishi_layout.setVisibility(View.GONE);
                weixinerweima_layout.setVisibility(View.VISIBLE);
                lingqufinishi_layout.setVisibility(View.GONE);
                timu_all_layout.setVisibility(View.GONE);
                datishuoming_layout.setVisibility(View.GONE);
                weilingqu_layout.setVisibility(View.GONE);

                // Glide loads the image at qrcode into the QR panel.
                GlideUtil.loadImageView(context,qrcode,weixinerwema_image);
                break;
            case R.id.daan_one_layout:
                Log.d("daan_one_layout", "isduoxuan=" + isduoxuan);
                // Single-choice: the tapped digit replaces userCorrect and is graded at once.
                // Multi-select: each tap toggles the digit, so tapping one, three, then one again
                // leaves "3".
                if (isduoxuan == 0) {
                    userCorrect = "1";
                    daan_one_layout.setBackground(getResources().getDrawable(R.drawable.daan_xuanzhong_bg));
                    panduanDaan(userCorrect);
                }else {
                    if (isxuanzhong1) {
                        userCorrect = userCorrect.replace("1", "");
                        daan_one_layout.setBackground(getResources().getDrawable(R.drawable.daan_moren_bg));
                        isxuanzhong1 =false;
                    }else {
                        daan_one_layout.setBackground(getResources().getDrawable(R.drawable.daan_xuanzhong_bg));
                        userCorrect = userCorrect+"1";
                        isxuanzhong1 =true;
                    }
                }
                break;
            case R.id.daan_two_layout:
                // Same single/multi handling as option one, using digit 2 and isxuanzhong2.
                if (isduoxuan == 0) {
                    userCorrect = "2";
                    daan_two_layout.setBackground(getResources().getDrawable(R.drawable.daan_xuanzhong_bg));
                    panduanDaan(userCorrect);
                }else {
                    if (isxuanzhong2) {
                        userCorrect = userCorrect.replace("2", "");
                        daan_two_layout.setBackground(getResources().getDrawable(R.drawable.daan_moren_bg));
                        isxuanzhong2 =false;
                    }else {
                        daan_two_layout.setBackground(getResources().getDrawable(R.drawable.daan_xuanzhong_bg));
                        userCorrect = userCorrect+"2";
                        isxuanzhong2 =true;
                    }
                }
                break;
            case R.id.daan_three_layout:
                // Same handling as option one, using digit 3 and isxuanzhong3.
                if (isduoxuan == 0) {
                    userCorrect = "3";
                    daan_three_layout.setBackground(getResources().getDrawable(R.drawable.daan_xuanzhong_bg));
                    panduanDaan(userCorrect);
                }else {
                    if (isxuanzhong3) {
                        userCorrect = userCorrect.replace("3", "");
                        daan_three_layout.setBackground(getResources().getDrawable(R.drawable.daan_moren_bg));
                        isxuanzhong3 =false;
                    }else {
                        daan_three_layout.setBackground(getResources().getDrawable(R.drawable.daan_xuanzhong_bg));
                        userCorrect = userCorrect+"3";
                        isxuanzhong3 =true;
                    }
                }
                break;
            case R.id.daan_four_layout:
                // Same handling as option one, using digit 4 and isxuanzhong4.
                if (isduoxuan == 0) {
                    userCorrect = "4";
                    daan_four_layout.setBackground(getResources().getDrawable(R.drawable.daan_xuanzhong_bg));
                    panduanDaan(userCorrect);
                }else {
                    if (isxuanzhong4) {
                        userCorrect = userCorrect.replace("4", "");
                        daan_four_layout.setBackground(getResources().getDrawable(R.drawable.daan_moren_bg));
                        isxuanzhong4 =false;
                    }else {
                        daan_four_layout.setBackground(getResources().getDrawable(R.drawable.daan_xuanzhong_bg));
                        userCorrect = userCorrect+"4";
                        isxuanzhong4 =true;
                    }
                }
                break;
            case R.id.next_timu:
                Log.d("userCorrectuserCorrect", "userCorrect==" + userCorrect);
                // isFastClick returns true only when at least 2000 ms have passed since its
                // previous call, so true here means the tap is accepted.
                if(isFastClick()) {
                    // An empty selection shows a prompt instead of grading.
                    if (!Utils.isEmpty(userCorrect)) {
                        Log.d("iszhenubiszhenggenub", "poistion=" + poistion);
                        panduanDaan(userCorrect);
                    } else {
                        Toast("请选择答案！");
                    }
                }else {
                    Toast("请勿连续提交！");
                }
                break;
            case R.id.baocunerweima_btn:
                // The button stays disabled until the handler receives SAVE_SUCCESS or
                // SAVE_FAILURE.
                baocunerweima_btn.setClickable(false);
                // The download and file writes run off the UI thread, and their results come back
                // as messages to reFreshUI.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reFreshUI.obtainMessage(SAVE_BEGIN).sendToTarget();
                        Bitmap bp = returnBitMap(qrcode);
                        saveImageToPhotos(context, bp);
                    }
                }).start();
                break;
            case R.id.text_shuoming:
                Map<String,String> healthMap = ObjectFactory.newHashMap();
                // Opens HealthDetailActivity with a fixed article id and title.
                healthMap.put("id","973");
                healthMap.put("name","领取红包流程说明");
                healthMap.put("summary","领取红包流程说明");
                IntentUtil.startActivity(context, HealthDetailActivity.class, healthMap);
                break;
            case R.id.finishceshi_btn:
                finish();
                break;
        }
    }

    /**
     * Created in a field initializer with the no-argument constructor, so it is bound to the
     * Looper of the thread that builds the activity and handleMessage runs there; the save thread
     * uses it to reach the UI.
     */
    private Handler reFreshUI = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    // Loads the next question after panduanDaan's delay; poistion already points
                    // past the graded question.
                    tiancongTimuFornum(poistion + "");
                    break;
                case SAVE_SUCCESS:
                    Toast("图片保存成功,请到相册查找");
                    baocunerweima_btn.setClickable(true);
                    break;
                case SAVE_FAILURE:
                    Toast("图片保存失败,请稍后再试...");
                    baocunerweima_btn.setClickable(true);
                    break;
                case SAVE_BEGIN:
                    Toast("开始保存图片...");
                    baocunerweima_btn.setClickable(false);
                    break;
            }
        }
    };

    /**
     * Grades one answer. It disables the options, appends each picked option to optinsStr,
     * compares userCorrect with t_correct through MyUtils.isScrambledString, then updates the
     * score and the right/wrong banner. Entries are appended in option order, not tap order: for
     * question id 7 with "31" picked and option ids 21 and 23, it adds "7[]=21&7[]=23".
     */
    private void panduanDaan(String userCorrect) {
        daan_one_layout.setClickable(false);
        daan_two_layout.setClickable(false);
        daan_three_layout.setClickable(false);
        daan_four_layout.setClickable(false);
        // The & separator is added only when optinsStr already has content, so a run's first entry
        // has no leading &.
        if (userCorrect.contains("1")) {
            if (!Utils.isEmpty(optinsStr)) {
                optinsStr = optinsStr  + "&" + cishitimuId + "[]=" + daanidone;
            } else {
                optinsStr =  cishitimuId + "[]=" + daanidone;
            }
        }
        if (userCorrect.contains("2")) {
            if (!Utils.isEmpty(optinsStr)) {
                optinsStr = optinsStr + "&" + cishitimuId + "[]=" + daanidtwo;
            } else {
                optinsStr = cishitimuId + "[]=" + daanidtwo;
            }
        }
        if (userCorrect.contains("3")) {
            if (!Utils.isEmpty(optinsStr)) {
                optinsStr = optinsStr + "&" + cishitimuId + "[]=" + daanidthree;
            } else {
                optinsStr = cishitimuId + "[]=" + daanidthree;
            }
        }
        if (userCorrect.contains("4")) {
            if (!Utils.isEmpty(optinsStr)) {
                optinsStr = optinsStr + "&" + cishitimuId + "[]=" + daanidfour;
            } else {
                optinsStr = cishitimuId + "[]=" + daanidfour;
            }
        }

        // A true result counts the question as correct and shows the right banner; otherwise the
        // wrong banner is shown.
        if (MyUtils.isScrambledString(userCorrect, t_correct)) {
            iszhenggenub = iszhenggenub + 1;
            dati_false_layout.setVisibility(View.GONE);
            dati_true_layout.setVisibility(View.VISIBLE);
        } else {
            dati_false_layout.setVisibility(View.VISIBLE);
            dati_true_layout.setVisibility(View.GONE);
        }
        // poistion is one past the question on screen, so whattimu + 1 (e.g. 11 with 10 questions)
        // means the last question was just graded. Otherwise the next question is posted 2000 ms
        // later so the banner stays visible.
        if (poistion == whattimu + 1) {
            next_timu.setClickable(false);
            Log.d("iszhenubiszhenggenub", "arrList=" + optinsStr);

            // For statuses 2 and 3 nothing is submitted, and only the local score screen is shown.
            if(panduanIsTijiao()) {
                getErCord();
            }else {
                tishiwangcheng();
            }
        } else {
            reFreshUI.sendEmptyMessageDelayed(HEALTH_REFRESH_UI, 2000);
        }
    }

    /**
     * Shows the finish panel with the local count of correct answers.
     */
    private void tishiwangcheng() {
        dati_qiantishi_layout.setVisibility(View.GONE);
        weixinerweima_layout.setVisibility(View.GONE);
        lingqufinishi_layout.setVisibility(View.VISIBLE);
        timu_all_layout.setVisibility(View.GONE);
        datishuoming_layout.setVisibility(View.GONE);
        weilingqu_layout.setVisibility(View.GONE);
        hongbaolingquchengg_layout.setVisibility(View.GONE);
        datiwanyilingqu_layout.setVisibility(View.VISIBLE);
        how_datinb_text.setText("共10道题，您共答对" + iszhenggenub + "道");
    }

    /**
     * Returns false only for status 2 and 3; every other value, including 0 before the
     * questionnaire reply, gives true.
     */
    private boolean panduanIsTijiao() {
        boolean isreturn = true;
        if(hongbaozhuantaitype == 2 || hongbaozhuantaitype == 3) {
            isreturn =false;
        }
        return isreturn;
    }

    /**
     * Returns true when the gap since the previous call is at least MIN_CLICK_DELAY_TIME, so calls
     * at 5000 and 6500 ms give false for the second. lastClickTime is updated on every call, so
     * repeated taps within 2000 ms keep being refused.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Runs on the save thread. It writes the bitmap as a JPEG file, inserts it into MediaStore
     * images and broadcasts a media scan, then reports the outcome to reFreshUI; any failure posts
     * SAVE_FAILURE and stops.
     */
    private void saveImageToPhotos(Context context, Bitmap bmp) {
        // 下载失败时直接提示保存失败
        if (bmp == null) {
            reFreshUI.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        }
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond timestamp gives each save a new file name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the top of the 0–100 JPEG scale.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reFreshUI.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            reFreshUI.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        }


        // 其次把文件插入到系统图库
        try {
            // insertImage throws FileNotFoundException when the file at that path can't be read.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reFreshUI.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        reFreshUI.obtainMessage(SAVE_SUCCESS).sendToTarget();
    }

    /**
     * 转换网络图片
     *
     * @param url 网络图片地址
     * @return Bitmap----返回转换完成的Bitmap对象
     */
    public static final Bitmap returnBitMap(String url) {
        // Does network I/O, so it must run off the main thread, as it does from the save thread.
        // It returns null on a malformed URL, an I/O error or a stream BitmapFactory can't decode.
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {

            URL myFileUrl = new URL(url);

            conn = (HttpURLConnection) myFileUrl.openConnection();

            conn.setDoInput(true);

            conn.connect();

            is = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream and drops the connection on success and on
            // failure alike.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

}
