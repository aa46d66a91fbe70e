/*
 * Stand-in for the app's backend, which can't be had here: its in-memory store. Records are
 * flat JSON objects in one table per model ("User", "Company", "BookChapter", ...), each with
 * "id", "created", "updated"; plus login tokens and uploaded file bytes. Seeded from seed.json
 * (class path "/seed.json", else the file stubs/server/seed.json); seed pictures point at img/.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();   // token -> user id
    private final Map<String, byte[]> files = new HashMap<>();    // Uploadfile id -> bytes

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public synchronized List<JSONObject> all(String model) {
        List<JSONObject> t = tables.get(model);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(model, t);
        }
        return t;
    }

    public synchronized JSONObject get(String model, Object id) {
        for (JSONObject o : all(model)) {
            if (String.valueOf(o.get("id")).equals(String.valueOf(id))) {
                return o;
            }
        }
        return null;
    }

    /** Records whose key equals value (compared as text). */
    public synchronized List<JSONObject> where(String model, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all(model)) {
            if (String.valueOf(o.get(key)).equals(String.valueOf(value))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Adds a record: next free id and created/updated stamps unless it has them. */
    public synchronized JSONObject add(String model, JSONObject rec) {
        List<JSONObject> t = all(model);
        if (rec.get("id") == null) {
            int max = 0;
            for (JSONObject o : t) {
                try {
                    max = Math.max(max, Integer.parseInt(String.valueOf(o.get("id"))));
                } catch (NumberFormatException ignored) {
                    // non-numeric ids don't count
                }
            }
            rec.put("id", String.valueOf(max + 1));
        }
        if (rec.get("created") == null) {
            rec.put("created", rec.get("updated") == null ? now() : rec.getString("updated"));
        }
        if (rec.get("updated") == null) {
            rec.put("updated", rec.getString("created"));
        }
        t.add(rec);
        return rec;
    }

    public synchronized void touch(JSONObject rec) {
        rec.put("updated", now());
    }

    public synchronized boolean remove(String model, Object id) {
        return all(model).remove(get(model, id));
    }

    /** Latest "updated" of a model's records ("" when none): the stamps tools/check hands out. */
    public synchronized String latest(String model) {
        String max = "";
        for (JSONObject o : all(model)) {
            String u = o.getString("updated");
            if (u != null && u.compareTo(max) > 0) {
                max = u;
            }
        }
        return max;
    }

    /** A user as lists show them: the named fields ("" when unset); {} when no such user. */
    public synchronized JSONObject user(Object id, String... fields) {
        JSONObject u = get("User", id);
        JSONObject v = new JSONObject(true);
        if (u != null) {
            for (String f : fields) {
                String s = u.getString(f);
                v.put(f, s == null ? "" : s);
            }
        }
        return v;
    }

    /** The CompanyMember row of a user in a company, or null. */
    public synchronized JSONObject member(Object companyId, Object userId) {
        for (JSONObject m : where("CompanyMember", "company_id", companyId)) {
            if (String.valueOf(userId).equals(m.getString("user_id"))) {
                return m;
            }
        }
        return null;
    }

    // ---- login tokens ----

    public synchronized String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("id"));
        return token;
    }

    public synchronized JSONObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : get("User", id);
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    // ---- uploaded files ----

    /** Keeps the bytes; the Uploadfile record's fspath is the URL they are served at. */
    public synchronized JSONObject upload(BackendServer.Req r, BackendServer.Part p, String model) {
        JSONObject f = new JSONObject(true);
        f.put("model", model);
        f.put("field", p.name);
        f.put("name", p.fileName);
        f.put("type", p.type);
        f.put("size", p.bytes.length);
        f.put("creator", r.user.getString("id"));
        add("Uploadfile", f);
        f.put("fspath", r.base() + "/files/" + f.getString("id") + "/" + p.fileName);
        files.put(f.getString("id"), p.bytes);
        return f;
    }

    public synchronized byte[] file(String id) {
        return files.get(id);
    }

    // ---- seed ----

    /**
     * Loads a seed file (class path "/name", else stubs/server/name); each area may add its own.
     * A record's days_ago (days before today) becomes its created stamp.
     */
    public void loadSeed(String name) {
        try {
            String text = new String(BackendServer.readAll(open(name)), StandardCharsets.UTF_8);
            JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
            for (String model : seed.keySet()) {
                JSONArray rows = seed.getJSONArray(model);
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject rec = rows.getJSONObject(i);
                    if (rec.get("id") != null) {
                        rec.put("id", rec.getString("id"));
                    }
                    if (rec.get("days_ago") != null) {
                        // dated from today, so the current day and month always have some
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DAY_OF_MONTH, -rec.getIntValue("days_ago"));
                        rec.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
                        rec.remove("days_ago");
                    }
                    add(model, rec);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(name + " not found (class path or stubs/server)", e);
        }
    }

    /** A file of stubs/server: class path "/name", else the file. */
    static InputStream open(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/" + name);
        return in != null ? in : new FileInputStream(new File("stubs/server/" + name));
    }

    /** Seed pictures kept relative ("img/cover.png", served by GET img/{name}) become URLs of base. */
    public synchronized void media(String base) {
        for (List<JSONObject> t : tables.values()) {
            for (JSONObject o : t) {
                for (Map.Entry<String, Object> e : o.entrySet()) {
                    if (String.valueOf(e.getValue()).startsWith("img/")) {
                        e.setValue(base + "/" + e.getValue());
                    }
                }
            }
        }
    }
}
