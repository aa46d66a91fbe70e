/*
 * Stand-in for the app's backend, which can't be had here: routes for the change stamps
 * (tools/check, with the newest AppVersion), login/logout, the user's own profile (users/info,
 * edit, avatar), joining a company by invitation code (users/invitation), uploads
 * (uploadfiles/upload), serving uploaded files back (GET files/{id}/{name}) and the seed's
 * placeholder pictures (GET img/{name}, the PNG files of stubs/server/img).
 * Own seed records (Invitation, AppVersion) come from seed-account.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

import stubs.backend.BackendServer.Part;
import stubs.backend.BackendServer.Raw;
import stubs.backend.BackendServer.Req;

public class UserRoutes {

    /** Profile fields users/edit.json may change (data[User][...]). */
    private static final String[] EDITABLE = {"avatar", "username", "sex", "zhicheng", "lingyu",
            "description", "zhiwu", "signature", "province", "city", "area", "location", "mendian", "email"};

    private final Store store;

    private UserRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        s.store().loadSeed("seed-account.json");
        UserRoutes u = new UserRoutes(s.store());
        s.route("tools/check", false, u::check);
        s.route("users/login", false, u::login);
        s.route("users/logout", true, u::logout);
        s.route("users/info", true, u::info);
        s.route("users/edit", true, u::edit);
        s.route("users/avatar", true, u::avatar);
        s.route("users/invitation", true, u::invitation);
        s.route("uploadfiles/upload", true, u::upload);
        s.route("files", false, u::file);
        s.route("img", false, u::img);
    }

    /** 各类内容最后修改时间, SplashActivity keeps them to decide what to fetch again. */
    private Object check(Req r) {
        JSONObject data = new JSONObject(true);
        for (String model : new String[]{"BookChapter", "Company", "Course", "Article", "Category"}) {
            data.put(model, store.latest(model));
        }
        // UpDateChecker reads ver / url / lastSupportVer of the newest AppVersion
        JSONObject newest = null;
        for (JSONObject v : store.all("AppVersion")) {
            if (newest == null || v.getIntValue("ver") > newest.getIntValue("ver")) {
                newest = v;
            }
        }
        if (newest != null) {
            data.put("ver", newest.get("ver"));
            data.put("url", newest.get("url"));
            data.put("lastSupportVer", newest.get("lastSupportVer"));
        }
        return BackendServer.ok("", "data", data);
    }

    /** data[User][mobile] (or username) + data[User][password]; plain mobile/password also do. */
    private Object login(Req r) {
        String name = r.p("data[User][mobile]", "mobile", "data[User][username]", "username");
        String password = r.p("data[User][password]", "password");
        for (JSONObject u : store.all("User")) {
            if ((name.equals(u.getString("mobile")) || name.equals(u.getString("username")))
                    && password.equals(u.getString("password"))) {
                JSONObject data = view(u);
                data.put("token", store.newToken(u));
                data.put("check", "true");
                return BackendServer.ok("登录成功", "data", data);
            }
        }
        return BackendServer.fail(1, "手机号或密码错误");
    }

    /** Ends the session: the token no longer logs in. */
    private Object logout(Req r) {
        store.dropToken(r.token);
        return BackendServer.ok("退出成功");
    }

    /** User (with its Company list) and Company at top level: callers read either. */
    private Object info(Req r) {
        JSONObject user = view(r.user);
        JSONArray companies = companies(r.user);
        user.put("Company", companies);
        JSONObject out = BackendServer.ok("");
        out.put("User", user);
        out.put("Company", companies);
        return out;
    }

    private Object edit(Req r) {
        for (String f : EDITABLE) {
            String v = r.params.get("data[User][" + f + "]");
            if (v != null) {
                r.user.put(f, v);
            }
        }
        store.touch(r.user);
        return BackendServer.ok("保存成功", "data", view(r.user));
    }

    /**
     * invitation_code: the Invitation record names a company and the role there; the user joins it
     * (CompanyMember) and it becomes the default company. Replies the fields the app keeps.
     */
    private Object invitation(Req r) {
        List<JSONObject> found = store.where("Invitation", "code", r.p("invitation_code"));
        JSONObject company = found.isEmpty() ? null : store.get("Company", found.get(0).get("company_id"));
        if (company == null) {
            return BackendServer.fail(1, "邀请码无效");
        }
        String role = found.get(0).getString("role_id");
        JSONObject member = store.member(company.getString("id"), r.user.getString("id"));
        if (member == null) {
            member = new JSONObject(true);
            member.put("company_id", company.getString("id"));
            member.put("user_id", r.user.getString("id"));
            member.put("status", "0");
            store.add("CompanyMember", member);
        }
        member.put("role_id", role);
        r.user.put("default_company_id", company.getString("id"));
        r.user.put("roles", role);
        store.touch(r.user);
        return BackendServer.ok("加入成功", "data", view(r.user));
    }

    /** Multipart, file part "avatar"; replies the URL the file is served at. */
    private Object avatar(Req r) {
        Part p = r.files.get("avatar");
        if (p == null) {
            return BackendServer.fail(1, "请选择图片");
        }
        JSONObject f = store.upload(r, p, "User");
        r.user.put("avatar", f.getString("fspath"));
        store.touch(r.user);
        return BackendServer.ok("上传成功", "url", f.getString("fspath"));
    }

    /** Multipart, file part named by file_post_name (qfile / answer_audio / afile). */
    private Object upload(Req r) {
        Part p = r.files.get(r.p("file_post_name"));
        if (p == null && !r.files.isEmpty()) {
            p = r.files.values().iterator().next();
        }
        if (p == null) {
            return BackendServer.fail(1, "没有上传文件");
        }
        JSONObject f = store.upload(r, p, r.p("file_model_name"));
        if (!r.p("duration").isEmpty()) {
            f.put("duration", r.p("duration"));
        }
        return BackendServer.ok("上传成功", "data", f);
    }

    /** GET files/{id}/{name}: the bytes of an upload. */
    private Object file(Req r) {
        JSONObject f = store.get("Uploadfile", r.arg(0));
        byte[] bytes = store.file(r.arg(0));
        if (f == null || bytes == null) {
            return BackendServer.fail(404, "文件不存在");
        }
        return new Raw(f.getString("type"), bytes);
    }

    /** GET img/{name}.png: a placeholder picture the seed's image fields point at. */
    private Object img(Req r) {
        try {
            return new Raw("image/png", BackendServer.readAll(Store.open("img/" + r.arg(0))));
        } catch (IOException e) {
            return BackendServer.fail(404, "文件不存在");
        }
    }

    // ---- helpers ----

    /** A user as the app stores it: no password, plus role_id and jigouname (default company). */
    private JSONObject view(JSONObject user) {
        JSONObject v = new JSONObject(true);
        v.putAll(user);
        v.remove("password");
        if (v.get("role_id") == null) {
            v.put("role_id", v.get("roles"));
        }
        JSONObject company = store.get("Company", user.get("default_company_id"));
        v.put("jigouname", company == null ? "" : company.getString("name"));
        return v;
    }

    /** The user's companies (CompanyMember rows), each with the user's role_id there. */
    private JSONArray companies(JSONObject user) {
        JSONArray list = new JSONArray();
        for (JSONObject m : store.where("CompanyMember", "user_id", user.get("id"))) {
            JSONObject c = store.get("Company", m.get("company_id"));
            if (c != null) {
                JSONObject e = new JSONObject(true);
                e.putAll(c);
                e.put("role_id", m.get("role_id"));
                list.add(e);
            }
        }
        return list;
    }
}
