package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;

import java.util.HashMap;

/**
 * 机构统计测试共用：在替身里放学习统计行，机构首页传的机构。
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

    /** 经理（角色 6）的机构首页传的机构 {id, name, role_id} */
    protected static HashMap<String, String> company() {
        HashMap<String, String> company = new HashMap<>();
        company.put("id", "1");
        company.put("name", "示例大药房");
        company.put("role_id", "6");
        return company;
    }
}
