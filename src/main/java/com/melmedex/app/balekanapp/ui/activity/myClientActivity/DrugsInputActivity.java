/*
 * Lets the user pick a disease or drug name from preset tag groups, or type one, and returns the
 * text to the activity that started it. The integer read from the launching intent into type picks
 * the mode: 1 means disease and any other value means drug. The mode sets the title, the list
 * shown in the first tag group and the key used for the result. Nine string arrays fill nine
 * FlowTagLayout groups through TagAdapters, and tapping any tag copies its text into drugs_edit.
 * The group headers act as an accordion, so after any header tap exactly one group's tags are
 * showing. The top-right button returns the trimmed edit text with RESULT_OK, while the top-left
 * button closes the screen without setting a result.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.TagAdapter;
import com.melmedex.app.balekanapp.ui.view.FlowTagLayout.FlowTagLayout;
import com.melmedex.app.balekanapp.ui.view.FlowTagLayout.OnTagClickListener;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the single click listener for the two top buttons and all nine group headers, and
 * onClick tells them apart by view id.
 */
public class DrugsInputActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Holds the current choice. Tag taps overwrite its whole text rather than appending, and the
     * user may also type freely. Its trimmed text is the only value sent back.
     */
    private EditText drugs_edit;
    private TextView right_top_button;
    private LinearLayout left_top_button;
    /**
     * The nine tag groups match by suffix: color_flow_layout_N is opened by header group_layout_N,
     * shows arrow group_img_N and is filled through tagAdapter_N.
     */
    private FlowTagLayout color_flow_layout_one, color_flow_layout_two, color_flow_layout_three, color_flow_layout_four,
            color_flow_layout_five, color_flow_layout_six, color_flow_layout_seven, color_flow_layout_eight, color_flow_layout_nine;
    /**
     * Header rows, used only as click targets that open the matching tag group.
     */
    private RelativeLayout group_layout_one, group_layout_two, group_layout_three, group_layout_four, group_layout_five, group_layout_six, group_layout_seven, group_layout_eight, group_layout_nine;
    /**
     * Arrow icons whose background marks which group is open: R.mipmap.ext on the open one,
     * R.mipmap.pulldown on the rest.
     */
    private ImageView group_img_one, group_img_two, group_img_three, group_img_four, group_img_five, group_img_six, group_img_seven, group_img_eight, group_img_nine;
    /**
     * Title text set once in getData from the mode.
     */
    private TextView at_member_title;
    /**
     * Stays null until refreshHuanbing first runs. Its null check decides whether all nine
     * adapters still need to be built or only group one's list reloaded.
     */
    private TagAdapter<String> tagAdapter;
    private TagAdapter<String> tagAdapter_two;
    private TagAdapter<String> tagAdapter_three;
    private TagAdapter<String> tagAdapter_four;
    private TagAdapter<String> tagAdapter_five;
    private TagAdapter<String> tagAdapter_six;
    private TagAdapter<String> tagAdapter_seven;
    private TagAdapter<String> tagAdapter_eight;
    private TagAdapter<String> tagAdapter_nine;
    /**
     * Twenty disease names, shown in group one only when type is 1.
     */
    private String[] str = {"高血压病", "高脂血症", "动脉硬化", "冠心病", "短暂性脑缺血", "2型糖尿病", "心肌梗死后", "心力衰竭", "脑梗死后", "稳定性心绞痛", "不稳定性心绞痛", "心律失常", "消化性溃疡", "腰椎间盘突出", "痛风", "类风湿关节炎", "慢性阻塞性肺病", "肺结核", "1型糖尿病", "心血管系统疾病"};
    /**
     * Sixteen drug names, shown in group one whenever type is not 1. str2 through str9 fill groups
     * two to nine in order, whatever the mode.
     */
    private String[] str1 = {"格列齐特片(Ⅰ)", "格列齐特片(Ⅱ)", "格列齐特缓释片", "格列吡嗪片", "格列吡嗪缓释片", "格列吡嗪控释片", "格列喹酮片", "二甲双胍格列本脲", "格列本脲片", "格列美脲胶囊", "格列美脲片", "格列美脲分散片", "格列美脲口崩片", "西格列汀片", "沙格列汀片", "维格列汀片"};
    private String[] str2 = {"二甲双胍片", "二甲双胍肠溶片", "二甲双胍缓释片"};
    private String[] str3 = {"罗格列酮片", "吡格列酮片"};
    private String[] str4 = {"伏格列波糖咀嚼片", "伏格列波糖片", "伏格列波糖胶囊", "阿卡波糖片", "阿卡波糖胶囊", "米格列醇片"};
    private String[] str5 = {"门冬胰岛素", "赖脯胰岛素", "门冬胰岛素30", "门冬胰岛素50", "赖脯胰岛素25", "赖脯胰岛素50", "优思灵30R", "诺和灵30R", "优泌林70/30", "优思灵50R", "诺和灵50R", "优泌林50R", "甘精胰岛素", "地特胰岛素"};
    private String[] str6 = {"甲钴胺片", "羟苯磺酸钙胶囊", "依帕司他片", "胰激肽原酶肠溶片"};
    private String[] str7 = {"吲达帕胺片", "吲达帕胺缓释片", "硝苯地平缓释片", "硝苯地平控释片", "氨氯地平片", "左旋氨氯地平片", "尼群地平片", "非洛地平片", "美托洛尔片", "美托洛尔缓释片", "依那普利片", "雷米普利片", "卡托普利片", "贝那普利片", "替米沙坦片", "氯沙坦片", "缬沙坦片", "坎地沙坦片", "氢氯噻嗪", "螺内酯", "珍菊降压片", "哌唑嗪", "复方利血平氨苯蝶啶片", "复方利血平"};
    private String[] str8 = {"辛伐他汀片", "瑞舒伐他汀钙片", "阿托伐他汀钙片", "吉非贝齐胶囊", "非诺贝特片", "依折麦布片"};
    private String[] str9 = {"单硝酸异山梨酯片", "单硝酸异山梨酯缓释片", "阿司匹林肠溶片", "阿司匹林片", "曲美他嗪片", "复方丹参片", "复方丹参滴丸", "速效救心丸", "氯吡格雷片"};
    /**
     * Mode flag from the launching intent: 1 is disease mode, any other value is drug mode. It is
     * read by getData, initColorData and the confirm branch of onClick.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView runs. findViewById returns null for ids
        // missing from the current content view, and the first setVisibility call would then throw
        // NullPointerException.
        setContentView(R.layout.activity_drugs_input);
        // Hands this activity to AppManage before any views are bound.
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        drugs_edit = (EditText) findViewById(R.id.drugs_edit);
        right_top_button = (TextView) findViewById(R.id.right_top_button);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        color_flow_layout_one = (FlowTagLayout) findViewById(R.id.color_flow_layout_one);
        color_flow_layout_two = (FlowTagLayout) findViewById(R.id.color_flow_layout_two);
        color_flow_layout_three = (FlowTagLayout) findViewById(R.id.color_flow_layout_three);
        color_flow_layout_four = (FlowTagLayout) findViewById(R.id.color_flow_layout_four);
        color_flow_layout_five = (FlowTagLayout) findViewById(R.id.color_flow_layout_five);
        color_flow_layout_six = (FlowTagLayout) findViewById(R.id.color_flow_layout_six);
        color_flow_layout_seven = (FlowTagLayout) findViewById(R.id.color_flow_layout_seven);
        color_flow_layout_eight = (FlowTagLayout) findViewById(R.id.color_flow_layout_eight);
        color_flow_layout_nine = (FlowTagLayout) findViewById(R.id.color_flow_layout_nine);
        // Groups two through nine start collapsed. Group one's starting visibility and all the
        // starting arrow images come from the layout file, not from this code.
        color_flow_layout_two.setVisibility(View.GONE);
        color_flow_layout_three.setVisibility(View.GONE);
        color_flow_layout_four.setVisibility(View.GONE);
        color_flow_layout_five.setVisibility(View.GONE);
        color_flow_layout_six.setVisibility(View.GONE);
        color_flow_layout_seven.setVisibility(View.GONE);
        color_flow_layout_eight.setVisibility(View.GONE);
        color_flow_layout_nine.setVisibility(View.GONE);
        group_layout_one = (RelativeLayout) findViewById(R.id.group_layout_one);
        group_layout_two = (RelativeLayout) findViewById(R.id.group_layout_two);
        group_layout_three = (RelativeLayout) findViewById(R.id.group_layout_three);
        group_layout_four = (RelativeLayout) findViewById(R.id.group_layout_four);
        group_layout_five = (RelativeLayout) findViewById(R.id.group_layout_five);
        group_layout_six = (RelativeLayout) findViewById(R.id.group_layout_six);
        group_layout_seven = (RelativeLayout) findViewById(R.id.group_layout_seven);
        group_layout_eight = (RelativeLayout) findViewById(R.id.group_layout_eight);
        group_layout_nine = (RelativeLayout) findViewById(R.id.group_layout_nine);
        group_img_one = (ImageView) findViewById(R.id.group_img_one);
        group_img_two = (ImageView) findViewById(R.id.group_img_two);
        group_img_three = (ImageView) findViewById(R.id.group_img_three);
        group_img_four = (ImageView) findViewById(R.id.group_img_four);
        group_img_five = (ImageView) findViewById(R.id.group_img_five);
        group_img_six = (ImageView) findViewById(R.id.group_img_six);
        group_img_seven = (ImageView) findViewById(R.id.group_img_seven);
        group_img_eight = (ImageView) findViewById(R.id.group_img_eight);
        group_img_nine = (ImageView) findViewById(R.id.group_img_nine);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        // Every listener is this activity, so any new clickable view also needs a case in onClick.
        right_top_button.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        group_layout_one.setOnClickListener(this);
        group_layout_two.setOnClickListener(this);
        group_layout_three.setOnClickListener(this);
        group_layout_four.setOnClickListener(this);
        group_layout_five.setOnClickListener(this);
        group_layout_six.setOnClickListener(this);
        group_layout_seven.setOnClickListener(this);
        group_layout_eight.setOnClickListener(this);
        group_layout_nine.setOnClickListener(this);
        // getData runs last because it writes at_member_title and attaches adapters to the flow
        // layouts, so every view above must already be bound.
        getData();
    }

    private void getData() {
        // The value IntentUtil extracts from the launching intent is cast to int. For example, 1
        // gives disease mode, while 0 or 2 both give drug mode.
        type = (int) IntentUtil.getData(getIntent());
        if (type == 1) {
            // Disease mode title (select a disease). The else branch shows the drug title (select
            // a drug).
            at_member_title.setText("请选择疾病");
        } else {
            at_member_title.setText("请选择药品");
        }
        // This must follow the assignment of type, because initColorData reads type to choose
        // between str and str1.
        refreshHuanbing();

    }

    /**
     * Has two paths. On the first call tagAdapter is null, so it builds group one's adapter and
     * starts the refresh_two to refresh_nine chain, which attaches every adapter and then fills
     * them all. On any later call it only reloads group one from the current type.
     */
    private void refreshHuanbing() {
        // Groups two to nine need no reload on this path, because their lists do not depend on
        // type.
        if (tagAdapter != null) {
            initColorData();
        } else {
            tagAdapter = new TagAdapter<>(DrugsInputActivity.this);
            color_flow_layout_one.setAdapter(tagAdapter);
            // The tag listeners for all nine groups do the same thing: they copy the tapped item
            // into the edit text.
            color_flow_layout_one.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    // The adapter item at the tapped position is made a String by concatenating it
                    // with an empty string, then replaces the edit text's content. Tapping a
                    // second tag therefore swaps the choice instead of adding to it.
                    drugs_edit.setText(parent.getAdapter().getItem(position) + "");
                }
            });
            // Starts the chain that creates adapters two to nine before any list is filled.
            refresh_two();
        }
    }

    /**
     * Each refresh_N attaches adapter N to group N, gives it the copy-to-edit-text listener, then
     * calls refresh_N+1. As a result, every adapter field is assigned before refresh_nine fills
     * any of them.
     */
    private void refresh_two() {
        tagAdapter_two = new TagAdapter<>(DrugsInputActivity.this);
        color_flow_layout_two.setAdapter(tagAdapter_two);
        color_flow_layout_two.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                drugs_edit.setText(parent.getAdapter().getItem(position) + "");
            }
        });
        refresh_three();
    }

    /**
     * Group three will hold str3, the shortest list, with two names.
     */
    private void refresh_three() {
        tagAdapter_three = new TagAdapter<>(DrugsInputActivity.this);
        color_flow_layout_three.setAdapter(tagAdapter_three);
        color_flow_layout_three.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                drugs_edit.setText(parent.getAdapter().getItem(position) + "");
            }
        });
        refresh_four();
    }

    /**
     * Group four will hold the six names of str4.
     */
    private void refresh_four() {
        tagAdapter_four = new TagAdapter<>(DrugsInputActivity.this);
        color_flow_layout_four.setAdapter(tagAdapter_four);
        color_flow_layout_four.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                drugs_edit.setText(parent.getAdapter().getItem(position) + "");
            }
        });
        refresh_five();
    }

    /**
     * Group five will hold the fourteen names of str5.
     */
    private void refresh_five() {
        tagAdapter_five = new TagAdapter<>(DrugsInputActivity.this);
        color_flow_layout_five.setAdapter(tagAdapter_five);
        color_flow_layout_five.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                drugs_edit.setText(parent.getAdapter().getItem(position) + "");
            }
        });
        refresh_six();
    }

    /**
     * Group six will hold the four names of str6.
     */
    private void refresh_six() {
        tagAdapter_six = new TagAdapter<>(DrugsInputActivity.this);
        color_flow_layout_six.setAdapter(tagAdapter_six);
        color_flow_layout_six.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                drugs_edit.setText(parent.getAdapter().getItem(position) + "");
            }
        });
        refresh_seven();
    }

    /**
     * Group seven will hold str7, the longest list, with twenty-four names.
     */
    private void refresh_seven() {
        tagAdapter_seven = new TagAdapter<>(DrugsInputActivity.this);
        color_flow_layout_seven.setAdapter(tagAdapter_seven);
        color_flow_layout_seven.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                drugs_edit.setText(parent.getAdapter().getItem(position) + "");
            }
        });
        refresh_eight();
    }

    /**
     * Group eight will hold the six names of str8.
     */
    private void refresh_eight() {
        tagAdapter_eight = new TagAdapter<>(DrugsInputActivity.this);
        color_flow_layout_eight.setAdapter(tagAdapter_eight);
        color_flow_layout_eight.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                drugs_edit.setText(parent.getAdapter().getItem(position) + "");
            }
        });
        refresh_nine();
    }

    /**
     * The last link of the chain. Only here are all nine adapter fields non-null, so it is the
     * first point where the fills can run.
     */
    private void refresh_nine() {
        tagAdapter_nine = new TagAdapter<>(DrugsInputActivity.this);
        color_flow_layout_nine.setAdapter(tagAdapter_nine);
        color_flow_layout_nine.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                drugs_edit.setText(parent.getAdapter().getItem(position) + "");
            }
        });
        // The fills run here and not in each refresh_N. Each initColorData method dereferences its
        // adapter field, and that field must already be assigned, or the call throws
        // NullPointerException.
        initColorData();
        initColorData_2();
        initColorData_3();
        initColorData_4();
        initColorData_5();
        initColorData_6();
        initColorData_7();
        initColorData_8();
        initColorData_9();
        // hideLoading, inherited from BaseActivity, is reached only after all nine groups are
        // filled.
        hideLoading();
    }


    /**
     * Copies str or str1 into a new list, depending on type, and passes it to the adapter's
     * clearAndAddAll. For example, type 1 passes twenty disease names and type 0 passes sixteen
     * drug names. This is the only fill method that reads type.
     */
    private void initColorData() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        if (type == 1) {
            for (String dataMap : str) {
                dataSource.add(dataMap);
            }
        } else {
            for (String dataMap : str1) {
                dataSource.add(dataMap);
            }
        }
        // This is the only fill method that can run twice: once at the end of the chain and again
        // from refreshHuanbing's non-null branch.
        tagAdapter.clearAndAddAll(dataSource);
    }

    /**
     * Fills group two with the three names of str2. The remaining fill methods follow the same
     * copy-then-hand-over pattern with a fixed array and do not read type.
     */
    private void initColorData_2() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        for (String dataMap : str2) {
            dataSource.add(dataMap);
        }
        tagAdapter_two.clearAndAddAll(dataSource);
    }

    /**
     * Fills group three from str3, two entries.
     */
    private void initColorData_3() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        for (String dataMap : str3) {
            dataSource.add(dataMap);
        }
        tagAdapter_three.clearAndAddAll(dataSource);
    }

    /**
     * Fills group four from str4, six entries.
     */
    private void initColorData_4() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        for (String dataMap : str4) {
            dataSource.add(dataMap);
        }
        tagAdapter_four.clearAndAddAll(dataSource);
    }

    /**
     * Fills group five from str5, fourteen entries.
     */
    private void initColorData_5() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        for (String dataMap : str5) {
            dataSource.add(dataMap);
        }
        tagAdapter_five.clearAndAddAll(dataSource);
    }

    /**
     * Fills group six from str6, four entries.
     */
    private void initColorData_6() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        for (String dataMap : str6) {
            dataSource.add(dataMap);
        }
        tagAdapter_six.clearAndAddAll(dataSource);
    }

    /**
     * Fills group seven from str7, twenty-four entries.
     */
    private void initColorData_7() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        for (String dataMap : str7) {
            dataSource.add(dataMap);
        }
        tagAdapter_seven.clearAndAddAll(dataSource);
    }

    /**
     * Fills group eight from str8, six entries.
     */
    private void initColorData_8() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        for (String dataMap : str8) {
            dataSource.add(dataMap);
        }
        tagAdapter_eight.clearAndAddAll(dataSource);
    }

    /**
     * Fills group nine from str9, nine entries.
     */
    private void initColorData_9() {
        List<String> dataSource = new ArrayList<>();
        dataSource.clear();
        for (String dataMap : str9) {
            dataSource.add(dataMap);
        }
        tagAdapter_nine.clearAndAddAll(dataSource);
    }

    /**
     * Handles three kinds of click: closing without a result, confirming the current text, and
     * opening one tag group while collapsing the other eight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                // setResult is never called on this path, so the caller receives Android's default
                // RESULT_CANCELED with no data.
                finish();
                break;
            case R.id.right_top_button:
                // The result key follows the mode: "jibingname" in disease mode and
                // "medication_name" otherwise. The caller must read the key that matches the type
                // it sent.
                if (type == 1) {
                    Intent intent = new Intent();
                    // Surrounding spaces are dropped, so "  abc " comes back as "abc". An empty or
                    // all-space field still returns RESULT_OK with an empty string.
                    intent.putExtra("jibingname", drugs_edit.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("medication_name", drugs_edit.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // Opening a group shows its tag layout, hides the other eight, gives its arrow
            // R.mipmap.ext and resets every other arrow to R.mipmap.pulldown. Tapping the header
            // of the group already open leaves it open, since no case toggles a group closed.
            // Adding a group means adding a line to every case.
            case R.id.group_layout_one:
                color_flow_layout_one.setVisibility(View.VISIBLE);
                color_flow_layout_two.setVisibility(View.GONE);
                color_flow_layout_three.setVisibility(View.GONE);
                color_flow_layout_four.setVisibility(View.GONE);
                color_flow_layout_five.setVisibility(View.GONE);
                color_flow_layout_six.setVisibility(View.GONE);
                color_flow_layout_seven.setVisibility(View.GONE);
                color_flow_layout_eight.setVisibility(View.GONE);
                color_flow_layout_nine.setVisibility(View.GONE);
                group_img_one.setBackgroundResource(R.mipmap.ext);
                group_img_two.setBackgroundResource(R.mipmap.pulldown);
                group_img_three.setBackgroundResource(R.mipmap.pulldown);
                group_img_four.setBackgroundResource(R.mipmap.pulldown);
                group_img_five.setBackgroundResource(R.mipmap.pulldown);
                group_img_six.setBackgroundResource(R.mipmap.pulldown);
                group_img_seven.setBackgroundResource(R.mipmap.pulldown);
                group_img_eight.setBackgroundResource(R.mipmap.pulldown);
                group_img_nine.setBackgroundResource(R.mipmap.pulldown);
                break;
            // Group two: same accordion step, opening the str2 list.
            case R.id.group_layout_two:
                color_flow_layout_one.setVisibility(View.GONE);
                color_flow_layout_two.setVisibility(View.VISIBLE);
                color_flow_layout_three.setVisibility(View.GONE);
                color_flow_layout_four.setVisibility(View.GONE);
                color_flow_layout_five.setVisibility(View.GONE);
                color_flow_layout_six.setVisibility(View.GONE);
                color_flow_layout_seven.setVisibility(View.GONE);
                color_flow_layout_eight.setVisibility(View.GONE);
                color_flow_layout_nine.setVisibility(View.GONE);
                group_img_one.setBackgroundResource(R.mipmap.pulldown);
                group_img_two.setBackgroundResource(R.mipmap.ext);
                group_img_three.setBackgroundResource(R.mipmap.pulldown);
                group_img_four.setBackgroundResource(R.mipmap.pulldown);
                group_img_five.setBackgroundResource(R.mipmap.pulldown);
                group_img_six.setBackgroundResource(R.mipmap.pulldown);
                group_img_seven.setBackgroundResource(R.mipmap.pulldown);
                group_img_eight.setBackgroundResource(R.mipmap.pulldown);
                group_img_nine.setBackgroundResource(R.mipmap.pulldown);
                break;
            // Group three: opens the str3 list.
            case R.id.group_layout_three:
                color_flow_layout_one.setVisibility(View.GONE);
                color_flow_layout_two.setVisibility(View.GONE);
                color_flow_layout_three.setVisibility(View.VISIBLE);
                color_flow_layout_four.setVisibility(View.GONE);
                color_flow_layout_five.setVisibility(View.GONE);
                color_flow_layout_six.setVisibility(View.GONE);
                color_flow_layout_seven.setVisibility(View.GONE);
                color_flow_layout_eight.setVisibility(View.GONE);
                color_flow_layout_nine.setVisibility(View.GONE);
                group_img_one.setBackgroundResource(R.mipmap.pulldown);
                group_img_two.setBackgroundResource(R.mipmap.pulldown);
                group_img_three.setBackgroundResource(R.mipmap.ext);
                group_img_four.setBackgroundResource(R.mipmap.pulldown);
                group_img_five.setBackgroundResource(R.mipmap.pulldown);
                group_img_six.setBackgroundResource(R.mipmap.pulldown);
                group_img_seven.setBackgroundResource(R.mipmap.pulldown);
                group_img_eight.setBackgroundResource(R.mipmap.pulldown);
                group_img_nine.setBackgroundResource(R.mipmap.pulldown);
                break;
            // Group four: opens the str4 list.
            case R.id.group_layout_four:
                color_flow_layout_one.setVisibility(View.GONE);
                color_flow_layout_two.setVisibility(View.GONE);
                color_flow_layout_three.setVisibility(View.GONE);
                color_flow_layout_four.setVisibility(View.VISIBLE);
                color_flow_layout_five.setVisibility(View.GONE);
                color_flow_layout_six.setVisibility(View.GONE);
                color_flow_layout_seven.setVisibility(View.GONE);
                color_flow_layout_eight.setVisibility(View.GONE);
                color_flow_layout_nine.setVisibility(View.GONE);
                group_img_one.setBackgroundResource(R.mipmap.pulldown);
                group_img_two.setBackgroundResource(R.mipmap.pulldown);
                group_img_three.setBackgroundResource(R.mipmap.pulldown);
                group_img_four.setBackgroundResource(R.mipmap.ext);
                group_img_five.setBackgroundResource(R.mipmap.pulldown);
                group_img_six.setBackgroundResource(R.mipmap.pulldown);
                group_img_seven.setBackgroundResource(R.mipmap.pulldown);
                group_img_eight.setBackgroundResource(R.mipmap.pulldown);
                group_img_nine.setBackgroundResource(R.mipmap.pulldown);
                break;
            // Group five: opens the str5 list.
            case R.id.group_layout_five:
                color_flow_layout_one.setVisibility(View.GONE);
                color_flow_layout_two.setVisibility(View.GONE);
                color_flow_layout_three.setVisibility(View.GONE);
                color_flow_layout_four.setVisibility(View.GONE);
                color_flow_layout_five.setVisibility(View.VISIBLE);
                color_flow_layout_six.setVisibility(View.GONE);
                color_flow_layout_seven.setVisibility(View.GONE);
                color_flow_layout_eight.setVisibility(View.GONE);
                color_flow_layout_nine.setVisibility(View.GONE);
                group_img_one.setBackgroundResource(R.mipmap.pulldown);
                group_img_two.setBackgroundResource(R.mipmap.pulldown);
                group_img_three.setBackgroundResource(R.mipmap.pulldown);
                group_img_four.setBackgroundResource(R.mipmap.pulldown);
                group_img_five.setBackgroundResource(R.mipmap.ext);
                group_img_six.setBackgroundResource(R.mipmap.pulldown);
                group_img_seven.setBackgroundResource(R.mipmap.pulldown);
                group_img_eight.setBackgroundResource(R.mipmap.pulldown);
                group_img_nine.setBackgroundResource(R.mipmap.pulldown);
                break;
            // Group six: opens the str6 list.
            case R.id.group_layout_six:
                color_flow_layout_one.setVisibility(View.GONE);
                color_flow_layout_two.setVisibility(View.GONE);
                color_flow_layout_three.setVisibility(View.GONE);
                color_flow_layout_four.setVisibility(View.GONE);
                color_flow_layout_five.setVisibility(View.GONE);
                color_flow_layout_six.setVisibility(View.VISIBLE);
                color_flow_layout_seven.setVisibility(View.GONE);
                color_flow_layout_eight.setVisibility(View.GONE);
                color_flow_layout_nine.setVisibility(View.GONE);
                group_img_one.setBackgroundResource(R.mipmap.pulldown);
                group_img_two.setBackgroundResource(R.mipmap.pulldown);
                group_img_three.setBackgroundResource(R.mipmap.pulldown);
                group_img_four.setBackgroundResource(R.mipmap.pulldown);
                group_img_five.setBackgroundResource(R.mipmap.pulldown);
                group_img_six.setBackgroundResource(R.mipmap.ext);
                group_img_seven.setBackgroundResource(R.mipmap.pulldown);
                group_img_eight.setBackgroundResource(R.mipmap.pulldown);
                group_img_nine.setBackgroundResource(R.mipmap.pulldown);
                break;
            // Group seven: opens the str7 list.
            case R.id.group_layout_seven:
                color_flow_layout_one.setVisibility(View.GONE);
                color_flow_layout_two.setVisibility(View.GONE);
                color_flow_layout_three.setVisibility(View.GONE);
                color_flow_layout_four.setVisibility(View.GONE);
                color_flow_layout_five.setVisibility(View.GONE);
                color_flow_layout_six.setVisibility(View.GONE);
                color_flow_layout_seven.setVisibility(View.VISIBLE);
                color_flow_layout_eight.setVisibility(View.GONE);
                color_flow_layout_nine.setVisibility(View.GONE);
                group_img_one.setBackgroundResource(R.mipmap.pulldown);
                group_img_two.setBackgroundResource(R.mipmap.pulldown);
                group_img_three.setBackgroundResource(R.mipmap.pulldown);
                group_img_four.setBackgroundResource(R.mipmap.pulldown);
                group_img_five.setBackgroundResource(R.mipmap.pulldown);
                group_img_six.setBackgroundResource(R.mipmap.pulldown);
                group_img_seven.setBackgroundResource(R.mipmap.ext);
                group_img_eight.setBackgroundResource(R.mipmap.pulldown);
                group_img_nine.setBackgroundResource(R.mipmap.pulldown);
                break;
            // Group eight: opens the str8 list.
            case R.id.group_layout_eight:
                color_flow_layout_one.setVisibility(View.GONE);
                color_flow_layout_two.setVisibility(View.GONE);
                color_flow_layout_three.setVisibility(View.GONE);
                color_flow_layout_four.setVisibility(View.GONE);
                color_flow_layout_five.setVisibility(View.GONE);
                color_flow_layout_six.setVisibility(View.GONE);
                color_flow_layout_seven.setVisibility(View.GONE);
                color_flow_layout_eight.setVisibility(View.VISIBLE);
                color_flow_layout_nine.setVisibility(View.GONE);
                group_img_one.setBackgroundResource(R.mipmap.pulldown);
                group_img_two.setBackgroundResource(R.mipmap.pulldown);
                group_img_three.setBackgroundResource(R.mipmap.pulldown);
                group_img_four.setBackgroundResource(R.mipmap.pulldown);
                group_img_five.setBackgroundResource(R.mipmap.pulldown);
                group_img_six.setBackgroundResource(R.mipmap.pulldown);
                group_img_seven.setBackgroundResource(R.mipmap.pulldown);
                group_img_eight.setBackgroundResource(R.mipmap.ext);
                group_img_nine.setBackgroundResource(R.mipmap.pulldown);
                break;
            // Group nine: opens the str9 list.
            case R.id.group_layout_nine:
                color_flow_layout_one.setVisibility(View.GONE);
                color_flow_layout_two.setVisibility(View.GONE);
                color_flow_layout_three.setVisibility(View.GONE);
                color_flow_layout_four.setVisibility(View.GONE);
                color_flow_layout_five.setVisibility(View.GONE);
                color_flow_layout_six.setVisibility(View.GONE);
                color_flow_layout_seven.setVisibility(View.GONE);
                color_flow_layout_eight.setVisibility(View.GONE);
                color_flow_layout_nine.setVisibility(View.VISIBLE);
                group_img_one.setBackgroundResource(R.mipmap.pulldown);
                group_img_two.setBackgroundResource(R.mipmap.pulldown);
                group_img_three.setBackgroundResource(R.mipmap.pulldown);
                group_img_four.setBackgroundResource(R.mipmap.pulldown);
                group_img_five.setBackgroundResource(R.mipmap.pulldown);
                group_img_six.setBackgroundResource(R.mipmap.pulldown);
                group_img_seven.setBackgroundResource(R.mipmap.pulldown);
                group_img_eight.setBackgroundResource(R.mipmap.pulldown);
                group_img_nine.setBackgroundResource(R.mipmap.ext);
                break;
            // Clicks from any id not listed above are ignored.
            default:
                break;
        }
    }
}
