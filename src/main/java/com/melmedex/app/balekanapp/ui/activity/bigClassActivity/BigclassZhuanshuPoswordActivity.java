/*
 * Gates a course's video behind a code. The expected code and the course id arrive in the intent
 * map, and PhoneCodeOther collects the user's input. A match hides the keyboard and, after one
 * second, stores the code locally and opens BigClassVideoActivity. A wrong code clears the input
 * and shows a toast, and the cancel text closes the screen.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.view.PhoneCodeOther;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.Map;

public class BigclassZhuanshuPoswordActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private PhoneCodeOther bofang_code_ohter;
    /**
     * Intent data read once in InitView: "zhuanshumima" is the expected code and "id" the course
     * id.
     */
    private Map<String, String> posswordMap;
    private String zhuanshumima;
    private TextView quxiaotext;
    private String crousId;
    private MyDataBase myDataBase;
    /**
     * Message "what" value for the delayed step after a correct code.
     */
    private final int BIGCLASS_REFRESH_UI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigclass_zhuanshu_posword);
        AppManage.getAppManager().addActivity(this);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        InitView();
    }

    private void InitView() {
        bofang_code_ohter = (PhoneCodeOther) findViewById(R.id.bofang_code_ohter);
        quxiaotext = (TextView) findViewById(R.id.quxiaotext);
        // The keyboard is raised right away so the code can be typed without tapping first.
        bofang_code_ohter.showSoftInput();
        quxiaotext.setOnClickListener(this);
        posswordMap = (Map<String, String>) IntentUtil.getData(getIntent());
        zhuanshumima = MapUtil.getString(posswordMap, "zhuanshumima");
        crousId = MapUtil.getString(posswordMap, "id");
        bofang_code_ohter.setOnInputListener(new PhoneCodeOther.OnInputListener() {

            @Override
            public void onSucess(String code) {
                // Compares the view's full current code, not the callback argument, with the
                // expected code by exact string equality.
                if (bofang_code_ohter.getPhoneCode().equals(zhuanshumima)) {

                    Log.d("bofang_code_ohter", "bofang_code_ohter=1111");
                    hideInput();
                    // The keyboard is hidden first, then the handler acts after a 1000 ms delay.
                    reFreshUI.sendEmptyMessageDelayed(BIGCLASS_REFRESH_UI , 1000);
                } else {
                    // Clears the entered code so the user can retry.
                    bofang_code_ohter.deleteCode();
                    BigclassZhuanshuPoswordActivity.this.Toast("播放码错误！");
                }
            }

            @Override
            public void onInput(String code) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quxiaotext:
                finish();
                break;
        }
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        // peekDecorView returns null if the window has no decor view yet; in that case nothing is
        // hidden.
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BIGCLASS_REFRESH_UI:
                    Map<String, String> typeMap = ObjectFactory.newHashMap();
                    Map<String, String> databeseMap = ObjectFactory.newHashMap();
                    // The course id and code are saved through setBofangma before the video opens
                    // with wheretype "1". finish then removes this screen, so going back does not
                    // return to it.
                    databeseMap.put("id", crousId);
                    databeseMap.put("bofangmima", zhuanshumima);
                    myDataBase.setBofangma(databeseMap);
                    typeMap.put("id", crousId);
                    typeMap.put("wheretype", "1");
                    IntentUtil.startActivity(context, BigClassVideoActivity.class, typeMap);
                    finish();
                    break;
            }
        }
    };
}
