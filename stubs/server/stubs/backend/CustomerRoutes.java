/*
 * Stand-in for the app's backend, which can't be had here: routes for my customers (customers,
 * illness records, medication records, measurements, schedules = follow-up tasks and records),
 * the members of a company a customer can be handed to, and the service statistics
 * (user_stats) counted from the stored records. Seeded from seed-customers.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.backend.BackendServer.Req;

public class CustomerRoutes {

    private static final String[] CUSTOMER = {"name", "company_id", "creator", "sex", "birthday",
            "mobile_phone", "remind_interval", "favorite", "remark"};
    private static final String[] ILLNESS = {"name", "diagnosis_date", "creator", "customer_id", "jichu",
            "weixunhuan", "shenjing", "fenji", "weixian", "baqiguan", "bingfazheng", "hebing"};
    private static final String[] MEDICATION = {"name", "creator", "customer_id", "guige", "count",
            "perdose", "frequency", "unit", "ended", "started", "remind", "remind_date"};
    private static final String[] INSPECTION = {"name", "creator", "customer_id", "val1", "val2", "val3",
            "val4", "val5", "inspection_date"};
    private static final String[] SCHEDULE = {"name", "creator", "data_id", "model", "alarmable", "complete",
            "cate_id", "endtime", "recurrable", "recurrencetype", "day_times"};
    /** UserStat fields of the service statistics, each also ranked ("_no") in month_stat. */
    private static final String[] STATS = {"new_customer_nums", "new_schedule_nums", "finish_schedule_nums",
            "schedule_percent", "new_medication_record_nums", "new_inspection_nums", "new_customer_track_nums"};

    private final Store store;

    private CustomerRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        CustomerRoutes c = new CustomerRoutes(s.store());
        s.store().loadSeed("seed-customers.json");
        s.route("customers/mine", true, c::customersMine);
        s.route("customers/add", true, c::customerAdd);
        s.route("customers/edit", true, c::customerEdit);
        s.route("customers/transfer", true, c::customerTransfer);
        s.route("customer_illness_records/lists", true, r -> c.lists(r, "CustomerIllnessRecord"));
        s.route("customer_illness_records/add", true, r -> c.add(r, "CustomerIllnessRecord", ILLNESS));
        s.route("customer_illness_records/delete", true, r -> c.delete(r, "CustomerIllnessRecord"));
        s.route("medication_records/lists", true, r -> c.lists(r, "MedicationRecord"));
        s.route("medication_records/add", true, r -> c.add(r, "MedicationRecord", MEDICATION));
        s.route("medication_records/edit", true, c::medicationEdit);
        s.route("medication_records/delete", true, r -> c.delete(r, "MedicationRecord"));
        s.route("inspections/lists", true, r -> c.lists(r, "Inspection"));
        s.route("inspections/add", true, r -> c.add(r, "Inspection", INSPECTION));
        s.route("inspections/delete", true, r -> c.delete(r, "Inspection"));
        s.route("schedules/mine", true, c::schedulesMine);
        s.route("schedules/add", true, c::scheduleAdd);
        s.route("companies/members", true, c::members);
        s.route("user_stats/month", true, c::statsMonth);
        s.route("user_stats/lists", true, c::statsLists);
    }

    // ---- customers ----

    /** The customers I look after (creator = me). */
    private Object customersMine(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.where("Customer", "creator", r.user.get("id"))) {
            list.add(wrap("Customer", c));
        }
        return datalist(list);
    }

    private Object customerAdd(Req r) {
        JSONObject c = fields(r, "Customer", CUSTOMER);
        if (c.getString("name").isEmpty()) {
            return BackendServer.fail(1, "请输入客户的姓名！");
        }
        if (c.getString("creator").isEmpty()) {
            c.put("creator", r.user.getString("id"));
        }
        c.put("birthday", day(c.getString("birthday")));
        store.add("Customer", c);
        c.put("lastconnect", c.getString("created"));
        JSONObject out = BackendServer.ok("添加成功");
        out.put("data", wrap("Customer", c));
        return out;
    }

    /** customers/edit/{id}.json: only my own customer. */
    private Object customerEdit(Req r) {
        JSONObject c = mine(r, store.get("Customer", r.arg(0)));
        if (c == null) {
            return BackendServer.fail(1, "客户不存在");
        }
        for (String f : CUSTOMER) {
            String v = r.params.get("data[Customer][" + f + "]");
            if (v != null && !"creator".equals(f)) {
                c.put(f, "birthday".equals(f) ? day(v) : v.trim());
            }
        }
        store.touch(c);
        JSONObject out = BackendServer.ok("保存成功");
        out.put("data", wrap("Customer", c));
        return out;
    }

    /** Hands my customer to another member of one of my companies. */
    private Object customerTransfer(Req r) {
        JSONObject c = mine(r, store.get("Customer", r.p("customer_id")));
        JSONObject to = store.get("User", r.p("user_id"));
        if (c == null || to == null) {
            return BackendServer.fail(1, "客户或成员不存在");
        }
        c.put("creator", to.getString("id"));
        store.touch(c);
        return BackendServer.ok("转交成功");
    }

    // ---- illness, medication, measurement records ----

    /** A customer's records of one model. */
    private Object lists(Req r, String model) {
        JSONArray list = new JSONArray();
        for (JSONObject o : store.where(model, "customer_id", r.p("customer_id"))) {
            list.add(wrap(model, o));
        }
        return datalist(list);
    }

    private Object add(Req r, String model, String[] keys) {
        JSONObject o = fields(r, model, keys);
        if (mine(r, store.get("Customer", o.getString("customer_id"))) == null) {
            return BackendServer.fail(1, "客户不存在");
        }
        if (o.getString("name").isEmpty()) {
            return BackendServer.fail(1, "请填写名称！");
        }
        if (o.getString("creator").isEmpty()) {
            o.put("creator", r.user.getString("id"));
        }
        if ("MedicationRecord".equals(model)) {
            // 提醒在库里是布尔值
            o.put("remind", "1".equals(o.getString("remind")) || "true".equals(o.getString("remind")));
        }
        o.put("cate_id", "0");
        store.add(model, o);
        JSONObject out = BackendServer.ok("添加成功");
        out.put("data", wrap(model, o));
        return out;
    }

    /** medication_records/edit/{id}: the fields sent change, the rest stay. */
    private Object medicationEdit(Req r) {
        JSONObject o = store.get("MedicationRecord", r.arg(0));
        if (o == null || mine(r, store.get("Customer", o.get("customer_id"))) == null) {
            return BackendServer.fail(1, "用药记录不存在");
        }
        for (String f : MEDICATION) {
            String v = r.params.get("data[MedicationRecord][" + f + "]");
            if (v != null && !"remind".equals(f)) {
                o.put(f, v.trim());
            }
        }
        store.touch(o);
        JSONObject out = BackendServer.ok("保存成功");
        out.put("data", wrap("MedicationRecord", o));
        return out;
    }

    /** {model}/delete/{id}: only records of my own customers. */
    private Object delete(Req r, String model) {
        JSONObject o = store.get(model, r.arg(0));
        if (o == null || mine(r, store.get("Customer", o.get("customer_id"))) == null) {
            return BackendServer.fail(1, "记录不存在");
        }
        store.remove(model, o.get("id"));
        return BackendServer.ok("删除成功");
    }

    // ---- schedules: follow-up tasks (cate 2 常规, 3 用药, 4 检测) and records (cate 5) ----

    /**
     * My schedules whose begin day is from start (inclusive) to end (exclusive), optionally of one
     * customer (model, data_id) and state (complete); each with its Customer.
     */
    private Object schedulesMine(Req r) {
        String start = day(r.p("start"));
        String end = day(r.p("end"));
        JSONArray list = new JSONArray();
        for (JSONObject s : store.where("Schedule", "creator", r.user.get("id"))) {
            String begin = day(s.getString("begintime"));
            if ((!start.isEmpty() && begin.compareTo(start) < 0) || (!end.isEmpty() && begin.compareTo(end) >= 0)
                    || !matches(r, s, "model") || !matches(r, s, "data_id") || !matches(r, s, "complete")) {
                continue;
            }
            JSONObject row = wrap("Schedule", s);
            JSONObject c = "Customer".equals(s.getString("model")) ? store.get("Customer", s.get("data_id")) : null;
            row.put("Customer", c == null ? new JSONObject() : c);
            list.add(row);
        }
        return datalist(list);
    }

    /** One schedule per begin date (dates joined with CRLF); data is the first, flat. */
    private Object scheduleAdd(Req r) {
        String[] begins = r.p("data[Schedule][begintime]").trim().split("\\s*\r?\n\\s*");
        JSONObject first = null;
        for (String begin : begins) {
            JSONObject s = fields(r, "Schedule", SCHEDULE);
            if (s.getString("creator").isEmpty()) {
                s.put("creator", r.user.getString("id"));
            }
            s.put("begintime", time(begin));
            s.put("endtime", time(s.getString("endtime")));
            store.add("Schedule", s);
            if (first == null) {
                first = s;
            }
        }
        // 客户最近一次服务时间
        JSONObject c = store.get("Customer", first.get("data_id"));
        if (c != null && "Customer".equals(first.getString("model"))) {
            c.put("lastconnect", Store.now());
        }
        JSONObject out = BackendServer.ok("添加成功");
        out.put("data", first);
        return out;
    }

    // ---- members ----

    /** Members of company id with the given status: id, username, avatar, role_id. */
    private Object members(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject m : store.where("CompanyMember", "company_id", r.p("id"))) {
            JSONObject u = store.get("User", m.get("user_id"));
            if (u != null && (r.p("status").isEmpty() || r.p("status").equals(m.getString("status")))) {
                JSONObject e = new JSONObject(true);
                e.put("id", u.getString("id"));
                e.put("username", u.getString("username"));
                e.put("avatar", u.getString("avatar"));
                e.put("mobile", u.getString("mobile"));
                e.put("role_id", m.getString("role_id"));
                list.add(e);
            }
        }
        JSONObject out = BackendServer.ok("");
        out.put("data", list);
        return out;
    }

    // ---- service statistics, counted from the records ----

    /** stat_list: one user (user_id) or every member of company_id; for a month or in total. */
    private Object statsMonth(Req r) {
        String month = month(r.p("month"));
        List<String> users = new ArrayList<>();
        if (!r.p("user_id").isEmpty()) {
            users.add(r.p("user_id"));
        } else {
            users.addAll(memberIds(r.p("company_id")));
        }
        JSONArray list = new JSONArray();
        for (String id : users) {
            JSONObject u = store.get("User", id);
            if (u == null) {
                continue;
            }
            JSONObject user = new JSONObject(true);
            user.put("id", id);
            user.put("username", u.getString("username"));
            user.put("avatar", u.getString("avatar"));
            JSONObject row = new JSONObject(true);
            row.put("User", user);
            row.put("UserStat", stat(id, month));
            list.add(row);
        }
        JSONObject out = BackendServer.ok("");
        out.put("stat_list", list);
        return out;
    }

    /**
     * datalist: the day stat_date, else each day of month; month_stat: the month's totals with the
     * user's rank among the company's members.
     */
    private Object statsLists(Req r) {
        String userId = r.p("user_id");
        String date = day(r.p("stat_date"));
        String month = month(r.p("month"));
        if (month.isEmpty()) {
            month = date.isEmpty() ? Store.now().substring(0, 7) : date.substring(0, 7);
        }
        JSONArray list = new JSONArray();
        if (!date.isEmpty()) {
            list.add(wrap("UserStat", stat(userId, date)));
        } else {
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5, 7)) - 1, 1);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                list.add(wrap("UserStat", stat(userId, month + String.format("-%02d", d))));
            }
        }
        JSONObject monthStat = stat(userId, month);
        List<String> members = memberIds(r.p("company_id"));
        for (String f : STATS) {
            double mine = number(monthStat.getString(f));
            int rank = 1;
            for (String other : members) {
                if (!other.equals(userId) && number(stat(other, month).getString(f)) > mine) {
                    rank++;
                }
            }
            monthStat.put(f + "_no", String.valueOf(rank));
        }
        JSONObject out = datalist(list);
        out.put("month_stat", monthStat);
        return out;
    }

    /** A user's counts for records created in period ("yyyy-MM-dd", "yyyy-MM" or "" = all). */
    private JSONObject stat(String userId, String period) {
        int customers = count("Customer", userId, period);
        int schedules = 0, finished = 0, tracks = 0;
        for (JSONObject s : store.where("Schedule", "creator", userId)) {
            if (!s.getString("created").startsWith(period)) {
                continue;
            }
            if ("5".equals(s.getString("cate_id"))) {
                tracks++;
            } else {
                schedules++;
                if ("1".equals(s.getString("complete"))) {
                    finished++;
                }
            }
        }
        JSONObject st = new JSONObject(true);
        if (period.length() == 10) {
            st.put("stat_date", period);
        }
        st.put("user_id", userId);
        st.put("new_customer_nums", String.valueOf(customers));
        st.put("new_schedule_nums", String.valueOf(schedules));
        st.put("finish_schedule_nums", String.valueOf(finished));
        st.put("schedule_percent", (schedules == 0 ? 0 : finished * 100 / schedules) + "%");
        st.put("new_medication_record_nums", String.valueOf(count("MedicationRecord", userId, period)));
        st.put("new_inspection_nums", String.valueOf(count("Inspection", userId, period)));
        st.put("new_customer_track_nums", String.valueOf(tracks));
        return st;
    }

    private int count(String model, String userId, String period) {
        int n = 0;
        for (JSONObject o : store.where(model, "creator", userId)) {
            if (o.getString("created").startsWith(period)) {
                n++;
            }
        }
        return n;
    }

    private List<String> memberIds(String companyId) {
        List<String> ids = new ArrayList<>();
        for (JSONObject m : store.where("CompanyMember", "company_id", companyId)) {
            if ("0".equals(m.getString("status"))) {
                ids.add(m.getString("user_id"));
            }
        }
        return ids;
    }

    // ---- helpers ----

    /** The data[Model][key] params as a flat record ("" for keys not sent). */
    private static JSONObject fields(Req r, String model, String[] keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            String v = r.params.get("data[" + model + "][" + k + "]");
            o.put(k, v == null ? "" : v.trim());
        }
        return o;
    }

    /** The customer when it is mine (creator = me), else null. */
    private static JSONObject mine(Req r, JSONObject customer) {
        return customer != null && r.user.getString("id").equals(customer.getString("creator")) ? customer : null;
    }

    private static boolean matches(Req r, JSONObject o, String key) {
        return r.p(key).isEmpty() || r.p(key).equals(o.getString(key));
    }

    private static JSONObject wrap(String model, JSONObject o) {
        JSONObject w = new JSONObject(true);
        w.put(model, o);
        return w;
    }

    private static JSONObject datalist(JSONArray list) {
        JSONObject out = BackendServer.ok("");
        out.put("datalist", list);
        return out;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.replace("%", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "2024-3-5" or "2024-03-05 10:00:00" -> "2024-03-05"; "" when not a date. */
    static String day(String s) {
        String[] p = s == null ? new String[0] : s.trim().split("[-/ ]");
        if (p.length < 3) {
            return "";
        }
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]),
                    Integer.parseInt(p[2]));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A date keeps its time of day: "2024-3-5 8:00:00" -> "2024-03-05 8:00:00". */
    private static String time(String s) {
        String d = day(s);
        int space = s.trim().indexOf(' ');
        return d.isEmpty() ? s.trim() : space < 0 ? d : d + s.trim().substring(space);
    }

    /** "2024-3" -> "2024-03"; "" when not a month. */
    private static String month(String s) {
        String[] p = s.trim().split("[-/ ]");
        try {
            return p.length < 2 ? "" : String.format("%04d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
