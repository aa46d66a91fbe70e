/*
 * Stand-in for the app's backend, which can't be had here: routes for health news and the
 * pharmacist portal (categories/lists, articles/lists, articles/{id}.html, iosdroid/add/Ysbm, the exam site's sign-in
 * ApiUser/authentication answered plainly) and for the organisation pages (companies/members,
 * companies/setMemberMobile) and the study and service statistics (user_stats/month, lists: counted
 * from the learn logs, questions, exam results and customer records the users wrote). Seed:
 * seed-portal.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import stubs.backend.BackendServer.Req;

public class PortalRoutes {

    /** The numbers a stat counts for a day, a month or all time. */
    private static final String[] SUMMED = {"content_learn_time", "voice_learn_time",
            "course_learn_time", "new_qa_nums", "answered_qa_nums", "exam_correct_nums", "exam_nums",
            "new_customer_nums", "new_schedule_nums", "finish_schedule_nums",
            "new_medication_record_nums", "new_inspection_nums", "new_customer_track_nums"};

    /** Fields that get a rank ("_no") in month_stat. */
    private static final String[] RANKED = {"total_learn_time", "content_learn_time",
            "voice_learn_time", "course_learn_time", "new_qa_nums", "answered_qa_nums",
            "exam_correct_nums", "exam_percent", "new_customer_nums", "new_schedule_nums",
            "finish_schedule_nums", "schedule_percent", "new_medication_record_nums",
            "new_inspection_nums", "new_customer_track_nums"};

    /** Records a stat counts, dated by created: model and its user field (answers: answered()). */
    private static final String[][] DATED = {{"ChapterLearnLog", "user_id"}, {"Qa", "question_uid"},
            {"ExamResult", "creator"}, {"Customer", "creator"}, {"Schedule", "creator"},
            {"MedicationRecord", "creator"}, {"Inspection", "creator"}};

    private final Store store;

    private PortalRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        s.store().loadSeed("seed-portal.json");
        PortalRoutes p = new PortalRoutes(s.store());
        s.route("categories/lists", false, p::categories);
        s.route("articles/lists", false, p::articles);
        s.route("articles", false, p::articlePage);
        s.route("iosdroid/add/Ysbm", true, p::addYsbm);
        s.route("ApiUser/authentication", false, p::examToken);
        s.route("companies/members", true, p::members);
        s.route("companies/setMemberMobile", true, p::setMemberMobile);
        s.route("user_stats/month", true, p::statMonth);
        s.route("user_stats/lists", true, p::statLists);
    }

    // ---- health news, pharmacist portal ----

    /** find=threaded under parent_id: datalist[]{Category, children[]}; recursive>=1 adds Article[] (mlimit each). */
    private Object categories(Req r) {
        int recursive = num(r.p("recursive"));
        int mlimit = num(r.p("mlimit"));
        return BackendServer.ok("", "datalist", threaded(r.p("parent_id"), recursive, mlimit));
    }

    private JSONArray threaded(String parentId, int recursive, int mlimit) {
        List<JSONObject> cats = new ArrayList<>(store.where("Category", "parent_id", parentId));
        cats.sort(Comparator.comparingInt(o -> num(o.getString("id"))));
        JSONArray list = new JSONArray();
        for (JSONObject c : cats) {
            JSONObject e = BackendServer.wrap("Category", c);
            if (recursive >= 1) {
                List<JSONObject> arts = articlesOf(c.getString("id"));
                e.put("Article", mlimit > 0 && arts.size() > mlimit ? arts.subList(0, mlimit) : arts);
            }
            e.put("children", threaded(c.getString("id"), recursive, mlimit));
            list.add(e);
        }
        return list;
    }

    /** A category's articles, newest first. */
    private List<JSONObject> articlesOf(String cateId) {
        List<JSONObject> arts = new ArrayList<>(store.where("Article", "cate_id", cateId));
        arts.sort((a, b) -> num(b.getString("id")) - num(a.getString("id")));
        return arts;
    }

    /** cate_id, page, limit: datalist[]{Article}. */
    private Object articles(Req r) {
        if (r.p("cate_id").isEmpty()) {
            return BackendServer.fail(1, "缺少分类");
        }
        List<JSONObject> arts = articlesOf(r.p("cate_id"));
        int limit = Math.max(1, num(r.p("limit").isEmpty() ? "10" : r.p("limit")));
        int page = Math.max(1, num(r.p("page")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < arts.size() && i < page * limit; i++) {
            list.add(BackendServer.wrap("Article", arts.get(i)));
        }
        JSONObject out = BackendServer.ok("");
        out.put("datalist", list);
        out.put("total", arts.size());
        return out;
    }

    /** articles/{id}.html: the article's page (title and content) that the web views open. */
    private Object articlePage(Req r) {
        JSONObject a = store.get("Article", r.arg(0).replaceAll("\\.html$", ""));
        return BackendServer.html(a == null ? "<p>文章不存在</p>"
                : "<h3>" + BackendServer.esc(a.getString("name")) + "</h3>" + a.getString("content"));
    }

    /** 在线报名: data[Ysbm][cate_id|sex|name|mobile|created]. */
    private Object addYsbm(Req r) {
        JSONObject rec = new JSONObject(true);
        for (String f : new String[]{"cate_id", "sex", "name", "mobile", "created"}) {
            rec.put(f, r.p("data[Ysbm][" + f + "]"));
        }
        if (rec.getString("name").isEmpty() || rec.getString("mobile").isEmpty()) {
            return BackendServer.fail(1, "请填写姓名和手机号");
        }
        rec.put("creator", r.user.getString("id"));
        store.add("Ysbm", rec);
        return BackendServer.ok("报名成功", "data", rec);
    }

    /** The exam site's sign-in service, answered plainly: a token for orgId. */
    private Object examToken(Req r) {
        if (r.p("orgId").isEmpty()) {
            return BackendServer.fail(1, "orgId missing");
        }
        JSONObject data = new JSONObject(true);
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        return BackendServer.ok("", "data", data);
    }

    // ---- organisation ----

    /** id (company), status: data[]{id,username,avatar,role_id}. */
    private Object members(Req r) {
        JSONArray data = new JSONArray();
        for (JSONObject m : store.where("CompanyMember", "company_id", r.p("id"))) {
            JSONObject u = store.get("User", m.get("user_id"));
            if (u == null || (!r.p("status").isEmpty() && !r.p("status").equals(m.getString("status")))) {
                continue;
            }
            JSONObject e = store.user(u.get("id"), "id", "username", "avatar", "mobile");
            e.put("role_id", m.getString("role_id"));
            data.add(e);
        }
        return BackendServer.ok("", "data", data);
    }

    /** setMemberMobile/{company}/{user}: the suspended member gets the new mobile and is active again. */
    private Object setMemberMobile(Req r) {
        String mobile = r.p("mobile");
        JSONObject member = store.member(r.arg(0), r.arg(1));
        JSONObject u = store.get("User", r.arg(1));
        if (member == null || u == null || !"-1".equals(member.getString("status"))) {
            return BackendServer.fail(1, "该成员不是本机构暂停专员");
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return BackendServer.fail(1, "手机号不正确");
        }
        for (JSONObject other : store.where("User", "mobile", mobile)) {
            if (other != u) {
                return BackendServer.fail(1, "该手机号已被使用");
            }
        }
        u.put("mobile", mobile);
        member.put("status", "0");
        store.touch(u);
        return BackendServer.ok("激活成功");
    }

    /**
     * company_id, month (none: all time), status/email filters: stat_list[]{User, UserStat} with
     * each member's sums; user_id: that one user's row, whatever the organisation.
     */
    private Object statMonth(Req r) {
        String period = r.p("month").isEmpty() ? "" : month(r.p("month"));
        List<JSONObject> users = new ArrayList<>();
        if (!r.p("user_id").isEmpty()) {
            users.add(store.get("User", r.p("user_id")));
        } else {
            for (JSONObject m : store.where("CompanyMember", "company_id", r.p("company_id"))) {
                if (r.p("status").isEmpty() || r.p("status").equals(m.getString("status"))) {
                    users.add(store.get("User", m.get("user_id")));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject u : users) {
            if (u == null || r.lacksEmail(u)) {
                continue;
            }
            JSONObject e = BackendServer.wrap("User", store.user(u.get("id"), "id", "username", "avatar"));
            e.put("UserStat", stat(u.getString("id"), period));
            list.add(e);
        }
        return BackendServer.ok("", "stat_list", list);
    }

    /**
     * company_id, user_id, month and/or stat_date: datalist[]{UserStat} of stat_date, else of each
     * day of the month that has records; month_stat = the month's sums with each
     * field's rank in the company ("_no").
     */
    private Object statLists(Req r) {
        String company = r.p("company_id");
        String userId = r.p("user_id").isEmpty() ? r.user.getString("id") : r.p("user_id");
        String day = BackendServer.day(r.p("stat_date"));
        String month = month(r.p("month").isEmpty() && !day.isEmpty() ? day : r.p("month"));
        Set<String> days = new TreeSet<>();
        if (!day.isEmpty()) {
            days.add(day);
        } else {
            for (String[] m : DATED) {
                for (JSONObject o : records(m[0], m[1], userId, month)) {
                    days.add(o.getString("created").substring(0, 10));
                }
            }
            for (JSONObject o : answered(userId, month)) {
                days.add(o.getString("updated").substring(0, 10));
            }
        }
        JSONArray list = new JSONArray();
        for (String d : days) {
            list.add(BackendServer.wrap("UserStat", stat(userId, d)));
        }
        JSONObject monthStat = stat(userId, month);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : store.where("CompanyMember", "company_id", company)) {
            all.add(stat(m.getString("user_id"), month));
        }
        for (String f : RANKED) {
            int rank = 1;
            for (JSONObject o : all) {
                if (num(o.getString(f)) > num(monthStat.getString(f))) {
                    rank++;
                }
            }
            monthStat.put(f + "_no", String.valueOf(rank));
        }
        JSONObject out = BackendServer.ok("");
        out.put("datalist", list);
        out.put("month_stat", monthStat);
        return out;
    }

    // ---- helpers ----

    /** A user's records of a model (key: the user's field) created in period ("yyyy-MM-dd", "yyyy-MM", "" = all). */
    private List<JSONObject> records(String model, String key, String userId, String period) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : store.where(model, key, userId)) {
            if (String.valueOf(o.get("created")).startsWith(period)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Questions the user answered (status 2) in period, dated by the answer. */
    private List<JSONObject> answered(String userId, String period) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : store.where("Qa", "answer_uid", userId)) {
            if ("2".equals(o.getString("status")) && String.valueOf(o.get("updated")).startsWith(period)) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * A member's stat for period, counted from the records the user wrote: learn time in minutes
     * from the learn logs' seconds by content type (1 text, 2 audio, 3 lecture), questions asked
     * and answered, the exam results' right and all answers, customers, follow-up tasks and
     * records, medication, measurements.
     */
    private JSONObject stat(String userId, String period) {
        JSONObject t = new JSONObject(true);
        if (period.length() == 10) {
            t.put("stat_date", period);
        }
        t.put("user_id", userId);
        long[] seconds = StudyRoutes.learnSeconds(records("ChapterLearnLog", "user_id", userId, period));
        add(t, "content_learn_time", (int) (seconds[1] / 60));
        add(t, "voice_learn_time", (int) (seconds[2] / 60));
        add(t, "course_learn_time", (int) (seconds[3] / 60));
        add(t, "new_qa_nums", records("Qa", "question_uid", userId, period).size());
        add(t, "answered_qa_nums", answered(userId, period).size());
        for (JSONObject e : records("ExamResult", "creator", userId, period)) {
            add(t, "exam_correct_nums", num(e.getString("correct_num")));
            add(t, "exam_nums", num(e.getString("total_num")));
        }
        int schedules = 0, finished = 0, tracks = 0;
        for (JSONObject s : records("Schedule", "creator", userId, period)) {
            if ("5".equals(s.getString("cate_id"))) {
                tracks++;
            } else {
                schedules++;
                finished += "1".equals(s.getString("complete")) ? 1 : 0;
            }
        }
        add(t, "new_customer_nums", records("Customer", "creator", userId, period).size());
        add(t, "new_schedule_nums", schedules);
        add(t, "finish_schedule_nums", finished);
        add(t, "new_medication_record_nums", records("MedicationRecord", "creator", userId, period).size());
        add(t, "new_inspection_nums", records("Inspection", "creator", userId, period).size());
        add(t, "new_customer_track_nums", tracks);
        return view(t);
    }

    private static void add(JSONObject t, String f, int n) {
        t.put(f, String.valueOf(num(t.getString(f)) + n));
    }

    /** A stat row as the app reads it: numbers as text, plus the derived totals and percents. */
    private static JSONObject view(JSONObject d) {
        JSONObject v = new JSONObject(true);
        v.putAll(d);
        for (String f : SUMMED) {
            v.put(f, String.valueOf(num(d.getString(f))));
        }
        v.put("total_learn_time", String.valueOf(num(v.getString("content_learn_time"))
                + num(v.getString("voice_learn_time")) + num(v.getString("course_learn_time"))));
        v.put("exam_percent", percent(v.getString("exam_correct_nums"), v.getString("exam_nums")));
        v.put("schedule_percent", percent(v.getString("finish_schedule_nums"), v.getString("new_schedule_nums")));
        return v;
    }

    private static String percent(String part, String whole) {
        return num(whole) == 0 ? "0" : String.valueOf(num(part) * 100 / num(whole));
    }

    /** "2024-3", "2024-03" or "2024-03-05" to "2024-03"; empty to this month. */
    private static String month(String s) {
        String[] p = s.trim().split("-");
        if (p.length < 2) {
            return new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
        }
        return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]);
    }

    private static int num(String s) {
        return BackendServer.num(s, 0);
    }
}
