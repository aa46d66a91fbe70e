/*
 * Stand-in for the app's backend, which can't be had here: routes for the professional
 * classroom (albums/getVods, albums/lists, albums/my_course, album_vods/view; its categories
 * are PortalRoutes' categories/lists) and buying an album (carts/add, orders/balance,
 * orders/getWechatAppPrepayId). An album counts as paid when the user has an Order for it with
 * status "1"; no route here ever sets that (WeChat Pay can't be had; only a test may).
 * Albums' chapters are AlbumVod records with parent_id "0", their sections AlbumVod records
 * whose parent_id is the chapter's id. Seeded also from seed-classroom.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.UUID;

import stubs.backend.BackendServer.Req;

public class ClassroomRoutes {

    private final Store store;

    private ClassroomRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        s.store().loadSeed("seed-classroom.json");
        ClassroomRoutes c = new ClassroomRoutes(s.store());
        s.route("albums/getVods", true, c::getVods);
        s.route("albums/lists", true, c::lists);
        s.route("albums/my_course", true, c::myCourse);
        s.route("album_vods/view", true, c::vodView);
        s.route("carts/add", true, c::cartAdd);
        s.route("orders/balance", true, c::balance);
        s.route("orders/getWechatAppPrepayId", true, c::prepay);
    }

    /** ?id=.. or ?cate_id=..&kclx=..: the album (with paid) and its chapters with their sections. */
    private Object getVods(Req r) {
        JSONObject album = null;
        if (!r.p("id").isEmpty()) {
            album = store.get("Album", r.p("id"));
        } else {
            for (JSONObject a : store.where("Album", "cate_id", r.p("cate_id"))) {
                if (r.p("kclx").isEmpty() || r.p("kclx").equals(a.getString("kclx"))) {
                    album = a;
                    break;
                }
            }
        }
        if (album == null) {
            return BackendServer.fail(1, "没有课程");
        }
        JSONArray chapters = new JSONArray();
        int total = 0;
        for (JSONObject ch : store.where("AlbumVod", "album_id", album.get("id"))) {
            if (!"0".equals(ch.getString("parent_id"))) {
                continue;
            }
            JSONArray vods = new JSONArray();
            int viewed = 0;
            for (JSONObject v : store.where("AlbumVod", "parent_id", ch.get("id"))) {
                JSONObject e = new JSONObject(true);
                e.put("id", v.getString("id"));
                e.put("name", v.getString("name"));
                e.put("chapter_type", v.getString("chapter_type"));
                e.put("is_free", v.getString("is_free"));
                vods.add(e);
                if (viewedBy(r.user, v)) {
                    viewed++;
                }
            }
            total += vods.size();
            String qid = ch.getString("questionnaire_id");
            JSONObject e = new JSONObject(true);
            e.put("id", ch.getString("id"));
            e.put("chapter_name", ch.getString("name"));
            e.put("chapter_des", ch.getString("chapter_des"));
            e.put("view_nums", viewed);
            e.put("questionnaire_id", qid == null || qid.isEmpty() ? "0" : qid);
            e.put("score", bestScore(r.user, qid));
            e.put("vod_list", vods);
            chapters.add(e);
        }
        for (int i = 0; i < chapters.size(); i++) {
            chapters.getJSONObject(i).put("total", total);
        }
        JSONObject out = BackendServer.ok("");
        out.put("Album", view(album, r.user));
        out.put("AlbumVod", chapters);
        return out;
    }

    /** cate_id (checkpaid): the category's albums, each with paid. */
    private Object lists(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject a : store.where("Album", "cate_id", r.p("cate_id"))) {
            list.add(BackendServer.wrap("Album", view(a, r.user)));
        }
        return BackendServer.ok("", "datalist", list);
    }

    /** ?kclx=..: the albums of that kind the user has paid for. */
    private Object myCourse(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject a : store.where("Album", "kclx", r.p("kclx"))) {
            if (paid(r.user, a)) {
                list.add(BackendServer.wrap("Album", view(a, r.user)));
            }
        }
        return BackendServer.ok("", "data", list);
    }

    /** album_vods/view/{id}: one section; a paid one only for those who bought its album. */
    private Object vodView(Req r) {
        JSONObject v = store.get("AlbumVod", r.arg(0));
        if (v == null) {
            return BackendServer.fail(1, "没有该课程");
        }
        JSONObject album = store.get("Album", v.get("album_id"));
        if ("0".equals(v.getString("is_free")) && album != null && !free(album)
                && !paid(r.user, album)) {
            return BackendServer.fail(1, "该课程为付费课程，请购买");
        }
        if (!viewedBy(r.user, v)) {
            JSONObject log = new JSONObject(true);
            log.put("user_id", r.user.getString("id"));
            log.put("vod_id", v.getString("id"));
            store.add("AlbumVodView", log);
        }
        JSONObject e = new JSONObject(true);
        e.putAll(v);
        e.put("mp4", r.media(v.getString("mp4")));
        return BackendServer.ok("", "data", BackendServer.wrap("AlbumVod", e));
    }

    /** data[Cart][product_model|product_id|num] -> cart_id. */
    private Object cartAdd(Req r) {
        String model = r.p("data[Cart][product_model]");
        String productId = r.p("data[Cart][product_id]");
        if (!"Album".equals(model) || store.get("Album", productId) == null) {
            return BackendServer.fail(1, "商品不存在");
        }
        JSONObject cart = new JSONObject(true);
        cart.put("user_id", r.user.getString("id"));
        cart.put("product_model", model);
        cart.put("product_id", productId);
        cart.put("num", r.p("data[Cart][num]").isEmpty() ? "1" : r.p("data[Cart][num]"));
        store.add("Cart", cart);
        return BackendServer.ok("", "cart_id", cart.getString("id"));
    }

    /** cart_id -> an unpaid Order, data.order_id. */
    private Object balance(Req r) {
        JSONObject cart = store.get("Cart", r.p("cart_id"));
        if (cart == null || !r.user.getString("id").equals(cart.getString("user_id"))) {
            return BackendServer.fail(1, "购物车不存在");
        }
        JSONObject album = store.get("Album", cart.get("product_id"));
        JSONObject order = new JSONObject(true);
        order.put("user_id", r.user.getString("id"));
        order.put("cart_id", cart.getString("id"));
        order.put("product_model", cart.getString("product_model"));
        order.put("product_id", cart.getString("product_id"));
        order.put("amount", price(album).multiply(new BigDecimal(cart.getString("num")))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        order.put("status", "0");
        store.add("Order", order);
        JSONObject data = new JSONObject(true);
        data.put("order_id", order.getString("id"));
        return BackendServer.ok("", "data", data);
    }

    /** orders/getWechatAppPrepayId/{order_id}: the fields of WeChat's app pay request. */
    private Object prepay(Req r) {
        JSONObject order = store.get("Order", r.arg(0));
        if (order == null || !r.user.getString("id").equals(order.getString("user_id"))) {
            return BackendServer.fail(1, "订单不存在");
        }
        if ("1".equals(order.getString("status"))) {
            return BackendServer.fail(1, "订单已支付");
        }
        // WeChat Pay issues the prepay id from its unified order API, but this stub makes one up
        // from a random UUID and keeps it on the order, so the same order gets the same id on
        // every call.
        if (order.getString("prepayid") == null) {
            order.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        }
        JSONObject data = new JSONObject(true);
        // appid, partnerid and sign stay empty in this stub, whereas WeChat's app pay request
        // carries the merchant's app id and partner id and a signature computed over the other
        // fields, so a WeChat client will not take these fields as a real payment.
        data.put("appid", "");
        data.put("partnerid", "");
        data.put("prepayid", order.getString("prepayid"));
        data.put("package", "Sign=WXPay");
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("sign", "");
        return BackendServer.ok("", "data", data);
    }

    // ---- helpers ----

    /** An album as replied: price with two decimals, paid (free, or bought by this user). */
    private JSONObject view(JSONObject album, JSONObject user) {
        JSONObject a = new JSONObject(true);
        a.putAll(album);
        a.put("price", price(album).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        a.put("paid", free(album) || paid(user, album));
        return a;
    }

    private static BigDecimal price(JSONObject album) {
        String p = album == null ? null : album.getString("price");
        return p == null || p.isEmpty() ? BigDecimal.ZERO : new BigDecimal(p);
    }

    private static boolean free(JSONObject album) {
        return "1".equals(album.getString("is_free"));
    }

    private boolean paid(JSONObject user, JSONObject album) {
        for (JSONObject o : store.where("Order", "user_id", user.get("id"))) {
            if ("Album".equals(o.getString("product_model"))
                    && album.getString("id").equals(o.getString("product_id"))
                    && "1".equals(o.getString("status"))) {
                return true;
            }
        }
        return false;
    }

    private boolean viewedBy(JSONObject user, JSONObject vod) {
        for (JSONObject l : store.where("AlbumVodView", "user_id", user.get("id"))) {
            if (vod.getString("id").equals(l.getString("vod_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Best score of the user's ExamResults for the questionnaire ("0": none). */
    private String bestScore(JSONObject user, String questionnaireId) {
        int best = 0;
        boolean any = false;
        for (JSONObject e : store.where("ExamResult", "questionnaire_id", questionnaireId)) {
            if (user.getString("id").equals(e.getString("creator"))) {
                any = true;
                best = Math.max(best, e.getIntValue("score"));
            }
        }
        return any ? String.valueOf(best) : "0";
    }
}
