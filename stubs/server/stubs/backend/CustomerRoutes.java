/*
 * Stand-in for the app's backend, which can't be had here: routes for my customers (customers,
 * illness records, medication records, measurements, schedules = follow-up tasks and records).
 * The members a customer can be handed to (companies/members) and the service statistics
 * (user_stats, counted from these records) are PortalRoutes'. Seeded from seed-customers.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
        s.route("schedules/edit", true, c::scheduleEdit);
    }

    // ---- customers ----

    /** The customers I look after (creator = me). */
    private Object customersMine(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.where("Customer", "creator", r.user.get("id"))) {
            list.add(BackendServer.wrap("Customer", c));
        }
        return BackendServer.ok("", "datalist", list);
    }

    private Object customerAdd(Req r) {
        JSONObject c = fields(r, "Customer", CUSTOMER);
        if (c.getString("name").isEmpty()) {
            return BackendServer.fail(1, "请输入客户的姓名！");
        }
        if (c.getString("creator").isEmpty()) {
            c.put("creator", r.user.getString("id"));
        }
        c.put("birthday", BackendServer.day(c.getString("birthday")));
        store.add("Customer", c);
        c.put("lastconnect", c.getString("created"));
        return BackendServer.ok("添加成功", "data", BackendServer.wrap("Customer", c));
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
                c.put(f, "birthday".equals(f) ? BackendServer.day(v) : v.trim());
            }
        }
        store.touch(c);
        return BackendServer.ok("保存成功", "data", BackendServer.wrap("Customer", c));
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
            list.add(BackendServer.wrap(model, o));
        }
        return BackendServer.ok("", "datalist", list);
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
        return BackendServer.ok("添加成功", "data", BackendServer.wrap(model, o));
    }

    /** medication_records/edit/{id}: the fields sent change, the rest stay. */
    private Object medicationEdit(Req r) {
        JSONObject o = store.get("MedicationRecord", r.arg(0));
        if (o == null || mine(r, store.get("Customer", o.get("customer_id"))) == null) {
            return BackendServer.fail(1, "用药记录不存在");
        }
        return BackendServer.ok("保存成功", "data", BackendServer.wrap("MedicationRecord",
                edited(r, o, "MedicationRecord", MEDICATION, "remind")));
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
        String start = BackendServer.day(r.p("start"));
        String end = BackendServer.day(r.p("end"));
        JSONArray list = new JSONArray();
        for (JSONObject s : store.where("Schedule", "creator", r.user.get("id"))) {
            String begin = BackendServer.day(s.getString("begintime"));
            if ((!start.isEmpty() && begin.compareTo(start) < 0) || (!end.isEmpty() && begin.compareTo(end) >= 0)
                    || !matches(r, s, "model") || !matches(r, s, "data_id") || !matches(r, s, "complete")) {
                continue;
            }
            JSONObject row = BackendServer.wrap("Schedule", s);
            JSONObject c = "Customer".equals(s.getString("model")) ? store.get("Customer", s.get("data_id")) : null;
            row.put("Customer", c == null ? new JSONObject() : c);
            list.add(row);
        }
        return BackendServer.ok("", "datalist", list);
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
        return BackendServer.ok("添加成功", "data", first);
    }

    /** schedules/edit/{id}.json: my own schedule; the fields sent change (complete 1: task handled). */
    private Object scheduleEdit(Req r) {
        JSONObject s = store.get("Schedule", r.arg(0));
        if (s == null || !r.user.getString("id").equals(s.getString("creator"))) {
            return BackendServer.fail(1, "任务不存在");
        }
        return BackendServer.ok("保存成功", "data", edited(r, s, "Schedule", SCHEDULE, "creator"));
    }

    // ---- helpers ----

    /** The fields of data[model] that were sent change (all but fixed), the rest stay. */
    private JSONObject edited(Req r, JSONObject o, String model, String[] fields, String fixed) {
        for (String f : fields) {
            String v = r.params.get("data[" + model + "][" + f + "]");
            if (v != null && !fixed.equals(f)) {
                o.put(f, v.trim());
            }
        }
        store.touch(o);
        return o;
    }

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

    /** A date keeps its time of day: "2024-3-5 8:00:00" -> "2024-03-05 8:00:00". */
    private static String time(String s) {
        String d = BackendServer.day(s);
        int space = s.trim().indexOf(' ');
        return d.isEmpty() ? s.trim() : space < 0 ? d : d + s.trim().substring(space);
    }
}
