/*
 * Shared helpers for the organisation statistics tests. They write rows into the backend double's
 * store, from which the screens' figures are computed, and they build the company map passed by
 * the organisation home screen.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;

import java.util.HashMap;

/**
 * 机构统计测试共用：在替身里放用户写下的记录（统计由它们算出），机构首页传的机构。
 */
public abstract class StatsTestBase extends BackendTestBase {

    /** key 为 user 的一条 model 记录，date 那天（null 为现在）建的；fields 为成对的字段和值 */
    protected JSONObject record(String model, String key, String user, String date, String... fields) {
        JSONObject o = new JSONObject();
        o.put(key, user);
        if (date != null) {
            // Every dated record is created at 10:00 on that day.
            o.put("created", date + " 10:00:00");
        }
        // Walks fields in pairs; an odd trailing field is ignored.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            o.put(fields[i], fields[i + 1]);
        }
        return server.store().add(model, o);
    }

    /** 一条学习记录；minutes 依次为图文、语音、大讲堂分钟 */
    protected JSONObject learn(String user, String date, int... minutes) {
        StringBuilder m = new StringBuilder();
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < minutes.length; i++) {
            // Minutes are stored as seconds, index-aligned with content types 1, 2, 3. For
            // example, learn(u, d, 50, 10) stores minutes "3000,600" and content_type "1,2".
            m.append(i > 0 ? "," : "").append(minutes[i] * 60);
            types.append(i > 0 ? "," : "").append(i + 1);
        }
        return record("ChapterLearnLog", "user_id", user, date, "minutes", m.toString(), "content_type", types.toString());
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
