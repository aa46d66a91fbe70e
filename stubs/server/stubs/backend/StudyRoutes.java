/*
 * Stand-in for the app's backend, which can't be had here: routes for book study (books/lists,
 * book_chapters/lists and view, chapter_learn_logs/add and status; lectures log their time here
 * too). Sharing a chapter into a lecture's chat is LectureRoutes' course_msgs/add.
 * Seeded from seed-study.json.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import stubs.backend.BackendServer.Req;

public class StudyRoutes {

    private final Store store;

    private StudyRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        s.store().loadSeed("seed-study.json");
        StudyRoutes study = new StudyRoutes(s.store());
        s.route("books/lists", true, study::books);
        s.route("book_chapters/lists", true, study::chapters);
        s.route("book_chapters/view", true, study::view);
        s.route("chapter_learn_logs/add", true, study::addLog);
        s.route("chapter_learn_logs/status", true, study::status);
    }

    /** datalist[]{Book} */
    private Object books(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject b : store.all("Book")) {
            list.add(BackendServer.wrap("Book", b));
        }
        return BackendServer.ok("", "datalist", list);
    }

    /**
     * book_id: the book's tree, roots (empty parent_id) each with children[] and theirs.
     * name (+ cate_id): search, title hits in datalist, content hits in content_list.
     */
    private Object chapters(Req r) {
        JSONObject out = BackendServer.ok("");
        if (!r.p("book_id").isEmpty()) {
            JSONArray roots = new JSONArray();
            for (JSONObject c : store.where("BookChapter", "book_id", r.p("book_id"))) {
                if (c.getString("parent_id") == null || c.getString("parent_id").isEmpty()) {
                    roots.add(node(c));
                }
            }
            out.put("datalist", roots);
            return out;
        }
        String name = r.p("name").toLowerCase(Locale.ROOT);
        if (name.isEmpty()) {
            return BackendServer.fail(1, "请输入搜索内容");
        }
        int limit = BackendServer.num(r.p("limit"), 20);
        JSONArray titles = new JSONArray();
        JSONArray contents = new JSONArray();
        for (JSONObject c : store.all("BookChapter")) {
            if (!r.p("cate_id").isEmpty() && !r.p("cate_id").equals(c.getString("cate_id"))) {
                continue;
            }
            if (text(c, "name").contains(name)) {
                if (titles.size() < limit) {
                    titles.add(BackendServer.wrap("BookChapter", c));
                }
            } else if (text(c, "content").contains(name) && contents.size() < limit) {
                contents.add(BackendServer.wrap("BookChapter", c));
            }
        }
        out.put("datalist", titles);
        out.put("content_list", contents);
        return out;
    }

    /** BookChapter, its Questionnaire[] (questionnaire_id) and Vod{mp4} (empty when none). */
    private Object view(Req r) {
        JSONObject c = store.get("BookChapter", r.p("id"));
        if (c == null) {
            return BackendServer.fail(1, "章节不存在");
        }
        JSONObject chapter = c.clone();
        chapter.put("voice", r.media(c.getString("voice")));
        JSONArray questions = new JSONArray();
        JSONObject q = store.get("Questionnaire", c.get("questionnaire_id"));
        if (q != null) {
            questions.add(q);
        }
        JSONObject vod = new JSONObject(true);
        if (!r.media(c.getString("mp4")).isEmpty()) {
            vod.put("mp4", r.media(c.getString("mp4")));
        }
        JSONObject out = BackendServer.ok("");
        out.put("BookChapter", chapter);
        out.put("Questionnaire", questions);
        out.put("Vod", vod);
        return out;
    }

    /** minutes "stay[,audio]" in seconds, paired with content_type "1[,2]". */
    private Object addLog(Req r) {
        if (r.p("chapter_id").isEmpty()) {
            return BackendServer.fail(1, "缺少章节");
        }
        JSONObject log = new JSONObject(true);
        log.put("user_id", r.user.getString("id"));
        log.put("chapter_id", r.p("chapter_id"));
        log.put("minutes", r.p("minutes"));
        log.put("content_type", r.p("content_type"));
        log.put("cate_id", r.p("cate_id"));
        store.add("ChapterLearnLog", log);
        return BackendServer.ok("", "data", log);
    }

    /** The logs' seconds by content type: [1] text (and any other type), [2] audio, [3] lecture. */
    static long[] learnSeconds(List<JSONObject> logs) {
        long[] seconds = new long[4];
        for (JSONObject log : logs) {
            String[] minutes = log.getString("minutes").split(",");
            String[] types = log.getString("content_type").split(",");
            for (int i = 0; i < minutes.length && i < types.length; i++) {
                String type = types[i].trim();
                seconds["3".equals(type) ? 3 : "2".equals(type) ? 2 : 1] += Long.parseLong(minutes[i].trim());
            }
        }
        return seconds;
    }

    /** The user's totals: study and audio time as HH:mm:ss, course (lecture) time in s, chapters. */
    private Object status(Req r) {
        List<JSONObject> logs = store.where("ChapterLearnLog", "user_id", r.user.getString("id"));
        long[] seconds = learnSeconds(logs);
        Set<String> chapters = new HashSet<>();
        for (JSONObject log : logs) {
            if ("1".equals(log.getString("cate_id"))) {
                chapters.add(log.getString("chapter_id"));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("total_time", hms(seconds[1]));
        data.put("voice_time", hms(seconds[2]));
        data.put("course_time", seconds[3]);
        data.put("chapter_num", chapters.size());
        data.put("total_chapter", store.where("BookChapter", "cate_id", "2").size());
        return BackendServer.ok("", "data", data);
    }

    // ---- helpers ----

    /** {BookChapter, children[]} down the tree. */
    private JSONObject node(JSONObject c) {
        JSONObject n = BackendServer.wrap("BookChapter", c);
        JSONArray children = new JSONArray();
        for (JSONObject child : store.where("BookChapter", "parent_id", c.get("id"))) {
            children.add(node(child));
        }
        n.put("children", children);
        return n;
    }

    private static String text(JSONObject rec, String key) {
        String v = rec.getString(key);
        return v == null ? "" : v.toLowerCase(Locale.ROOT);
    }

    private static String hms(long s) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }
}
