package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;

/**
 * 机构统计测试共用：在替身里放学习统计行，读列表某行的文字。
 */
public abstract class StatsTestBase extends BackendTestBase {

    /** 一天的统计行；values 依次为 content、voice、course 学习时长，提问数，答对数，答题数 */
    protected JSONObject stat(String user, String company, String date, int... values) {
        String[] keys = {"content_learn_time", "voice_learn_time", "course_learn_time", "new_qa_nums",
                "exam_correct_nums", "exam_nums"};
        JSONObject s = new JSONObject();
        s.put("user_id", user);
        s.put("company_id", company);
        s.put("stat_date", date);
        for (int i = 0; i < values.length; i++) {
            s.put(keys[i], String.valueOf(values[i]));
        }
        return server.store().add("UserStat", s);
    }

    protected static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
