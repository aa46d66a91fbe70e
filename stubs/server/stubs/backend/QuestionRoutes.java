/*
 * Stand-in for the app's backend, which can't be had here: routes for questions and answers
 * (qas/lists, add, view, answer, delete; also those asked in lectures), the support staff
 * setting (users/getsetting), feedback (feed_backs/add), chat pushes (easemob/sendMsg, kept as
 * EasemobMsg records) and a member's customers (customers/lists). Seed: seed-questions.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import stubs.backend.BackendServer.Req;

public class QuestionRoutes {

    /** Filters qas/lists takes, each compared with the Qa field of the same name. */
    private static final String[] QA_FILTERS = {"cate_id", "answer_uid", "question_uid", "model",
            "data_id", "status"};

    /** A user as the questions show them. */
    private static final String[] USER = {"id", "username", "avatar", "roles", "mobile", "description",
            "default_company_id"};

    private final Store store;

    private QuestionRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        s.store().loadSeed("seed-questions.json");
        QuestionRoutes q = new QuestionRoutes(s.store());
        s.route("users/getsetting", true, q::setting);
        s.route("qas/lists", true, q::list);
        s.route("qas/add", true, q::add);
        s.route("qas/view", true, q::view);
        s.route("qas/answer", true, q::answer);
        s.route("qas/delete", true, q::delete);
        s.route("feed_backs/add", true, q::feedback);
        s.route("easemob/sendMsg", true, q::sendMsg);
        s.route("customers/lists", true, q::customers);
    }

    /** 客服 ids: jishukefu (app support), yixuekefu (medical). */
    private Object setting(Req r) {
        return BackendServer.ok("", "data", store.get("Setting", "1"));
    }

    /**
     * Newest first; each row Qa + QuestionUser (with the question's Company, else the asker's
     * default one) + AnswerUser; limit and page (from 1) when limit is sent.
     */
    private Object list(Req r) {
        JSONArray rows = new JSONArray();
        for (JSONObject qa : store.all("Qa")) {
            boolean keep = true;
            for (String f : QA_FILTERS) {
                String v = r.p(f);
                keep &= v.isEmpty() || v.equals(qa.getString(f));
            }
            if (keep) {
                JSONObject row = BackendServer.wrap("Qa", qa);
                JSONObject asker = store.user(qa.getString("question_uid"), USER);
                String company = qa.getString("company_id");
                asker.put("Company", company(company == null || company.isEmpty()
                        ? asker.getString("default_company_id") : company));
                row.put("QuestionUser", asker);
                row.put("AnswerUser", store.user(qa.getString("answer_uid"), USER));
                rows.add(0, row);
            }
        }
        return BackendServer.ok("", "datalist", new JSONArray(BackendServer.page(rows, r)));
    }

    private Object add(Req r) {
        String name = r.p("data[Qa][name]");
        if (name.trim().isEmpty()) {
            return BackendServer.fail(1, "请输入问题内容");
        }
        JSONObject qa = new JSONObject(true);
        qa.put("name", name);
        qa.put("content", "");
        qa.put("question_uid", r.user.getString("id"));
        qa.put("answer_uid", r.p("data[Qa][answer_uid]"));
        qa.put("company_id", r.p("data[Qa][company_id]"));
        qa.put("cate_id", r.p("data[Qa][cate_id]").isEmpty() ? staffCate(qa.getString("answer_uid"))
                : r.p("data[Qa][cate_id]"));
        qa.put("model", r.p("data[Qa][model]"));
        qa.put("data_id", r.p("data[Qa][data_id]"));
        qa.put("status", "0");
        store.add("Qa", qa);
        link(r, qa, "qfile");
        link(r, qa, "answer_audio");
        return BackendServer.ok("提交成功", "data", BackendServer.wrap("Qa", qa));
    }

    /** qas/view/{id}: user keyed by id (asker, answerer), Company, data{Qa, Uploadfile{field: [..]}}. */
    private Object view(Req r) {
        JSONObject qa = store.get("Qa", r.arg(0));
        if (qa == null) {
            return BackendServer.fail(404, "问题不存在");
        }
        JSONObject users = new JSONObject(true);
        for (String uid : new String[]{qa.getString("question_uid"), qa.getString("answer_uid")}) {
            if (store.get("User", uid) != null) {
                users.put(uid, store.user(uid, USER));
            }
        }
        JSONObject files = new JSONObject(true);
        for (String field : new String[]{"qfile", "afile", "answer_audio"}) {
            JSONArray list = new JSONArray();
            for (JSONObject f : store.where("Uploadfile", "qa_id", qa.get("id"))) {
                if (field.equals(f.getString("field"))) {
                    list.add(f);
                }
            }
            files.put(field, list);
        }
        JSONObject data = new JSONObject(true);
        data.put("Qa", qa);
        data.put("Uploadfile", files);
        JSONObject out = BackendServer.ok("");
        out.put("user", users);
        out.put("Company", company(qa.getString("company_id")));
        out.put("data", data);
        return out;
    }

    /** qas/answer/{id}: data[Qa][content] and/or afile uploads; marks the question answered. */
    private Object answer(Req r) {
        JSONObject qa = store.get("Qa", r.arg(0));
        if (qa == null) {
            return BackendServer.fail(404, "问题不存在");
        }
        String content = r.p("data[Qa][content]");
        if (content.isEmpty() && r.p("data[Uploadfile][afile][0]", "data[Uploadfile][afile][1]",
                "data[Uploadfile][afile][2]").isEmpty()) {
            return BackendServer.fail(1, "请输入解答内容");
        }
        qa.put("content", content);
        qa.put("answer_uid", r.user.getString("id"));
        qa.put("status", "2");
        link(r, qa, "afile");
        store.touch(qa);
        return BackendServer.ok("解答成功");
    }

    private Object delete(Req r) {
        if (!store.remove("Qa", r.arg(0))) {
            return BackendServer.fail(1, "问题不存在");
        }
        return BackendServer.ok("删除成功");
    }

    private Object feedback(Req r) {
        String name = r.p("data[FeedBack][name]");
        if (name.isEmpty()) {
            return BackendServer.fail(1, "请输入内容");
        }
        JSONObject f = new JSONObject(true);
        f.put("name", name);
        f.put("creator", r.user.getString("id"));
        store.add("FeedBack", f);
        return BackendServer.ok("提交成功");
    }

    /** Keeps the push (to users or chat groups) as an EasemobMsg record. */
    private Object sendMsg(Req r) {
        JSONArray receivers = new JSONArray();
        for (int i = 0; !r.p("receivers[" + i + "]").isEmpty(); i++) {
            receivers.add(r.p("receivers[" + i + "]"));
        }
        if (receivers.isEmpty() || r.p("msg[msg]").isEmpty()) {
            return BackendServer.fail(1, "消息不能为空");
        }
        JSONObject m = new JSONObject(true);
        m.put("msgtype", r.p("msgtype"));
        m.put("type", r.p("msg[type]"));
        m.put("from", r.p("from"));
        m.put("receivers", receivers);
        m.put("msg", r.p("msg[msg]"));
        m.put("ext_type", r.p("ext[type]"));
        store.add("EasemobMsg", m);
        return BackendServer.ok("发送成功");
    }

    /** datalist[]{Customer} of one creator. */
    private Object customers(Req r) {
        JSONArray rows = new JSONArray();
        for (JSONObject c : store.where("Customer", "creator", r.p("creator"))) {
            rows.add(BackendServer.wrap("Customer", c));
        }
        return BackendServer.ok("", "datalist", rows);
    }

    // ---- helpers ----

    /** Ties uploads sent as data[Uploadfile][field][i] = upload id to the question. */
    private void link(Req r, JSONObject qa, String field) {
        for (int i = 0; i < 3; i++) {
            JSONObject f = store.get("Uploadfile", r.p("data[Uploadfile][" + field + "][" + i + "]"));
            if (f != null) {
                f.put("qa_id", qa.get("id"));
                f.put("field", field);
            }
        }
    }

    /** Category of a question sent without one: "1" to a yixuekefu member, "2" to a jishukefu one. */
    private String staffCate(String uid) {
        JSONObject s = store.get("Setting", "1");
        return Arrays.asList(s.getString("yixuekefu").split(",")).contains(uid) ? "1"
                : Arrays.asList(s.getString("jishukefu").split(",")).contains(uid) ? "2" : "";
    }

    private JSONObject company(String id) {
        JSONObject c = store.get("Company", id);
        return c == null ? new JSONObject() : c;
    }
}
