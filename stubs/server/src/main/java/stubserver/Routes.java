/*
 * Stand-in for the app's API server: the handler table (one entry per path the app calls) and the views
 * that shape rows into the payloads the app parses. See ApiServer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.ApiServer.*;

/**
 * Registers one handler per request path in the shared route table of the ApiServer passed to
 * install, grouped into accounts, courses, posts, social, square and older paths. Each handler
 * reads request parameters, looks up or changes rows in the server's in-memory JSON tables, and
 * builds its reply through view helpers such as userInfo, sectionOut and msgOut. Those helpers
 * work on deep copies of rows, adding derived counts and removing private fields, so the stored
 * rows keep only the raw data.
 */
final class Routes {
    static final String[] TITLES = {"새싹", "초급", "중급", "고급", "달인"};
    static final int DUB = 3, EXPL = 4;

    final ApiServer s;

    private Routes(ApiServer s) {
        this.s = s;
    }

    static void install(ApiServer s) {
        new Routes(s).all();
    }

    void on(String path, Route route) {
        s.routes.put(path, route);
    }

    /** A refusal whose HTTP status is the code's first three digits; 401 is kept for a missing sign-in. */
    static Refusal refuse(int code, String message) {
        return new Refusal(code / 100 == 401 ? 400 : code / 100, code, message);
    }

    void all() {
        accounts();
        courses();
        posts();
        social();
        square();
        older();
    }

    // region accounts
    void accounts() {
        on("user/login", r -> {
            JsonObject u;
            if (r.has("email")) {
                u = byEmail(r.s("email"));
                if (u == null || !S(u, "password").equals(r.s("password")))
                    throw refuse(40302, "이메일 또는 비밀번호가 올바르지 않습니다.");
            } else {
                u = byRemote(r.s("type"), r.s("indent"));
                if (u == null) throw refuse(40404, "가입되지 않은 계정입니다.");
                u.addProperty("remote_token", r.s("remote_token"));
            }
            return session(u);
        });
        on("user/register", r -> {
            if (r.s("email").isEmpty() || r.s("password").isEmpty()) throw refuse(40001, "이메일과 비밀번호를 입력하세요.");
            if (!r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw refuse(40003, "올바른 이메일 주소를 입력해 주세요.");
            if (byEmail(r.s("email")) != null) throw refuse(40101, "이미 가입된 이메일입니다.");
            return session(newUser(r.s("name"), r.s("email"), r.s("password")));
        });
        on("user/remote_register", r -> {
            if (byRemote(r.s("type"), r.s("indent")) != null) throw refuse(40111, "이미 가입된 계정입니다. 로그인하세요.");
            JsonObject u = newUser(r.s("name"), "", "");
            remote(u, r);
            if (r.has("photo")) u.add("photo", s.pic(r.s("photo")));
            return session(u);
        });
        on("user/bind_anonymous", r -> {
            for (JsonObject u : s.table("users"))
                if (I(u, "guest") == 1 && S(u, "device_id").equals(r.s("device_id"))) return session(u);
            JsonObject u = newUser("손님" + (s.nextId % 10000), "", "");
            u.addProperty("guest", 1);
            u.addProperty("device_id", r.s("device_id"));
            return session(u);
        });
        on("user/bind_device", r -> {
            JsonObject me = r.me();
            me.addProperty("device_id", r.s("device_id"));
            me.addProperty("device_model", r.s("model"));
            return o("result", true, "user_id", I(me, "id"), "device_id", r.s("device_id"));
        });
        on("user/bind_push", r -> {
            r.me().addProperty("push_id", r.s("client_id"));
            return result(true);
        });
        on("user/forget_passwd", r -> {
            if (byEmail(r.s("email")) == null) throw refuse(40401, "가입되지 않은 이메일입니다.");
            return result("ok");
        });
        on("user/bind_guest", r -> {
            JsonObject me = r.me();
            if (r.has("email")) {
                if (byEmail(r.s("email")) != null) throw refuse(40101, "이미 가입된 이메일입니다.");
                me.addProperty("email", r.s("email"));
                me.addProperty("password", r.s("password"));
            } else {
                if (byRemote(r.s("type"), r.s("indent")) != null) throw refuse(40111, "이미 가입된 계정입니다.");
                remote(me, r);
                if (r.has("photo")) me.add("photo", s.pic(r.s("photo")));
            }
            if (r.has("name")) me.addProperty("name", r.s("name"));
            me.addProperty("guest", 0);
            return session(me);
        });
        on("user/reset_info", r -> {
            JsonObject me = r.me();
            if (r.has("name")) me.addProperty("name", r.s("name"));
            if (r.i("gender") >= 0 && r.has("gender")) me.addProperty("gender", r.i("gender"));
            if (r.has("password")) me.addProperty("password", r.s("password"));
            if (r.has("photo")) me.add("photo", s.pic(r.s("photo")));
            if (r.has("intro")) me.addProperty("intro", r.s("intro"));
            if (r.has("decade")) me.addProperty("decade", r.i("decade"));
            if (r.has("bg_pic")) me.addProperty("bg_pic", s.abs(r.s("bg_pic")));
            return userInfo(me, r);
        });
        on("user/profile", r -> userInfo(s.need("users", "id", r.has("id") ? r.l("id") : r.meId()), r));
        on("user/info", r -> userInfo(s.need("users", "id", r.l("id")), r));
        on("user/search", r -> {
            String kw = keyword(r, "keyword");
            List<JsonObject> found = s.where("users", u -> I(u, "guest") == 0 && S(u, "name").toLowerCase().contains(kw));
            return page(byScore(found, u -> I(u, "score")), r, 20, u -> userInfo((JsonObject) u, r));
        });
        on("user/sign_in", r -> {
            JsonObject me = r.me();
            boolean first = s.where("signins", x -> I(x, "user_id") == I(me, "id") && S(x, "date").equals(today())).isEmpty();
            int get = first ? 5 : 0;
            if (first) s.insert("signins", o("user_id", I(me, "id"), "date", today()));
            me.addProperty("score", I(me, "score") + get);
            int level = level(me);
            return o("get_score", get, "score", I(me, "score"), "score_level", level, "score_title", title(level));
        });
        on("mb/notice/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : s.where("notices", n -> I(n, "user_id") == r.meId() && I(n, "count") > 0))
                out.add(o("type", I(n, "type"), "count", I(n, "count")));
            return out;
        });
        on("mb/notice/remove", r -> {
            int type = r.i("type");
            s.table("notices").removeIf(n -> I(n, "user_id") == I(r.me(), "id") && I(n, "type") == type);
            if (type == 1) for (JsonObject f : s.where("follows", f -> I(f, "target_id") == r.meId())) f.addProperty("unread", 0);
            return result("ok");
        });
        on("upload/file", r -> {
            r.me();
            if (r.body.length == 0) throw refuse(40001, "빈 파일입니다.");
            String name = "up_" + s.newId() + "." + (r.has("type") ? r.s("type") : "dat");
            s.uploads.put(name, r.body);
            return o("filename", name, "url", s.abs(name));
        });
    }

    JsonObject byEmail(String email) {
        for (JsonObject u : s.table("users")) if (!email.isEmpty() && S(u, "email").equalsIgnoreCase(email)) return u;
        return null;
    }

    JsonObject byRemote(String type, String indent) {
        for (JsonObject u : s.table("users"))
            if (!indent.isEmpty() && S(u, "remote_type").equals(type) && S(u, "indent").equals(indent)) return u;
        return null;
    }

    void remote(JsonObject u, Req r) {
        u.addProperty("remote_type", r.s("type"));
        u.addProperty("indent", r.s("indent"));
        u.addProperty("remote_token", r.s("remote_token"));
    }

    JsonObject newUser(String name, String email, String password) {
        return s.insert("users", o("id", s.newId(), "name", name.isEmpty() ? email : name, "email", email,
                "password", password, "gender", 0, "intro", "", "decade", 0, "approve", 0, "score", 0,
                "photo", s.pic("gray"), "bg_pic", s.abs("blue.png"), "time", now()));
    }

    /** A new token for the user: the reply of every sign-in. */
    JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, I(u, "id"));
        return o("id", I(u, "id"), "token", token, "email", S(u, "email"), "name", S(u, "name"),
                "approve", I(u, "approve"), "photo", u.get("photo"), "guest", I(u, "guest"));
    }

    static int level(JsonObject u) {
        return Math.min(TITLES.length, I(u, "score") / 100 + 1);
    }

    static String title(int level) {
        return TITLES[level - 1];
    }

    /** -2 the viewer, -1 none, 0 the viewer follows, 1 follows the viewer, 2 both. */
    int relation(int viewer, int other) {
        if (viewer == other) return -2;
        boolean a = follows(viewer, other), b = follows(other, viewer);
        return a && b ? 2 : a ? 0 : b ? 1 : -1;
    }

    boolean follows(int a, int b) {
        for (JsonObject f : s.table("follows")) if (I(f, "user_id") == a && I(f, "target_id") == b) return true;
        return false;
    }

    JsonObject userInfo(JsonObject u, Req r) {
        JsonObject out = u.deepCopy();
        int id = I(u, "id");
        for (String k : new String[]{"password", "device_id", "remote_token", "push_id"}) out.remove(k);
        if (id != r.meId()) out.remove("email");
        int level = level(u), rel = relation(r.meId(), id);
        out.addProperty("user_id", id);
        out.addProperty("score_level", level);
        out.addProperty("score_title", title(level));
        out.addProperty("upgrade_score", level * 100 - I(u, "score"));
        out.addProperty("fans_count", s.where("follows", f -> I(f, "target_id") == id).size());
        out.addProperty("follow_count", s.where("follows", f -> I(f, "user_id") == id).size());
        int dubs = msgs(m -> I(m, "user_id") == id && I(m, "attachment_type") == DUB).size();
        int expls = msgs(m -> I(m, "user_id") == id && I(m, "attachment_type") == EXPL).size();
        out.addProperty("dub_count", dubs);
        out.addProperty("expl_count", expls);
        out.addProperty("msg_count", dubs + expls);
        out.addProperty("mofunshow_count", dubs);
        out.addProperty("viewer_relation_status", rel);
        out.add("rel_status", o("is_follow", rel));
        if (!out.has("approve_info")) out.add("approve_info", new JsonObject());
        return out;
    }

    JsonObject user(long id) {
        return s.find("users", "id", id);
    }

    /** The keyword as the user typed it (the app URL-encodes some keywords before sending). */
    static String keyword(Req r, String k) {
        String kw = r.s(k);
        return (kw.contains("%") ? dec(kw) : kw).trim().toLowerCase();
    }

    void notify(int userId, int type) {
        for (JsonObject n : s.table("notices"))
            if (I(n, "user_id") == userId && I(n, "type") == type) {
                n.addProperty("count", I(n, "count") + 1);
                return;
            }
        s.insert("notices", o("user_id", userId, "type", type, "count", 1));
    }

    void addScore(JsonObject u, int points) {
        if (u != null) u.addProperty("score", I(u, "score") + points);
    }
    // endregion

    // region courses, sections and words
    void courses() {
        on("course/group/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : s.table("groups")) {
                JsonObject out = g.deepCopy();
                out.addProperty("course_count", s.where("courses", c -> L(c, "group_id") == L(g, "id")).size());
                list.add(out);
            }
            return o("course_count", s.table("courses").size(), "list", list);
        });
        on("course/list", r -> {
            List<JsonObject> rows = s.where("courses", c -> r.l("group_id") == 0 || L(c, "group_id") == r.l("group_id"));
            if ("hot".equals(r.s("order"))) byScore(rows, c -> I(c, "click_count") + I(c, "used_count"));
            else byTime(rows, "create_time");
            return courseList(slice(rows, r, 20), r);
        });
        on("course/recommend/list", r -> courseList(slice(byScore(new ArrayList<>(s.table("courses")), c -> I(c, "click_count")), r, 20), r));
        on("course/list/learning", r -> courseList(slice(coursesOf(learned(r.me())), r, 20), r));
        on("course/fav/course_section_list", r -> courseList(slice(coursesOf(favs(r.me())), r, 20), r));
        on("course/show", r -> {
            JsonObject c = s.need("courses", "id", r.l("id"));
            c.addProperty("click_count", I(c, "click_count") + 1);
            return courseOut(c, r);
        });
        on("course/section/list", r -> {
            List<JsonObject> rows = sectionsOf(r.l("course_id"));
            return page(rows, r, 20, x -> sectionOut((JsonObject) x, r, false));
        });
        Route show = r -> {
            JsonObject sec = s.need("sections", "section_id", r.l("section_id"));
            if (!r.has("trigger_remove")) sec.addProperty("view_count", I(sec, "view_count") + 1);
            return sectionOut(sec, r, true);
        };
        on("course/section/show", show);
        on("course/offline/section/show", show);
        on("course/section/dialog", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement d : s.need("sections", "section_id", r.l("section_id")).getAsJsonArray("dialog_list"))
                out.add(dialogOut(d.getAsJsonObject()));
            return out;
        });
        on("course/section_preview", r -> {
            JsonObject sec = s.need("sections", "section_id", r.l("section_id"));
            sec.addProperty("preview_count", I(sec, "preview_count") + 1);
            return result("ok");
        });
        on("course/share", r -> {
            JsonObject sec = s.need("sections", "section_id", r.l("section_id"));
            sec.addProperty("share_count", I(sec, "share_count") + 1);
            return result("ok");
        });
        on("course/section_search", r -> {
            String kw = keyword(r, "keyword");
            List<JsonObject> rows = s.where("sections", x -> {
                String text = S(x, "name") + S(x, "movie_name") + S(course(L(x, "course_id")), "name") + S(x, "dialog_list");
                return !kw.isEmpty() && text.toLowerCase().contains(kw);
            });
            return page(byScore(rows, x -> I(x, "view_count")), r, 20, x -> sectionOut((JsonObject) x, r, false));
        });
        on("course/set/progress", r -> {
            JsonObject me = r.me();
            JsonObject sec = s.need("sections", "section_id", r.l("section_id"));
            JsonObject row = null;
            for (JsonObject x : learned(me)) if (L(x, "section_id") == L(sec, "section_id")) row = x;
            if (row == null) row = s.insert("learned", o("user_id", I(me, "id"), "section_id", L(sec, "section_id"),
                    "course_id", L(sec, "course_id"), "finished", 0));
            row.addProperty("time", now());
            int inc = 0;
            if (r.i("section_finished") == 1 && I(row, "finished") == 0) {
                row.addProperty("finished", 1);
                inc = 2;
                addScore(me, inc);
            }
            s.table("learned").remove(row);
            s.insert("learned", row);
            return o("inc_score", inc);
        });
        on("course_learned/course_section_list", r -> {
            JsonObject who = r.has("user_id") ? s.need("users", "id", r.l("user_id")) : r.me();
            List<JsonObject> rows = learned(who);
            if (r.l("course_id") > 0) rows.removeIf(x -> L(x, "course_id") != r.l("course_id"));
            return page(rows, r, 20, x -> {
                JsonObject item = sectionOut(section(L((JsonObject) x, "section_id")), r, false);
                item.add("section_info", item.deepCopy());
                item.addProperty("time", S((JsonObject) x, "time"));
                return item;
            });
        });
        on("course_learned/all/remove", r -> {
            int id = I(r.me(), "id");
            s.table("learned").removeIf(x -> I(x, "user_id") == id);
            return result(true);
        });
        on("course/fav/section/create", r -> {
            JsonObject me = r.me();
            JsonObject sec = s.need("sections", "section_id", r.l("section_id"));
            if (isFav(I(me, "id"), L(sec, "section_id"))) throw refuse(40307, "이미 즐겨찾기한 강의입니다.");
            int favId = s.newId();
            s.insert("favs", o("fav_id", favId, "user_id", I(me, "id"), "section_id", L(sec, "section_id"),
                    "course_id", L(sec, "course_id"), "time", now()));
            return o("result", "ok", "fav_id", favId);
        });
        on("course/fav/section/remove", r -> {
            int id = I(r.me(), "id");
            return result(s.table("favs").removeIf(f -> I(f, "user_id") == id && L(f, "section_id") == r.l("section_id")));
        });
        on("course/list_fav", r -> {
            JsonObject who = r.has("user_id") && r.l("user_id") > 0 ? s.need("users", "id", r.l("user_id")) : r.me();
            return page(favs(who), r, 20, x -> {
                JsonObject out = ((JsonObject) x).deepCopy();
                out.add("section_info", sectionOut(section(L(out, "section_id")), r, false));
                return out;
            });
        });
        Route favCourse = r -> {
            JsonObject c = s.need("courses", "id", r.l("id"));
            int id = I(r.me(), "id");
            s.table("favcourses").removeIf(f -> I(f, "user_id") == id && L(f, "course_id") == L(c, "id"));
            s.insert("favcourses", o("user_id", id, "course_id", L(c, "id"), "time", now()));
            return o("id", L(c, "id"));
        };
        on("course/favcourse/add", favCourse);
        on("course/favcourse/addLast", favCourse);
        on("course/favcourse/remove", r -> {
            int id = I(r.me(), "id");
            s.table("favcourses").removeIf(f -> I(f, "user_id") == id && L(f, "course_id") == r.l("id"));
            return o("id", r.l("id"));
        });
        on("word/search_v2", r -> wordSearch(r, r.s("wd"), false));
        on("word/search", r -> wordSearch(r, r.s("keyword"), true));
        Route addWord = r -> {
            JsonObject w = s.need("words", "id", r.l("id"));
            int id = I(r.me(), "id");
            s.table("oven").removeIf(x -> I(x, "user_id") == id && L(x, "word_id") == L(w, "id"));
            s.insert("oven", o("user_id", id, "word_id", L(w, "id"), "section_id", r.l("section_id"),
                    "course_id", r.l("course_id"), "time", now()));
            return o("id", L(w, "id"), "result", "ok");
        };
        on("course/ovenword/add", addWord);
        on("course/ovenword/addLast", addWord);
        on("course/ovenword/remove", r -> {
            int id = I(r.me(), "id");
            if (!s.table("oven").removeIf(x -> I(x, "user_id") == id && L(x, "word_id") == r.l("id")))
                throw refuse(40401, "단어장에 없는 단어입니다.");
            return o("id", r.l("id"), "result", "ok");
        });
        on("course/oven_word_list", r -> {
            int id = I(r.me(), "id");
            return page(s.where("oven", x -> I(x, "user_id") == id), r, 20, x -> wordOut(s.find("words", "id", L((JsonObject) x, "word_id")), r, false));
        });
        on("course/ovenword/list", r -> {
            int id = I(r.me(), "id");
            JsonArray out = new JsonArray();
            for (JsonObject x : slice(s.where("oven", x -> I(x, "user_id") == id), r, 20)) {
                JsonObject w = wordOut(s.find("words", "id", L(x, "word_id")), r, true);
                w.addProperty("from_course_id", L(x, "course_id"));
                w.addProperty("from_section_id", L(x, "section_id"));
                out.add(w);
            }
            return out;
        });
    }

    JsonObject course(long id) {
        return s.find("courses", "id", id);
    }

    JsonObject section(long id) {
        return s.find("sections", "section_id", id);
    }

    List<JsonObject> sectionsOf(long courseId) {
        List<JsonObject> rows = s.where("sections", x -> L(x, "course_id") == courseId);
        rows.sort((a, b) -> I(a, "sn") - I(b, "sn"));
        return rows;
    }

    List<JsonObject> learned(JsonObject u) {
        return s.where("learned", x -> I(x, "user_id") == I(u, "id"));
    }

    List<JsonObject> favs(JsonObject u) {
        return s.where("favs", x -> I(x, "user_id") == I(u, "id"));
    }

    boolean isFav(int userId, long sectionId) {
        for (JsonObject f : s.table("favs")) if (I(f, "user_id") == userId && L(f, "section_id") == sectionId) return true;
        return false;
    }

    /** The courses of the given rows (learned or favourite sections), each once, in row order. */
    List<JsonObject> coursesOf(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows) {
            JsonObject c = course(L(x, "course_id"));
            if (c != null && !out.contains(c)) out.add(c);
        }
        return out;
    }

    JsonArray courseList(List<JsonObject> rows, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) out.add(courseOut(c, r));
        return out;
    }

    JsonObject courseOut(JsonObject c, Req r) {
        JsonObject out = c.deepCopy();
        List<JsonObject> secs = sectionsOf(L(c, "id"));
        int done = 0;
        for (JsonObject x : s.table("learned"))
            if (I(x, "user_id") == r.meId() && L(x, "course_id") == L(c, "id") && I(x, "finished") == 1) done++;
        out.addProperty("type_id", L(c, "group_id"));
        out.addProperty("section_count", secs.size());
        out.addProperty("finished_section_count", done);
        out.addProperty("percentage", secs.isEmpty() ? 0 : done * 100 / secs.size());
        return out;
    }

    JsonObject sectionOut(JsonObject sec, Req r, boolean detail) {
        JsonObject out = sec.deepCopy();
        out.addProperty("course_name", S(course(L(sec, "course_id")), "name"));
        out.addProperty("is_fav", isFav(r.meId(), L(sec, "section_id")) ? 1 : 0);
        out.addProperty("is_visible", 1);
        JsonArray dialogs = new JsonArray();
        for (JsonElement d : sec.getAsJsonArray("dialog_list")) dialogs.add(dialogOut(d.getAsJsonObject()));
        if (detail) out.add("dialog_list", dialogs);
        else out.remove("dialog_list");
        return out;
    }

    JsonObject dialogOut(JsonObject d) {
        JsonObject out = d.deepCopy();
        long id = L(d, "dialog_id");
        out.addProperty("expl_count", msgs(m -> I(m, "attachment_type") == EXPL && L(m, "dialog_id") == id).size());
        out.addProperty("fea", "false");
        out.addProperty("fea_v2", s.abs("fea_" + id + ".dat"));
        out.addProperty("fea_byte", 0);
        out.addProperty("fea_v2_byte", s.feature(id).length);
        return out;
    }

    JsonObject dialog(JsonObject sec, long dialogId) {
        if (sec != null)
            for (JsonElement d : sec.getAsJsonArray("dialog_list"))
                if (L(d.getAsJsonObject(), "dialog_id") == dialogId) return d.getAsJsonObject();
        return null;
    }

    JsonArray wordSearch(Req r, String text, boolean definitions) {
        String q = text.trim();
        List<JsonObject> rows = s.where("words", w -> !q.isEmpty() && (q.contains(S(w, "word")) || S(w, "word").contains(q)));
        rows.sort((a, b) -> (S(b, "word").equals(q) ? 1 : 0) - (S(a, "word").equals(q) ? 1 : 0));
        JsonArray out = new JsonArray();
        for (JsonObject w : rows) out.add(wordOut(w, r, definitions));
        return out;
    }

    /** dto.Word (word/search_v2, word lists) or, for the old word box, WordDefinition. */
    JsonObject wordOut(JsonObject w, Req r, boolean definition) {
        JsonObject out = w.deepCopy();
        boolean inOven = !s.where("oven", x -> I(x, "user_id") == r.meId() && L(x, "word_id") == L(w, "id")).isEmpty();
        out.addProperty("in_oven", inOven ? 1 : 0);
        if (definition) {
            StringBuilder desc = new StringBuilder();
            for (JsonElement t : w.getAsJsonArray("trans")) desc.append(S(t.getAsJsonObject(), "cn")).append("; ");
            out.addProperty("simp_desc", desc.toString());
            out.addProperty("phonetic_dj", S(w, "mark"));
            out.addProperty("phonetic_kk", S(w, "mark"));
            out.addProperty("voice_dj", S(w, "sound"));
            out.addProperty("voice_kk", S(w, "sound"));
        }
        return out;
    }
    // endregion

    // region posts (dubbing shows and explanations), comments, praise, favourites
    void posts() {
        on("mb/msg_show", r -> {
            JsonObject m = msg(r.l("msg_id"));
            m.addProperty("view_num", I(m, "view_num") + 1);
            return msgOut(m, r);
        });
        on("mb/my_list", r -> {
            long uid = r.has("target_user_id") ? r.l("target_user_id") : r.meId();
            return msgPage(r, m -> I(m, "user_id") == uid, false);
        });
        Route attention = r -> {
            int me = I(r.me(), "id");
            return msgPage(r, m -> follows(me, I(m, "user_id")), false);
        };
        on("mb/attention_list", attention);
        on("mb/dub_list_hot", r -> msgPage(r, m -> type(m) == DUB, true));
        on("mb/dub_list_new", r -> msgPage(r, m -> type(m) == DUB, false));
        on("mb/expl_list_hot", r -> msgPage(r, m -> type(m) == EXPL, true));
        on("mb/expl_list_new", r -> msgPage(r, m -> type(m) == EXPL, false));
        on("mb/coop_list_hot", r -> msgPage(r, m -> type(m) == DUB && I(m, "allow_dubbing") == 1 && L(m, "partner_msg_id") == 0, true));
        on("mb/coop_dub_list", r -> {
            long id = r.l("msg_id");
            r.p.remove("msg_id");
            return msgPage(r, m -> L(m, "partner_msg_id") == id, false);
        });
        on("mb/dub_list_commented", r -> {
            long uid = r.has("user_id") ? r.l("user_id") : r.meId();
            Set<Long> ids = new HashSet<>();
            for (JsonObject c : s.table("comments")) if (L(c, "user_id") == uid) ids.add(L(c, "msg_id"));
            return msgPage(r, m -> type(m) == DUB && ids.contains(L(m, "msg_id")), false);
        });
        on("app_home/recommend", r -> msgPage(r, m -> true, false));
        on("mb/dub_msg_send", r -> {
            JsonObject me = r.me();
            JsonObject sec = s.need("sections", "section_id", r.l("section_id"));
            JsonObject partner = r.l("partner_msg_id") > 0 ? msg(r.l("partner_msg_id")) : null;
            JsonObject m = newMsg(me, DUB, r.s("content"), sec);
            m.addProperty("role_id", r.l("role_id"));
            m.addProperty("partner_msg_id", partner == null ? 0 : L(partner, "msg_id"));
            m.addProperty("allow_dubbing", r.i("allow_dubbing"));
            m.addProperty("score", r.i("score"));
            m.addProperty("audio", s.abs(r.s("whole_audio")));
            m.add("audio_fragment", r.has("audio_fragment") ? JsonParser.parseString(r.s("audio_fragment")) : new JsonObject());
            if (partner != null) notify(I(partner, "user_id"), 9);
            addScore(me, 10);
            return o("msg_id", L(m, "msg_id"), "id", L(m, "msg_id"), "inc_score", 10);
        });
        Route explain = r -> {
            JsonObject me = r.me();
            JsonObject m;
            if (r.has("msg_id")) {
                m = msg(r.l("msg_id"));
                if (I(m, "user_id") != I(me, "id")) throw refuse(40301, "자신의 글만 수정할 수 있습니다.");
                if (r.has("title")) m.addProperty("content", r.s("title"));
            } else {
                if (r.s("title").trim().isEmpty()) throw refuse(40001, "제목을 입력하세요.");
                m = newMsg(me, EXPL, r.s("title"), section(r.l("section_id")));
                m.addProperty("dialog_id", r.l("dialog_id"));
                m.addProperty("star_id", r.l("star_id"));
                m.add("expl_content", new JsonArray());
                addScore(me, 10);
            }
            if (r.has("content")) m.add("expl_content", explContent(r.s("content")));
            return o("msg_id", L(m, "msg_id"), "result", "ok");
        };
        on("mb/expl_msg_send", explain);
        on("mb/expl_msg_update", explain);
        on("mb/msg_remove", r -> {
            JsonObject m = msg(r.l("msg_id"));
            if (I(m, "user_id") != I(r.me(), "id")) throw refuse(40301, "자신의 글만 지울 수 있습니다.");
            s.table("msgs").remove(m);
            return result("ok");
        });
        Route famous = r -> {
            if (I(r.me(), "approve") != 1) throw refuse(40301, "선생님만 할 수 있습니다.");
            msg(r.l("msg_id")).addProperty("is_famous", r.s("set").equals("0") ? 0 : 1);
            return result("ok");
        };
        on("mb/set_top", famous);
        on("mb/untop", r -> {
            r.p.put("set", "0");
            return famous.handle(r);
        });
        on("mb/praise", r -> vote(r, "praise", "belittle"));
        on("mb/belittle", r -> vote(r, "belittle", "praise"));
        on("mb/msg_fav_create", r -> {
            JsonObject me = r.me();
            JsonObject m = msg(r.l("msg_id"));
            if (favMsg(I(me, "id"), L(m, "msg_id")) != null) throw refuse(40308, "이미 즐겨찾기한 글입니다.");
            s.insert("msgfavs", o("fav_id", s.newId(), "user_id", I(me, "id"), "msg_id", L(m, "msg_id"),
                    "attachment_type", type(m), "section_id", L(m, "section_id"), "time", now()));
            return result("ok");
        });
        on("mb/msg_fav_remove", r -> {
            JsonObject f = favMsg(I(r.me(), "id"), r.l("msg_id"));
            if (f == null) throw refuse(40401, "즐겨찾기에 없는 글입니다.");
            s.table("msgfavs").remove(f);
            return result("ok");
        });
        on("mb/msg_fav_dub_list", r -> favMsgPage(r, DUB));
        on("mb/msg_fav_expl_list", r -> favMsgPage(r, EXPL));
        on("mb/comment/list", r -> {
            JsonObject m = msg(r.l("msg_id"));
            List<JsonObject> rows = comments(m, r);
            rows.sort((a, b) -> I(b, "top") != I(a, "top") ? I(b, "top") - I(a, "top") : S(b, "time").compareTo(S(a, "time")));
            JsonArray out = new JsonArray();
            for (JsonObject c : slice(rows, r, 20)) out.add(commentOut(c));
            return out;
        });
        on("mb/comment/create", r -> {
            JsonObject me = r.me();
            if (!r.has("content") && !r.has("audio")) throw refuse(40001, "내용을 입력하세요.");
            JsonObject m = r.i("target_type") == 2
                    ? msg(L(s.need("comments", "id", r.l("target_id")), "msg_id")) : msg(r.l("target_id"));
            boolean top = r.i("set_top") == 1 && I(me, "approve") == 1;
            int id = s.newId();
            s.insert("comments", o("id", id, "msg_id", L(m, "msg_id"), "user_id", I(me, "id"), "content", r.s("content"),
                    "audio", s.abs(r.s("audio")), "time_length", r.i("time_length"), "top", top ? 1 : 0,
                    "is_visible", top ? 0 : 1, "target_type", r.i("target_type"), "target_id", r.l("target_id"), "time", now()));
            if (I(m, "user_id") != I(me, "id")) notify(I(m, "user_id"), 4);
            return o("comment_id", id, "id", id);
        });
        on("mb/comment/remove", r -> {
            JsonObject c = s.need("comments", "id", r.l("comment_id"));
            int me = I(r.me(), "id");
            if (I(c, "user_id") != me && I(msg(L(c, "msg_id")), "user_id") != me)
                throw refuse(40301, "지울 수 없는 댓글입니다.");
            s.table("comments").remove(c);
            return result(true);
        });
        on("mb/accept_comment", r -> {
            JsonObject c = s.need("comments", "id", r.l("comment_id"));
            if (I(msg(L(c, "msg_id")), "user_id") != I(r.me(), "id")) throw refuse(40301, "자신의 글의 댓글만 채택할 수 있습니다.");
            c.addProperty("is_visible", 1);
            return o("comment_id", L(c, "id"), "result", "ok");
        });
        on("mb/score_rank_percent", r -> {
            List<JsonObject> dubs = msgs(m -> type(m) == DUB && L(m, "section_id") == r.l("section_id"));
            long lower = dubs.stream().filter(m -> I(m, "score") < r.i("score")).count();
            return o("rank_percent", dubs.isEmpty() ? 100 : (int) (lower * 100 / dubs.size()));
        });
        on("score/set_mofunshow_dialog_score", r -> {
            int inc = r.s("dialog_ids").isEmpty() ? 0 : r.s("dialog_ids").split(",").length;
            addScore(r.me(), inc);
            return o("inc_score", inc);
        });
        on("stat/video_buffer", r -> {
            s.insert("stats", o("user_id", r.l("user_id"), "item_id", r.l("item_id"), "url", dec(r.s("url")),
                    "model", dec(r.s("model")), "size", r.s("size"), "time", now()));
            return true;
        });
        on("feedback/report", r -> {
            r.me();
            if (r.l("target_id") == 0 && !r.has("content")) throw refuse(40001, "신고 내용이 없습니다.");
            s.insert("reports", o("user_id", r.meId(), "reported_user_id", r.l("reported_user_id"),
                    "target_type", r.i("target_type"), "target_id", r.l("target_id"), "content", r.s("content"),
                    "audio", r.s("audio"), "time", now()));
            return result("ok");
        });
    }

    static int type(JsonObject m) {
        return I(m, "attachment_type");
    }

    JsonObject msg(long id) {
        return s.need("msgs", "msg_id", id);
    }

    List<JsonObject> msgs(Predicate<JsonObject> p) {
        return s.where("msgs", p);
    }

    JsonObject newMsg(JsonObject user, int type, String content, JsonObject sec) {
        return s.insert("msgs", o("msg_id", s.newId(), "user_id", I(user, "id"), "attachment_type", type,
                "content", content, "section_id", sec == null ? 0 : L(sec, "section_id"), "time", now(),
                "praise", 0, "belittle", 0, "view_num", 0, "is_top", 0, "is_famous", 0, "hot", 0));
    }

    /** The content blocks of an explanation, their files made into URLs. */
    JsonArray explContent(String json) {
        JsonArray blocks = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement b : blocks) {
            JsonObject v = b.getAsJsonObject().getAsJsonObject("value");
            if (v == null) continue;
            // a picture's sizes, made from its original as a real server makes them (here the same file)
            if (v.has("file_ori"))
                for (String k : new String[]{"file_s", "file_m", "file_l"}) if (!v.has(k)) v.addProperty(k, S(v, "file_ori"));
            for (String k : new String[]{"file", "file_ori", "file_s", "file_m", "file_l"})
                if (v.has(k)) v.addProperty(k, s.abs(S(v, k)));
        }
        return blocks;
    }

    int hotScore(JsonObject m) {
        long id = L(m, "msg_id");
        return I(m, "hot") + 3 * I(m, "praise") - I(m, "belittle") + I(m, "view_num")
                + 2 * s.where("comments", c -> L(c, "msg_id") == id).size()
                + 2 * s.where("msgfavs", f -> L(f, "msg_id") == id).size();
    }

    List<JsonObject> hot(List<JsonObject> rows) {
        return byScore(rows, this::hotScore);
    }

    /**
     * A page of posts ({count, list}) in hot or time order. Every list takes the optional filters the
     * app sends: section_id, dialog_id, star_id, msg_id.
     */
    JsonObject msgPage(Req r, Predicate<JsonObject> p, boolean hot) {
        Predicate<JsonObject> all = p;
        for (String k : new String[]{"section_id", "dialog_id", "star_id", "msg_id"}) {
            long v = r.l(k);
            if (v > 0) all = all.and(m -> k.equals("star_id") ? starOf(m, v) : L(m, k) == v);
        }
        List<JsonObject> rows = msgs(all);
        if (hot) hot(rows);
        else byTime(rows, "time");
        return page(rows, r, 10, m -> msgOut((JsonObject) m, r));
    }

    JsonArray msgList(List<JsonObject> rows, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : rows) out.add(msgOut(m, r));
        return out;
    }

    boolean starOf(JsonObject m, long starId) {
        if (L(m, "star_id") == starId) return true;
        JsonObject star = s.find("stars", "id", starId);
        return type(m) == DUB && star != null && star.getAsJsonArray("section_ids").contains(el(L(m, "section_id")));
    }

    JsonObject msgOut(JsonObject m, Req r) {
        long id = L(m, "msg_id");
        JsonObject sec = section(L(m, "section_id"));
        JsonObject vote = myVote(r.meId(), id);
        JsonObject att = new JsonObject();
        if (type(m) == DUB) att.add("dub", dub(m, sec, r));
        else att.add("expl", expl(m, sec, r));
        return o("msg_id", id, "user_id", I(m, "user_id"), "user_info", userInfo(user(L(m, "user_id")), r),
                "content", S(m, "content"), "attachment_type", type(m), "attachment", att, "time", S(m, "time"),
                "intv", intv(S(m, "time")), "praise", I(m, "praise"), "belittle", I(m, "belittle"),
                "fav_num", s.where("msgfavs", f -> L(f, "msg_id") == id).size(), "view_num", I(m, "view_num"),
                "comment_num", comments(m, r).size(), "fw_num", 0, "fw_id", 0, "ori_id", 0,
                "is_visible", 1, "client_id", 1, "is_top", I(m, "is_top"), "is_famous", I(m, "is_famous"),
                "hot", hotScore(m), "rel_status", o("is_praised", vote != null && S(vote, "kind").equals("praise") ? 1 : 0,
                        "is_belittled", vote != null && S(vote, "kind").equals("belittle") ? 1 : 0,
                        "is_fav", favMsg(r.meId(), id) != null ? 1 : 0));
    }

    JsonObject dub(JsonObject m, JsonObject sec, Req r) {
        long id = L(m, "msg_id"), roleId = L(m, "role_id");
        JsonObject role = null, other = null;
        for (JsonElement x : sec.getAsJsonArray("role_list")) {
            if (L(x.getAsJsonObject(), "role_id") == roleId) role = x.getAsJsonObject();
            else if (other == null) other = x.getAsJsonObject();
        }
        JsonObject partner = s.find("msgs", "msg_id", L(m, "partner_msg_id"));
        String t = S(m, "time");
        return o("dub_id", id, "msg_id", id, "user_id", I(m, "user_id"), "section_id", L(sec, "section_id"),
                "section_info", sectionOut(sec, r, false), "movie_name", S(sec, "movie_name"), "role_id", roleId,
                "role_info", role, "other_role_id", other == null ? 0 : L(other, "role_id"), "other_role_info", other,
                "partner_msg_id", partner == null ? 0 : L(partner, "msg_id"),
                "partner_user_id", partner == null ? 0 : I(partner, "user_id"),
                "partner_user_info", partner == null ? null : userInfo(user(L(partner, "user_id")), r),
                "allow_dubbing", I(m, "allow_dubbing"), "status", partner == null ? 0 : 3, "score", I(m, "score"),
                "coop_count", msgs(x -> L(x, "partner_msg_id") == id).size(), "content", S(m, "content"),
                "time", t, "sv_time", t, "ev_time", t,
                "audio", o("file", S(m, "audio"), "time_length", L(sec, "time_length"), "size", 0),
                // a seeded dub has its own video (the scene with the dub's sound); a posted one shows the scene
                "video", o("file", m.has("video") ? S(m, "video") : S(sec, "video"), "time_length", L(sec, "time_length"),
                        "size", m.has("video") ? L(m, "video_byte") : L(sec, "video_byte")));
    }

    JsonObject expl(JsonObject m, JsonObject sec, Req r) {
        long id = L(m, "msg_id");
        JsonObject d = dialog(sec, L(m, "dialog_id"));
        return o("expl_id", id, "msg_id", id, "user_id", I(m, "user_id"), "star_id", L(m, "star_id"),
                "section_id", L(m, "section_id"), "dialog_id", L(m, "dialog_id"), "check_status", 1,
                "time", S(m, "time"), "content", m.has("expl_content") ? m.get("expl_content") : new JsonArray(),
                "section_info", sec == null ? null : sectionOut(sec, r, false),
                "dialog_info", d == null ? null : dialogOut(d), "movie_name", S(sec, "movie_name"));
    }

    /** The comments of a post; a hidden one (a teacher's, not yet accepted) only for its writer and the post's. */
    List<JsonObject> comments(JsonObject m, Req r) {
        int me = r.meId();
        return s.where("comments", c -> L(c, "msg_id") == L(m, "msg_id") && (I(c, "is_visible") == 1
                || me != 0 && (I(c, "user_id") == me || I(m, "user_id") == me)));
    }

    JsonObject commentOut(JsonObject c) {
        JsonObject u = user(L(c, "user_id"));
        String audio = S(c, "audio");
        return o("id", L(c, "id"), "msg_id", L(c, "msg_id"), "user_id", I(c, "user_id"), "user_name", S(u, "name"),
                "photo", u.get("photo"), "approve_info", u.has("approve_info") ? u.get("approve_info") : new JsonObject(),
                "content", S(c, "content"), "audio", audio.isEmpty() ? "false" : audio, "time_length", I(c, "time_length"),
                "time", S(c, "time"), "intv", intv(S(c, "time")), "top", I(c, "top"), "is_visible", I(c, "is_visible"),
                "status", 0, "target_type", I(c, "target_type"), "target_id", L(c, "target_id"));
    }

    JsonObject myVote(int userId, long msgId) {
        for (JsonObject v : s.table("votes")) if (I(v, "user_id") == userId && L(v, "msg_id") == msgId) return v;
        return null;
    }

    /** Praise or belittle once; switching from one to the other takes the first back. */
    JsonObject vote(Req r, String kind, String other) {
        JsonObject me = r.me();
        JsonObject m = msg(r.l("msg_id"));
        JsonObject v = myVote(I(me, "id"), L(m, "msg_id"));
        if (v != null && S(v, "kind").equals(kind)) throw refuse(40303, "이미 평가한 글입니다.");
        if (v != null) {
            m.addProperty(other, Math.max(0, I(m, other) - 1));
            s.table("votes").remove(v);
        }
        s.insert("votes", o("user_id", I(me, "id"), "msg_id", L(m, "msg_id"), "kind", kind));
        m.addProperty(kind, I(m, kind) + 1);
        if (kind.equals("praise") && I(m, "user_id") != I(me, "id")) notify(I(m, "user_id"), 9);
        return o("result", "ok", kind, I(m, kind));
    }

    JsonObject favMsg(int userId, long msgId) {
        for (JsonObject f : s.table("msgfavs")) if (I(f, "user_id") == userId && L(f, "msg_id") == msgId) return f;
        return null;
    }

    JsonObject favMsgPage(Req r, int type) {
        JsonObject who = r.has("user_id") && r.l("user_id") > 0 ? s.need("users", "id", r.l("user_id")) : r.me();
        List<JsonObject> rows = s.where("msgfavs", f -> I(f, "user_id") == I(who, "id") && I(f, "attachment_type") == type);
        return page(rows, r, 20, x -> {
            JsonObject out = ((JsonObject) x).deepCopy();
            JsonObject m = s.find("msgs", "msg_id", L(out, "msg_id"));
            if (m != null) out.add("msg_info", msgOut(m, r));
            return out;
        });
    }

    /** "방금", "5분 전", "3시간 전", "2일 전" or the date. */
    static String intv(String time) {
        try {
            long secs = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 1000;
            if (secs < 60) return "방금";
            if (secs < 3600) return secs / 60 + "분 전";
            if (secs < 86400) return secs / 3600 + "시간 전";
            if (secs < 86400 * 30) return secs / 86400 + "일 전";
            return time.substring(0, 10);
        } catch (ParseException | RuntimeException e) {
            return time;
        }
    }
    // endregion

    // region follows, private messages, search, score
    void social() {
        on("relation/create", r -> {
            int me = I(r.me(), "id");
            JsonObject other = s.need("users", "id", r.l("user_id"));
            if (I(other, "id") == me) throw refuse(40001, "자기 자신은 팔로우할 수 없습니다.");
            if (!follows(me, I(other, "id"))) {
                s.insert("follows", o("user_id", me, "target_id", I(other, "id"), "unread", 1, "time", now()));
                notify(I(other, "id"), 1);
            }
            return result(true);
        });
        on("relation/remove", r -> {
            int me = I(r.me(), "id");
            return result(s.table("follows").removeIf(f -> I(f, "user_id") == me && L(f, "target_id") == r.l("user_id")));
        });
        on("relation/friend_list", r -> {
            long owner = r.has("owner_user_id") ? r.l("owner_user_id") : r.meId();
            boolean fans = !"focus".equals(r.s("type"));
            List<JsonObject> rows = byTime(s.where("follows", f -> L(f, fans ? "target_id" : "user_id") == owner), "time");
            JsonArray out = new JsonArray();
            for (JsonObject f : slice(rows, r, 20)) {
                JsonObject u = user(L(f, fans ? "user_id" : "target_id"));
                out.add(o("user_id", I(u, "id"), "id", I(u, "id"), "name", S(u, "name"), "photo", u.get("photo"),
                        "unread", fans && owner == r.meId() ? I(f, "unread") : 0,
                        "viewer_relation_status", relation(r.meId(), I(u, "id"))));
            }
            return out;
        });
        on("primsg/send", r -> {
            JsonObject me = r.me();
            JsonObject to = s.need("users", "id", r.l("receiver_id"));
            if (!r.has("content") && !r.has("audio")) throw refuse(40001, "내용을 입력하세요.");
            int id = s.newId();
            String audio = s.abs(r.s("audio"));
            s.insert("primsgs", o("id", id, "sender_id", I(me, "id"), "receiver_id", I(to, "id"), "type", r.i("type"),
                    "time", now(), "unread", 1, "deleted_by", new JsonArray(),
                    "data", o("content", r.s("content"), "audio", audio, "audio_byte", size(audio), "millisecond", millis(audio))));
            notify(I(to, "id"), 2);
            return o("id", id);
        });
        on("primsg/list", r -> {
            int me = I(r.me(), "id");
            JsonObject talker = s.need("users", "id", r.l("talker_id"));
            List<JsonObject> rows = conversation(me, I(talker, "id"));
            JsonArray list = new JsonArray();
            for (JsonObject p : slice(rows, r, 20)) {
                JsonObject out = p.deepCopy();
                out.remove("deleted_by");
                out.addProperty("owner_id", me);
                out.addProperty("status", 0);
                out.addProperty("unread", I(p, "receiver_id") == me ? I(p, "unread") : 0);
                if (I(p, "receiver_id") == me) p.addProperty("unread", 0);
                list.add(out);
            }
            JsonObject users = new JsonObject();
            users.add(String.valueOf(me), primsgUser(r.me()));
            users.add(String.valueOf(I(talker, "id")), primsgUser(talker));
            return o("primsg_list", list, "user_list", users);
        });
        on("primsg/dialog_list", r -> {
            int me = I(r.me(), "id");
            List<JsonObject> latest = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            for (JsonObject p : newest(s.where("primsgs", p -> visible(p, me)))) {
                int other = I(p, "sender_id") == me ? I(p, "receiver_id") : I(p, "sender_id");
                if (seen.add(other)) latest.add(p);
            }
            return page(latest, r, 20, x -> {
                JsonObject p = (JsonObject) x;
                int other = I(p, "sender_id") == me ? I(p, "receiver_id") : I(p, "sender_id");
                List<JsonObject> all = conversation(me, other);
                int unread = (int) all.stream().filter(q -> I(q, "receiver_id") == me && I(q, "unread") == 1).count();
                JsonObject last = o("id", I(p, "id"), "owner_id", me, "time", S(p, "time"), "dialog_time", intv(S(p, "time")),
                        "unread", unread, "type", I(p, "type"), "data", p.get("data"),
                        "sender", primsgUser(user(I(p, "sender_id"))), "receiver", primsgUser(user(I(p, "receiver_id"))));
                return o("primsg_count", all.size(), "latest_primsg", last);
            });
        });
        on("primsg/remove", r -> {
            int me = I(r.me(), "id");
            JsonObject p = s.need("primsgs", "id", r.l("id"));
            if (!visible(p, me)) throw refuse(40401, "없는 메시지입니다.");
            p.getAsJsonArray("deleted_by").add(me);
            return result("ok");
        });
        on("primsg/clear", r -> {
            int me = I(r.me(), "id");
            for (JsonObject p : conversation(me, r.i("talker_id"))) p.getAsJsonArray("deleted_by").add(me);
            return result("ok");
        });
        on("score/add", r -> {
            String[] parts = r.s("field").split(",");
            int own = 0;
            for (int i = 0; i + 1 < parts.length; i += 2) {
                int points = points(parts[i + 1].trim());
                addScore(user(Long.parseLong(parts[i].trim())), points);
                if (Long.parseLong(parts[i].trim()) == r.meId() && own == 0) own = points;
            }
            return o("inc_score", own);
        });
        on("search/recommend_course", r -> {
            s.insert("course_requests", o("user_id", r.l("user_id"), "keyword", keyword(r, "keyword"), "time", now()));
            return result("ok");
        });
        // Builds the profile from the uid alone: any uid gets a name made from it and a fixed
        // picture. The Weibo user-info service instead returns the stored profile of an existing
        // account and answers with an error for an unknown uid or a bad token.
        on("sns/weibo_user_info", r -> o("idstr", r.s("uid"), "name", "웨이보사용자" + r.s("uid"),
                "profile_image_url", s.abs("orange.png")));
        // Derives every token and id from the code text and never checks the code. WeChat's OAuth
        // token endpoint exchanges only a valid, unused code for newly issued tokens and returns
        // an errcode reply for any other code.
        on("sns/wx_token", r -> o("access_token", "wx" + r.s("code"), "expires_in", 7200, "refresh_token", "rt" + r.s("code"),
                "openid", "openid_" + r.s("code"), "scope", "snsapi_userinfo", "unionid", "union_" + r.s("code")));
        // Passes back the given refresh token unchanged and derives the access token and openid
        // from it, accepting any value. WeChat's refresh endpoint checks the refresh token and
        // returns an errcode reply when it is invalid or expired.
        on("sns/wx_refresh_token", r -> o("access_token", "wx" + r.s("refresh_token"), "expires_in", 7200,
                "refresh_token", r.s("refresh_token"), "openid", "openid_" + r.s("refresh_token"), "scope", "snsapi_userinfo"));
        // Gives every openid the same nickname, sex and country and an empty province and city,
        // without checking a token. WeChat's user-info endpoint returns the profile of the user
        // that the openid and access token belong to.
        on("sns/wx_user_info", r -> o("openid", r.s("openid"), "nickname", "위챗사용자", "sex", 1, "province", "",
                "city", "", "country", "KR", "headimgurl", s.abs("green.png"), "unionid", r.s("openid").replace("openid_", "union_")));
    }

    static int points(String action) {
        switch (action) {
            case "SCORE_SECTION_SHARE":
            case "SCORE_MFS_SHARE":
            case "SCORE_EXPL_SHARE":
                return 5;
            case "SCORE_MFS_GET_SHARE":
                return 3;
            default:
                return 1;
        }
    }

    static boolean visible(JsonObject p, int me) {
        return (I(p, "sender_id") == me || I(p, "receiver_id") == me) && !p.getAsJsonArray("deleted_by").contains(el(me));
    }

    /** The messages between two users that the first can see, newest first. */
    List<JsonObject> conversation(int me, int other) {
        return newest(s.where("primsgs", p -> visible(p, me)
                && (I(p, "sender_id") == other || I(p, "receiver_id") == other)));
    }

    /** Messages newest first; those of the same second by their ids. */
    static List<JsonObject> newest(List<JsonObject> messages) {
        messages.sort(java.util.Comparator.comparing((JsonObject p) -> S(p, "time")).thenComparing(p -> I(p, "id")).reversed());
        return messages;
    }

    JsonObject primsgUser(JsonObject u) {
        int id = I(u, "id");
        return o("id", id, "name", S(u, "name"), "gender", I(u, "gender"), "photo", u.get("photo"),
                "fans_count", s.where("follows", f -> I(f, "target_id") == id).size(),
                "mofunshow_count", msgs(m -> I(m, "user_id") == id && type(m) == DUB).size());
    }

    int size(String url) {
        byte[] b = s.uploads.get(url.replace(s.base + "media/", ""));
        return b == null ? 0 : b.length;
    }

    /** Length of an uploaded MP3, or 0. */
    int millis(String url) {
        byte[] b = s.uploads.get(url.replace(s.base + "media/", ""));
        return b == null ? 0 : mp3Millis(b);
    }
    // endregion

    // region home, square, stars, share templates
    void square() {
        on("app_home/show", r -> o("banner_list", s.table("banners"),
                "msg_dub_list", msgList(slice(hot(msgs(m -> type(m) == DUB)), r, 6), r),
                "activity", s.table("activities").isEmpty() ? null : s.table("activities").get(0)));
        on("activity/show", r -> s.where("activities", a -> !r.has("type") || S(a, "type").equals(r.s("type"))));
        on("square/show", r -> o("recommend_group_list", s.table("recgroups"),
                "activity", s.table("activities").isEmpty() ? null : s.table("activities").get(0)));
        on("square/recommend_group", r -> page(s.table("recgroups"), r, 20, x -> x));
        on("square/recommend_group_info", r -> s.need("recgroups", "recommend_group_id", r.l("group_id")));
        on("square/recommend_list", r -> page(s.where("recommends", x -> r.l("group_id") == 0
                || L(x, "recommend_group_id") == r.l("group_id")), r, 20, x -> {
            JsonObject out = ((JsonObject) x).deepCopy();
            out.add("msg_info", msgOut(msg(L(out, "msg_id")), r));
            out.add("editor_info", userInfo(user(L(out, "editor_id")), r));
            return out;
        }));
        on("star/list", r -> {
            List<JsonObject> rows = byScore(new ArrayList<>(s.table("stars")), x -> I(x, "hot"));
            JsonObject out = page(rows, r, 20, x -> starOut((JsonObject) x, r));
            out.addProperty("desc", "좋아하는 스타에게 투표하세요. 레벨 2부터 하루에 한 스타에게 한 번 투표할 수 있습니다.");
            return out;
        });
        on("star/info", r -> starOut(s.need("stars", "id", r.l("id")), r));
        on("star/vote", r -> {
            JsonObject star = s.need("stars", "id", r.l("star_id"));
            if (r.user == null) return o("err_code", -1);
            if (level(r.user) < 2) return o("err_code", -2);
            if (!s.where("starvotes", v -> I(v, "user_id") == r.meId() && L(v, "star_id") == L(star, "id")
                    && S(v, "date").equals(today())).isEmpty()) return o("err_code", -3);
            s.insert("starvotes", o("user_id", r.meId(), "star_id", L(star, "id"), "date", today()));
            star.addProperty("hot", I(star, "hot") + 1);
            return o("err_code", 0, "hot", I(star, "hot"));
        });
        on("star/relative_section", r -> {
            JsonObject star = s.need("stars", "id", r.l("star_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : star.getAsJsonArray("section_ids")) rows.add(section(id.getAsLong()));
            return page(rows, r, 20, x -> sectionOut((JsonObject) x, r, false));
        });
        on("star/relative_expl", r -> msgPage(r, m -> type(m) == EXPL, false));
        on("star/relative_dub", r -> msgPage(r, m -> type(m) == DUB, true));
        on("star/dialogue", r -> {
            List<JsonObject> stars = s.table("stars");
            JsonObject star = stars.get((int) (System.currentTimeMillis() / 1000 % stars.size()));
            return o("actor_name", S(star, "name_cn"), "from", S(star, "from"), "sentence", S(star, "sentence"));
        });
        on("star/send", r -> {
            String id = UUID.randomUUID().toString();
            s.insert("starvoices", o("uuid", id, "user_id", I(r.me(), "id"), "file", s.abs(r.s("file")), "time", now()));
            return o("id", id);
        });
        on("star/score", r -> {
            JsonObject v = null;
            for (JsonObject x : s.table("starvoices")) if (S(x, "uuid").equals(r.s("id"))) v = x;
            if (v == null) throw refuse(40401, "녹음을 찾을 수 없습니다.");
            JsonArray result = new JsonArray();
            int seed = Math.abs(S(v, "uuid").hashCode());
            for (JsonObject star : s.table("stars")) {
                result.add(o("score", String.valueOf(60 + (seed + I(star, "id") * 7) % 40), "star_id", L(star, "id"),
                        "star_info", o("id", L(star, "id"), "actor_name", S(star, "name_cn"), "role_name", S(star, "name_for"),
                                "weibo_name", S(star, "name_cn"), "gender", I(star, "gender"), "audio", s.abs("sample.mp3"),
                                "thumbnail", s.pic("purple"), "time", S(v, "time"))));
            }
            return o("user_id", I(v, "user_id"), "user_voice", S(v, "file"), "create_time", S(v, "time"),
                    "user_info", userInfo(user(I(v, "user_id")), r), "result", result);
        });
        on("teacher/invite_list", r -> page(s.where("users", u -> I(u, "approve") == 1), r, 20, u -> userInfo((JsonObject) u, r)));
        on("teacher/invite_comment", r -> {
            JsonObject teacher = s.need("users", "id", r.l("teacher_user_id"));
            if (I(teacher, "approve") != 1) throw refuse(40001, "선생님이 아닙니다.");
            s.insert("invites", o("user_id", I(r.me(), "id"), "teacher_user_id", I(teacher, "id"), "msg_id", r.l("msg_id"),
                    "content", r.s("content"), "time", now()));
            notify(I(teacher, "id"), 9);
            return result("ok");
        });
        on("config/share_letter", r -> {
            for (JsonObject t : s.table("templates"))
                if (S(t, "type").equals(r.s("type")) && (S(t, "target").isEmpty() || S(t, "target").equals(r.s("target"))))
                    return o("title", S(t, "title"), "sub", S(t, "sub"), "is_templete", true);
            return o("title", "", "sub", "", "is_templete", false);
        });
    }

    JsonObject starOut(JsonObject star, Req r) {
        JsonObject out = star.deepCopy();
        out.addProperty("is_voted", s.where("starvotes", v -> I(v, "user_id") == r.meId() && L(v, "star_id") == L(star, "id")
                && S(v, "date").equals(today())).isEmpty() ? 0 : 1);
        return out;
    }
    // endregion

    // region older interfaces (server.Api / Api2 methods that list bare arrays)
    void older() {
        on("user/push_config", r -> pushConfig(r.me()));
        on("user/push_config/update", r -> {
            JsonObject config = pushConfig(r.me());
            for (String k : r.p.keySet()) config.addProperty(k, r.s(k));
            return result(true);
        });
        on("mb/comment/to_me", r -> {
            int me = I(r.me(), "id");
            List<JsonObject> rows = byTime(s.where("comments", c -> I(msg(L(c, "msg_id")), "user_id") == me && I(c, "user_id") != me), "time");
            JsonArray out = new JsonArray();
            for (JsonObject c : slice(rows, r, 20)) out.add(commentOut(c));
            return out;
        });
        on("relation/follow_list", r -> {
            r.p.put("owner_user_id", r.s("user_id"));
            r.p.put("type", "focus");
            return s.routes.get("relation/friend_list").handle(r);
        });
        on("mofunshow/invite", r -> {
            JsonObject m = msg(r.l("id"));
            s.insert("invites", o("user_id", I(r.me(), "id"), "invited_user_id", r.l("user_id"), "msg_id", L(m, "msg_id"),
                    "content", r.s("content"), "time", now()));
            notify(r.i("user_id"), 9);
            return result(true);
        });
    }

    JsonObject pushConfig(JsonObject user) {
        if (!user.has("push_config")) user.add("push_config", o("course", 1, "primsg", 1, "comment", 1, "fans", 1));
        return user.getAsJsonObject("push_config");
    }
    // endregion
}
