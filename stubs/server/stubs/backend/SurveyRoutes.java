/*
 * Stand-in for the app's backend, which can't be had here: routes for training surveys
 * (item_marks mine/add/delete and the result page with its Mark rows) and tests, the lectures' in-class test and
 * red-packet quiz too (questionnaires lists/view/notExam, survey_stats/singlesubmit,
 * Iosdroid/lists/ExamResult; the test categories are LectureRoutes' modelcates/lists).
 * Seeded from seed-surveys.json beside seed.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer.Req;

public class SurveyRoutes {

    private final Store store;

    private SurveyRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        s.store().loadSeed("seed-surveys.json");
        SurveyRoutes survey = new SurveyRoutes(s.store());
        s.route("item_marks/mine", true, survey::mine);
        s.route("item_marks/add", true, survey::add);
        s.route("item_marks/delete", true, survey::delete);
        s.route("item_marks/result", false, survey::result);
        s.route("questionnaires/lists", true, survey::questionnaires);
        s.route("questionnaires/view", true, survey::view);
        s.route("questionnaires/notExam", true, survey::notExam);
        s.route("survey_stats/singlesubmit", true, survey::submit);
        s.route("Iosdroid/lists/ExamResult", true, survey::examResults);
    }

    // ---- 培训调查 ----

    /** 我创建的调查: datalist[].ItemMark */
    private Object mine(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject m : store.where("ItemMark", "creator", r.user.get("id"))) {
            list.add(BackendServer.wrap("ItemMark", m));
        }
        return BackendServer.ok("", "datalist", list);
    }

    /** data[ItemMark][created,seconds,creator,cate_id,author,name] */
    private Object add(Req r) {
        JSONObject m = new JSONObject(true);
        for (String f : new String[]{"name", "seconds", "cate_id", "author", "creator", "created"}) {
            String v = r.p("data[ItemMark][" + f + "]");
            if (!v.isEmpty()) {
                m.put(f, v);
            }
        }
        if (m.get("creator") == null) {
            m.put("creator", r.user.getString("id"));
        }
        store.add("ItemMark", m);
        return BackendServer.ok("创建成功", "data", BackendServer.wrap("ItemMark", m));
    }

    /** item_marks/delete/{id}: only the creator's own */
    private Object delete(Req r) {
        JSONObject m = store.get("ItemMark", r.arg(0));
        if (m == null || !r.user.getString("id").equals(m.getString("creator"))) {
            return BackendServer.fail(1, "调查不存在");
        }
        store.remove("ItemMark", m.get("id"));
        return BackendServer.ok("删除成功");
    }

    /** item_marks/result/{id}: the result page the WebView opens, with the marks stored for the survey */
    private Object result(Req r) {
        JSONObject m = store.get("ItemMark", r.arg(0));
        if (m == null) {
            return BackendServer.html("<p>调查不存在</p>");
        }
        List<JSONObject> marks = store.where("Mark", "item_mark_id", m.get("id"));
        int sum = 0;
        StringBuilder rows = new StringBuilder();
        for (JSONObject k : marks) {
            sum += k.getIntValue("mark");
            rows.append("<li>").append(k.getIntValue("mark")).append("分 ")
                    .append(BackendServer.esc(k.getString("content"))).append("</li>");
        }
        String total = marks.isEmpty() ? "暂无评分" : "共" + marks.size() + "人评分，平均"
                + String.format("%.1f", (double) sum / marks.size()) + "分";
        return BackendServer.html("<h3>" + BackendServer.esc(m.getString("name")) + "</h3><p>发起人："
                + BackendServer.esc(m.getString("author")) + "</p><p>开始时间：" + BackendServer.esc(m.getString("created"))
                + "</p><p>时长：" + m.getIntValue("seconds") / 60 + "分钟</p><p>" + total + "</p><ul>" + rows + "</ul>");
    }

    // ---- 测试 ----

    /** cate_id → datalist[].Questionnaire */
    private Object questionnaires(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject q : store.where("Questionnaire", "cate_id", r.p("cate_id"))) {
            list.add(BackendServer.wrap("Questionnaire", q));
        }
        return BackendServer.ok("", "datalist", list);
    }

    /**
     * questionnaires/view/{id}: data.Questionnaire + data.Survey[] each with Surveyoption[], plus
     * WxActivity (the quiz's red-packet campaign, {} when none) and WxRedpack (the user's red
     * packet, {} when none).
     */
    private Object view(Req r) {
        JSONObject q = store.get("Questionnaire", r.arg(0));
        if (q == null) {
            return BackendServer.fail(1, "测试不存在");
        }
        JSONArray surveys = new JSONArray();
        for (JSONObject s : store.where("Survey", "questionnaire_id", q.get("id"))) {
            JSONObject e = new JSONObject(true);
            e.putAll(s);
            e.put("Surveyoption", new JSONArray(new ArrayList<Object>(
                    store.where("Surveyoption", "survey_id", s.get("id")))));
            surveys.add(e);
        }
        JSONObject data = new JSONObject(true);
        data.put("Questionnaire", q);
        data.put("Survey", surveys);
        data.put("WxActivity", activity(q));
        data.put("WxRedpack", redpack(q, r.user));
        return BackendServer.ok("", "data", data);
    }

    /**
     * data_id (questionnaire), options "surveyId[]=optionId&...", created (start time): a question
     * counts as right when the chosen options are exactly its correct ones. Keeps an ExamResult.
     * qrcode is the red-packet campaign's claim QR (WxActivity wx_ticket, a WeChat page) while the
     * campaign has red packets left, else "". No red packet (WxRedpack, a WeChat payment) is ever
     * issued here: WxRedpack is only one already held.
     */
    private Object submit(Req r) {
        JSONObject q = store.get("Questionnaire", r.p("data_id"));
        if (q == null) {
            return BackendServer.fail(1, "测试不存在");
        }
        Map<String, Set<String>> chosen = new LinkedHashMap<>();
        for (String pair : r.p("options").split("&")) {
            int i = pair.indexOf("[]=");
            if (i > 0) {
                String sid = pair.substring(0, i);
                if (!chosen.containsKey(sid)) {
                    chosen.put(sid, new HashSet<String>());
                }
                chosen.get(sid).add(pair.substring(i + 3));
            }
        }
        List<JSONObject> surveys = store.where("Survey", "questionnaire_id", q.get("id"));
        int correct = 0;
        for (JSONObject s : surveys) {
            Set<String> right = new HashSet<>();
            for (JSONObject o : store.where("Surveyoption", "survey_id", s.get("id"))) {
                if ("1".equals(o.getString("correct"))) {
                    right.add(o.getString("id"));
                }
            }
            if (right.equals(chosen.get(s.getString("id")))) {
                correct++;
            }
        }
        int total = surveys.size();
        String score = String.valueOf(total == 0 ? 0 : correct * 100 / total);
        JSONObject e = new JSONObject(true);
        e.put("questionnaire_id", q.getString("id"));
        e.put("creator", r.user.getString("id"));
        e.put("company_id", r.user.getString("default_company_id"));
        e.put("total_num", String.valueOf(total));
        e.put("correct_num", String.valueOf(correct));
        e.put("score", score);
        e.put("options", r.p("options"));
        if (!r.p("created").isEmpty()) {
            e.put("created", r.p("created"));
        }
        e.put("updated", Store.now());
        store.add("ExamResult", e);
        JSONObject out = BackendServer.ok("提交成功");
        out.put("correct_nums", correct);
        out.put("score", score);
        out.put("result", new JSONObject());
        out.put("exam", e.getString("id"));
        out.put("questionnaire_id", q.getString("id"));
        out.put("WxRedpack", redpack(q, r.user));
        JSONObject activity = activity(q);
        out.put("qrcode", activity.getIntValue("used_amount") < activity.getIntValue("total_amount")
                ? "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=" + activity.getString("wx_ticket") : "");
        return out;
    }

    /**
     * Filters creator, questionnaire_id, company_id (its members); group questionnaire_id or
     * ExamResult.creator gives the latest attempt per group with group_nums. recursive=1 nests
     * rows as {ExamResult, Questionnaire, User}, else rows are flat. Newest first; limit, page.
     */
    private Object examResults(Req r) {
        Set<String> members = null;
        if (!r.p("company_id").isEmpty()) {
            members = new HashSet<>();
            for (JSONObject m : store.where("CompanyMember", "company_id", r.p("company_id"))) {
                members.add(m.getString("user_id"));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : store.all("ExamResult")) {
            if ((r.p("creator").isEmpty() || r.p("creator").equals(e.getString("creator")))
                    && (r.p("questionnaire_id").isEmpty() || r.p("questionnaire_id").equals(e.getString("questionnaire_id")))
                    && (members == null || members.contains(e.getString("creator")))) {
                rows.add(e);
            }
        }
        rows.sort((a, b) -> Integer.parseInt(b.getString("id")) - Integer.parseInt(a.getString("id")));
        String group = r.p("group").replace("ExamResult.", "");
        if (!group.isEmpty()) {
            Map<String, JSONObject> latest = new LinkedHashMap<>();
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JSONObject e : rows) {
                String k = e.getString(group);
                if (!latest.containsKey(k)) {
                    JSONObject g = new JSONObject(true);
                    g.putAll(e);
                    latest.put(k, g);
                }
                counts.put(k, counts.containsKey(k) ? counts.get(k) + 1 : 1);
            }
            rows = new ArrayList<>(latest.values());
            for (JSONObject g : rows) {
                g.put("group_nums", String.valueOf(counts.get(g.getString(group))));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject e : BackendServer.page(rows, r)) {
            if ("1".equals(r.p("recursive"))) {
                JSONObject row = BackendServer.wrap("ExamResult", e);
                row.put("Questionnaire", store.get("Questionnaire", e.get("questionnaire_id")));
                row.put("User", store.user(e.get("creator"), "id", "username", "avatar"));
                list.add(row);
            } else {
                list.add(e);
            }
        }
        JSONObject content = new JSONObject(true);
        content.put("datalist", list);
        return BackendServer.ok("", "content", content);
    }

    /** questionnaires/notExam/{questionnaireId}/{companyId}: active members with no attempt */
    private Object notExam(Req r) {
        Set<String> done = new HashSet<>();
        for (JSONObject e : store.where("ExamResult", "questionnaire_id", r.arg(0))) {
            done.add(e.getString("creator"));
        }
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject m : store.where("CompanyMember", "company_id", r.arg(1))) {
            JSONObject u = store.get("User", m.get("user_id"));
            if (u != null && "0".equals(m.getString("status")) && !done.contains(u.getString("id"))
                    && !r.lacksEmail(u)) {
                users.add(store.user(u.get("id"), "id", "username", "avatar"));
            }
        }
        return BackendServer.ok("", "User", new JSONArray(new ArrayList<Object>(BackendServer.page(users, r))));
    }

    // ---- helpers ----

    private JSONObject activity(JSONObject q) {
        List<JSONObject> found = store.where("WxActivity", "questionnaire_id", q.get("id"));
        return found.isEmpty() ? new JSONObject() : found.get(0);
    }

    private JSONObject redpack(JSONObject q, JSONObject user) {
        for (JSONObject p : store.where("WxRedpack", "questionnaire_id", q.get("id"))) {
            if (user.getString("id").equals(p.getString("user_id"))) {
                return p;
            }
        }
        return new JSONObject();
    }
}
