/*
 * Stand-in for the app's backend, which can't be had here: routes for the lectures (big classes):
 * course categories and lists, a lecture's details, chat messages, sign-in, play counts and who
 * watched, status changes, ratings; the categories (modelcates/lists) serve the tests too.
 * Questions to the teacher (qas) are QuestionRoutes', the in-class test and red-packet quiz
 * SurveyRoutes', the learning time StudyRoutes'. Seed: seed-lectures.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer.Part;
import stubs.backend.BackendServer.Req;

public class LectureRoutes {

    /** courses/getSignedUser pages by this many rows (the app asks for more at total >= 100). */
    private static final int SIGNED_PAGE = 100;

    /** A user as lists show them. */
    private static final String[] USER = {"id", "username", "avatar", "mobile", "description", "default_company_id"};

    private final Store store;

    private LectureRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        s.store().loadSeed("seed-lectures.json");
        LectureRoutes l = new LectureRoutes(s.store());
        s.route("modelcates/lists", true, l::modelcates);
        s.route("courses/lists", true, l::courses);
        s.route("courses/view", true, l::view);
        s.route("courses/signed", true, l::signed);
        s.route("courses/getField", true, l::getField);
        s.route("courses/set_status", true, l::setStatus);
        s.route("courses/getSignedUser", true, l::signedUsers);
        s.route("courses/praise_list", true, l::praiseList);
        s.route("course_msgs/getlist", true, l::messages);
        s.route("course_msgs/add", true, l::addMessage);
        s.route("course_msgs/add_media", true, l::addMedia);
        s.route("Iosdroid/increase/Course", true, l::increase);
        s.route("iosdroid/lists/ViewLog", true, l::viewLogs);
    }

    // ---- categories and courses ----

    /** Threaded categories: roots are parent_id's children (top level when none), opt. by model. */
    private Object modelcates(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.all("Modelcate")) {
            boolean root = r.p("parent_id").isEmpty() ? isEmpty(c.getString("parent_id"))
                    || "0".equals(c.getString("parent_id")) : r.p("parent_id").equals(c.getString("parent_id"));
            if (root && (r.p("model").isEmpty() || r.p("model").equals(c.getString("model")))) {
                list.add(threaded(c));
            }
        }
        return BackendServer.ok("", "datalist", list);
    }

    private JSONObject threaded(JSONObject cate) {
        JSONObject e = BackendServer.wrap("Modelcate", cate);
        JSONArray children = new JSONArray();
        for (JSONObject c : store.where("Modelcate", "parent_id", cate.get("id"))) {
            children.add(threaded(c));
        }
        e.put("children", children);
        // 可看该分类（专栏）的机构
        JSONArray companies = new JSONArray();
        for (String id : split(cate.getString("company_ids"))) {
            JSONObject company = store.get("Company", id);
            if (company != null) {
                companies.add(company);
            }
        }
        e.put("Company", companies);
        return e;
    }

    /** Courses of a category and its sub-categories, newest first; page/limit when limit is sent. */
    private Object courses(Req r) {
        Set<String> cates = new LinkedHashSet<>();
        collectCates(r.p("cate_id"), cates);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : store.all("Course")) {
            if (r.p("cate_id").isEmpty() || cates.contains(c.getString("cate_id"))) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparing((JSONObject c) -> str(c.getString("start_time"))).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject c : BackendServer.page(found, r)) {
            JSONObject e = BackendServer.wrap("Course", c);
            e.put("User", store.user(c.get("creator"), USER));
            list.add(e);
        }
        return BackendServer.ok("", "datalist", list);
    }

    private void collectCates(String id, Set<String> into) {
        if (!id.isEmpty() && into.add(id)) {
            for (JSONObject c : store.where("Modelcate", "parent_id", id)) {
                collectCates(c.getString("id"), into);
            }
        }
    }

    /** data{Course, Members[], SignedLog (the user's, {} when not signed), Vod{mp4}}. */
    private Object view(Req r) {
        JSONObject course = store.get("Course", r.arg(0));
        if (course == null) {
            return BackendServer.fail(1, "大讲堂不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("Course", course);
        JSONArray members = new JSONArray();
        for (JSONObject m : store.where("CourseMember", "course_id", course.get("id"))) {
            JSONObject u = store.user(m.get("user_id"), USER);
            u.put("role_id", m.get("role_id"));
            members.add(u);
        }
        data.put("Members", members);
        JSONObject signed = signedLog(course, r.user);
        data.put("SignedLog", signed == null ? new JSONObject() : signed);
        JSONObject vod = new JSONObject(true);
        vod.put("mp4", r.media(course.getString("mp4")));
        data.put("Vod", vod);
        return BackendServer.ok("", "data", data);
    }

    /** 签到: once per user; a second time answers msg "Already signed". */
    private Object signed(Req r) {
        JSONObject course = store.get("Course", r.arg(0));
        if (course == null) {
            return BackendServer.fail(1, "大讲堂不存在");
        }
        if (signedLog(course, r.user) != null) {
            return BackendServer.ok("Already signed");
        }
        JSONObject log = new JSONObject(true);
        log.put("course_id", course.getString("id"));
        log.put("user_id", r.user.getString("id"));
        log.put("company_id", r.user.getString("default_company_id"));
        store.add("SignedLog", log);
        return BackendServer.ok("签到成功");
    }

    /** GET courses/getField/{field}/{id}: the field's value at top level. */
    private Object getField(Req r) {
        JSONObject course = store.get("Course", r.arg(1));
        if (course == null) {
            return BackendServer.fail(1, "大讲堂不存在");
        }
        return BackendServer.ok("", r.arg(0), course.get(r.arg(0)));
    }

    /** status 0 预告 / 1 直播 / 2 回放. */
    private Object setStatus(Req r) {
        JSONObject course = store.get("Course", r.arg(0));
        String status = r.p("status");
        if (course == null) {
            return BackendServer.fail(1, "大讲堂不存在");
        }
        if (!status.matches("[012]")) {
            return BackendServer.fail(1, "状态不正确");
        }
        course.put("status", status);
        store.touch(course);
        return BackendServer.ok("修改成功");
    }

    /** type=company: the companies that signed in ({company_id, name, nums}); else company_id's users. */
    private Object signedUsers(Req r) {
        List<JSONObject> logs = store.where("SignedLog", "course_id", r.arg(0));
        JSONArray data = new JSONArray();
        int total = 0;
        if ("company".equals(r.p("type"))) {
            Map<String, JSONObject> byCompany = new LinkedHashMap<>();
            for (JSONObject log : logs) {
                JSONObject company = store.get("Company", log.get("company_id"));
                if (company != null) {
                    JSONObject row = byCompany.get(company.getString("id"));
                    if (row == null) {
                        row = new JSONObject(true);
                        row.put("company_id", company.getString("id"));
                        row.put("name", company.getString("name"));
                        row.put("nums", 0);
                        byCompany.put(company.getString("id"), row);
                    }
                    row.put("nums", row.getIntValue("nums") + 1);
                }
            }
            data.addAll(byCompany.values());
            total = data.size();
        } else {
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject log : logs) {
                if (r.p("company_id").equals(log.getString("company_id"))) {
                    users.add(store.user(log.get("user_id"), USER));
                }
            }
            int page = Math.max(1, BackendServer.num(r.p("page"), 1));
            int from = Math.min(users.size(), (page - 1) * SIGNED_PAGE);
            data.addAll(users.subList(from, Math.min(users.size(), from + SIGNED_PAGE)));
            total = data.size();
        }
        JSONObject out = BackendServer.ok("");
        out.put("data", data);
        out.put("total", total);
        return out;
    }

    /** Ratings grouped by score: datalist[]{PraiseLog{score}, "0"{nums}}. */
    private Object praiseList(Req r) {
        Map<String, Integer> byScore = new LinkedHashMap<>();
        for (JSONObject p : store.where("PraiseLog", "course_id", r.arg(0))) {
            byScore.merge(p.getString("score"), 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : byScore.entrySet()) {
            JSONObject row = new JSONObject(true);
            JSONObject score = new JSONObject(true);
            score.put("score", e.getKey());
            row.put("PraiseLog", score);
            JSONObject nums = new JSONObject(true);
            nums.put("nums", e.getValue());
            row.put("0", nums);
            list.add(row);
        }
        return BackendServer.ok("", "datalist", list);
    }

    // ---- chat ----

    /** course_msgs/getlist/{course_id}[/max/{id}]: messages (after id), online_nums = signed in. */
    private Object messages(Req r) {
        long after = "max".equals(r.arg(1)) ? BackendServer.num(r.arg(2), 0) : -1;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : store.where("CourseMsg", "course_id", r.arg(0))) {
            if (BackendServer.num(m.getString("id"), 0) > after) {
                found.add(m);
            }
        }
        JSONArray list = new JSONArray();
        int limit = BackendServer.num(r.p("limit"), 1000);
        for (JSONObject m : found.subList(Math.max(0, found.size() - limit), found.size())) {
            JSONObject e = BackendServer.wrap("CourseMsg", m);
            e.put("User", store.user(m.get("creator"), USER));
            list.add(e);
        }
        JSONObject out = BackendServer.ok("", "datalist", list);
        out.put("online_nums", String.valueOf(store.where("SignedLog", "course_id", r.arg(0)).size()));
        return out;
    }

    /** Text (2), a published question (4) or a shared chapter (5). */
    private Object addMessage(Req r) {
        if (r.p("msg_text").trim().isEmpty()) {
            return BackendServer.fail(1, "消息不能为空");
        }
        return message(r, r.p("msg_text"), "");
    }

    /** Voice (1) or image (3): multipart part "media", kept and served under files/. */
    private Object addMedia(Req r) {
        Part p = r.files.get("media");
        if (p == null) {
            return BackendServer.fail(1, "没有上传文件");
        }
        JSONObject f = store.upload(r, p, "CourseMsg");
        return message(r, f.getString("fspath"), f.getString("fspath"));
    }

    private Object message(Req r, String text, String fileurl) {
        if (store.get("Course", r.p("course_id")) == null) {
            return BackendServer.fail(1, "大讲堂不存在");
        }
        JSONObject m = new JSONObject(true);
        m.put("course_id", r.p("course_id"));
        m.put("cate_id", r.p("cate_id"));
        m.put("msg_text", text);
        m.put("fileurl", fileurl);
        m.put("voice_length", r.p("voice_length"));
        m.put("is_question", "4".equals(r.p("cate_id")) ? "1" : "0");
        m.put("status", "0");
        m.put("creator", r.user.getString("id"));
        store.add("CourseMsg", m);
        return BackendServer.ok("发送成功", "data", m);
    }

    // ---- play counts, viewers ----

    /** GET Iosdroid/increase/Course/{field}/{id}: field + 1; the user is kept as a viewer (ViewLog). */
    private Object increase(Req r) {
        JSONObject course = store.get("Course", r.arg(1));
        if (course == null) {
            return BackendServer.fail(1, "大讲堂不存在");
        }
        course.put(r.arg(0), String.valueOf(BackendServer.num(course.getString(r.arg(0)), 0) + 1));
        boolean seen = false;
        for (JSONObject v : store.where("ViewLog", "data_id", course.get("id"))) {
            if ("Course".equals(v.getString("model")) && r.user.getString("id").equals(v.getString("user_id"))) {
                store.touch(v);
                seen = true;
            }
        }
        if (!seen) {
            JSONObject v = new JSONObject(true);
            v.put("model", "Course");
            v.put("data_id", course.getString("id"));
            v.put("user_id", r.user.getString("id"));
            v.put("company_id", r.user.getString("default_company_id"));
            store.add("ViewLog", v);
        }
        return BackendServer.ok("", "data", course);
    }

    /**
     * Viewers of a course: content.datalist[]{ViewLog, User{..., Company[]}}; group User.company_id
     * gives one row per company, company_id keeps one company's viewers; page/limit.
     */
    private Object viewLogs(Req r) {
        List<JSONObject> found = new ArrayList<>();
        Set<String> groups = new LinkedHashSet<>();
        for (JSONObject v : store.where("ViewLog", "data_id", r.p("data_id"))) {
            if (!r.p("model").isEmpty() && !r.p("model").equals(v.getString("model"))) {
                continue;
            }
            if (!r.p("company_id").isEmpty() && !r.p("company_id").equals(v.getString("company_id"))) {
                continue;
            }
            if ("User.company_id".equals(r.p("group")) && !groups.add(v.getString("company_id"))) {
                continue;
            }
            found.add(v);
        }
        JSONArray list = new JSONArray();
        for (JSONObject v : BackendServer.page(found, r)) {
            JSONObject e = BackendServer.wrap("ViewLog", v);
            JSONObject u = store.user(v.get("user_id"), USER);
            JSONArray companies = new JSONArray();
            JSONObject company = store.get("Company", v.get("company_id"));
            if (company != null) {
                companies.add(company);
            }
            u.put("Company", companies);
            e.put("User", u);
            list.add(e);
        }
        JSONObject content = new JSONObject(true);
        content.put("datalist", list);
        content.put("total", found.size());
        return BackendServer.ok("", "content", content);
    }

    // ---- helpers ----

    private JSONObject signedLog(JSONObject course, JSONObject user) {
        for (JSONObject log : store.where("SignedLog", "course_id", course.get("id"))) {
            if (user.getString("id").equals(log.getString("user_id"))) {
                return log;
            }
        }
        return null;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String part : str(s).split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
