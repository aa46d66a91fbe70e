/*
 * Lets the user pick or type an illness name and fill in details that apply only to three named
 * illnesses, then returns everything to the caller. A text watcher on the name field shows the
 * detail section whose illness name exactly equals the trimmed text. The three shortcut buttons
 * only set that text. submit checks the name and puts str1 through str9 into the result intent,
 * filling only the fields of the matching illness. The back button closes the page without setting
 * a result.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.Utils;

/**
 * 选择/输入疾病及其详情，RESULT_OK 返回 str1..str9：
 * str1 疾病名；糖尿病 str2 基础症状 str3 微循环 str4 神经病变；
 * 高血压 str5 分级 str6 危险因素 str7 靶器官受损 str8 并发症；血脂异常 str9 合并疾病
 */
public class JiBingInputActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button;
    private TextView right_top_button;
    private EditText jibing_edit;
    private TextView tangniaobing_btn, gaoxueya_btn, xuezhi_btn;
    private LinearLayout tangniaobing_layout, gaoxueya_layout, xuezhi_layout;
    private EditText jichu_edit, weixunhuan_edit, shenjing_edit;
    private EditText fenji_edit, weixian_edit, baqiguan_edit, bingfazheng_edit;
    private EditText hebing_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_bing_input);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        right_top_button = (TextView) findViewById(R.id.right_top_button);
        jibing_edit = (EditText) findViewById(R.id.jibing_edit);
        tangniaobing_btn = (TextView) findViewById(R.id.tangniaobing_btn);
        gaoxueya_btn = (TextView) findViewById(R.id.gaoxueya_btn);
        xuezhi_btn = (TextView) findViewById(R.id.xuezhi_btn);
        tangniaobing_layout = (LinearLayout) findViewById(R.id.tangniaobing_layout);
        gaoxueya_layout = (LinearLayout) findViewById(R.id.gaoxueya_layout);
        xuezhi_layout = (LinearLayout) findViewById(R.id.xuezhi_layout);
        jichu_edit = (EditText) findViewById(R.id.jichu_edit);
        weixunhuan_edit = (EditText) findViewById(R.id.weixunhuan_edit);
        shenjing_edit = (EditText) findViewById(R.id.shenjing_edit);
        fenji_edit = (EditText) findViewById(R.id.fenji_edit);
        weixian_edit = (EditText) findViewById(R.id.weixian_edit);
        baqiguan_edit = (EditText) findViewById(R.id.baqiguan_edit);
        bingfazheng_edit = (EditText) findViewById(R.id.bingfazheng_edit);
        hebing_edit = (EditText) findViewById(R.id.hebing_edit);

        left_top_button.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        tangniaobing_btn.setOnClickListener(this);
        gaoxueya_btn.setOnClickListener(this);
        xuezhi_btn.setOnClickListener(this);
        // 疾病名变了就切换要填的详情
        jibing_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText from the shortcut buttons, so the
                // visible section always follows the current text.
                showDetailLayout();
            }
        });
    }

    private void showDetailLayout() {
        // Matching is exact after trimming. "糖尿病 " with a trailing space still shows the diabetes
        // section, but any other text hides all three sections.
        String name = jibing_edit.getText().toString().trim();
        // At most one section is visible, because the name can equal only one of the three
        // strings.
        tangniaobing_layout.setVisibility("糖尿病".equals(name) ? View.VISIBLE : View.GONE);
        gaoxueya_layout.setVisibility("高血压".equals(name) ? View.VISIBLE : View.GONE);
        xuezhi_layout.setVisibility("血脂异常".equals(name) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.tangniaobing_btn:
                // setText triggers the text watcher, which switches the section, so no direct call
                // to showDetailLayout is needed here.
                jibing_edit.setText("糖尿病");
                break;
            case R.id.gaoxueya_btn:
                jibing_edit.setText("高血压");
                break;
            case R.id.xuezhi_btn:
                jibing_edit.setText("血脂异常");
                break;
            case R.id.right_top_button:
                submit();
                break;
        }
    }

    private void submit() {
        String name = jibing_edit.getText().toString().trim();
        // A blank or whitespace-only name is rejected with a toast, and the page stays open.
        if (Utils.isEmpty(name)) {
            Toast("请选择或输入疾病！");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("str1", name);
        // 只返回所选疾病的详情，其余为空
        boolean tangniaobing = "糖尿病".equals(name);
        boolean gaoxueya = "高血压".equals(name);
        boolean xuezhi = "血脂异常".equals(name);
        // Text typed into a hidden section stays in its fields but is sent as "" unless that
        // section's illness is the chosen name. For example, filling the hypertension fields and
        // then choosing 糖尿病 returns str5 to str8 empty.
        intent.putExtra("str2", tangniaobing ? text(jichu_edit) : "");
        intent.putExtra("str3", tangniaobing ? text(weixunhuan_edit) : "");
        intent.putExtra("str4", tangniaobing ? text(shenjing_edit) : "");
        intent.putExtra("str5", gaoxueya ? text(fenji_edit) : "");
        intent.putExtra("str6", gaoxueya ? text(weixian_edit) : "");
        intent.putExtra("str7", gaoxueya ? text(baqiguan_edit) : "");
        intent.putExtra("str8", gaoxueya ? text(bingfazheng_edit) : "");
        intent.putExtra("str9", xuezhi ? text(hebing_edit) : "");
        // Every call sets all nine extras as strings, so the caller always finds str1 to str9
        // present.
        setResult(RESULT_OK, intent);
        finish();
    }

    private String text(EditText editText) {
        // Values are trimmed, so a detail made only of spaces is returned as an empty string.
        return editText.getText().toString().trim();
    }
}
