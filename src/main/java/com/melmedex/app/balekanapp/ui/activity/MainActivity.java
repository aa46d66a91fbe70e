/*
 * Bottom-tab host that keeps one fragment per tab in an array indexed the same way as TAGS,
 * indexOf and newFragment (0 health, 1 major, 2 bigclass, 3 classroom, 4 personal). Every tab
 * change goes through showTab. It hides the current fragment, creates and adds the target on its
 * first visit or shows it again, then recolors the tab labels. After recreation, fragments
 * restored by the FragmentManager are found by tag and reused instead of being created again.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.fragment.BigClassFagment;
import com.melmedex.app.balekanapp.ui.fragment.HealthInformationFragment;
import com.melmedex.app.balekanapp.ui.fragment.MajorClassFragment;
import com.melmedex.app.balekanapp.ui.fragment.PersonalCenterFragment;
import com.melmedex.app.balekanapp.ui.fragment.ProfessionalClassRoomFragment;

/**
 * 主界面：底部五个标签（资讯/学习/大讲堂/课堂/我的），切换时显示/隐藏对应的 Fragment。
 * Fragment 第一次选中时才添加，之后只做 show/hide。
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String[] TAGS = {"health", "major", "bigclass", "classroom", "personal"};

    private RadioGroup main_tab_group;
    private Fragment[] fragments = new Fragment[TAGS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab call never returns early and hides
     * nothing.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fm = getSupportFragmentManager();
        // 被系统重建时取回已添加的 Fragment，并先全部隐藏
        if (savedInstanceState != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < TAGS.length; i++) {
                fragments[i] = fm.findFragmentByTag(TAGS[i]);
                if (fragments[i] != null) {
                    ft.hide(fragments[i]);
                }
            }
            // commitNow hides the restored fragments synchronously, before showTab runs its own
            // transaction.
            ft.commitNow();
        }
        main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
        // The listener is set before check(), so the check below fires onCheckedChanged and shows
        // the first tab.
        main_tab_group.setOnCheckedChangeListener(this);
        int checkedId = main_tab_group.getCheckedRadioButtonId();
        if (checkedId == -1) {
            main_tab_group.check(R.id.main_tab_health);
        } else {
            // A button already checked in the layout fires no change event, so the tab is shown
            // directly.
            showTab(indexOf(checkedId));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(indexOf(checkedId));
    }

    private int indexOf(int checkedId) {
        switch (checkedId) {
            case R.id.main_tab_major:
                return 1;
            case R.id.main_tab_bigclass:
                return 2;
            case R.id.main_tab_classroom:
                return 3;
            case R.id.main_tab_personal:
                return 4;
            // Any unknown id falls back to the health tab.
            default:
                return 0;
        }
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 1:
                return MajorClassFragment.newInstance();
            case 2:
                return BigClassFagment.newInstance();
            case 3:
                return ProfessionalClassRoomFragment.newInstance();
            case 4:
                return PersonalCenterFragment.newInstance();
            default:
                return HealthInformationFragment.newInstance();
        }
    }

    /**
     * 显示第 index 个标签页，隐藏当前页
     */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            ft.hide(fragments[current]);
        }
        // A fragment restored by tag in onCreate is shown rather than added a second time under
        // the same tag.
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            ft.add(R.id.main_content, fragments[index], TAGS[index]);
        } else {
            ft.show(fragments[index]);
        }
        // Allows the switch even after the activity state has been saved; a change made then may
        // be lost on recreation.
        ft.commitAllowingStateLoss();
        current = index;
        // 选中的标签文字用主题色
        for (int i = 0; i < main_tab_group.getChildCount(); i++) {
            RadioButton tab = (RadioButton) main_tab_group.getChildAt(i);
            tab.setTextColor(i == index ? Color.parseColor("#2A8CE8") : Color.parseColor("#333333"));
        }
    }
}
