/*
 * Stand-in for the app's API server (the real one cannot be had). Plain JDK HttpServer; state in memory,
 * seeded from the JSON files beside this class (resources stubserver/*.json) and tiny media files.
 * Protocol as the app's client expects it: GET query or POST form parameters, the token in the "Token"
 * header, replies are the bare JSON payload, a refusal is an HTTP error status with {code, message}.
 * Run alone: see README ("stub API server").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ApiServer {
    /** Sizes under which the app reads thumbnails and photos. */
    static final String[] SIZES = {"80x80", "100x100", "130x130", "160x160", "240x240", "330x186", "502x295",
            "590x332", "600x240", "720x405", "800x450"};
    static final String[] DATA = {"users", "courses", "posts", "square"};

    final HttpServer http;
    final String base;
    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    int nextId = 10000;

    interface Route {
        Object handle(Req r) throws IOException;
    }

    /** A refusal: HTTP status plus the numeric code and message the app shows. */
    static class Refusal extends RuntimeException {
        final int status, code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: its parameters, body and the user its token belongs to (or null). */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] body = new byte[0];
        JsonObject user;

        String s(String k) {
            return p.getOrDefault(k, "");
        }

        long l(String k) {
            try {
                return (long) Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) l(k);
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        /** The signed-in user; without a valid token the request is refused with 401. */
        JsonObject me() {
            if (user == null) throw new Refusal(401, 40100, "로그인이 필요합니다.");
            return user;
        }

        int meId() {
            return user == null ? 0 : I(user, "id");
        }
    }

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (String name : DATA) load(name);
        Routes.install(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on the port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stub server at " + s.base);
    }

    // region HTTP
    void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r.p);
            r.body = read(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) parse(new String(r.body, StandardCharsets.UTF_8), r.p);
            Object result;
            synchronized (this) {
                Integer uid = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Token")));
                r.user = uid == null ? null : find("users", "id", uid);
                Route route = routes.get(path);
                if (route != null) {
                    result = route.handle(r);
                } else if (path.startsWith("media/") || path.startsWith("static/")) {
                    result = media(path.substring(path.indexOf('/') + 1));
                } else if (path.startsWith("docs/") || path.startsWith("share/")) {
                    result = webPage(path, r);
                } else {
                    throw new Refusal(404, 40400, "없는 API입니다: " + path);
                }
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = mime(path);
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = el(result).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal e) {
            status = e.status;
            out = o("code", e.code, "message", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = o("code", 50000, "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parse(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            into.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static String mime(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "jpeg": case "jpg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "aac": return "audio/aac";
            default: return "application/octet-stream";
        }
    }

    /** Milliseconds of an MP3: its MPEG-1/2 layer III frames counted with their samples. */
    public static int mp3Millis(byte[] b) {
        int[] rates1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] rates2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int[] hz = {44100, 48000, 32000};
        int i = 0;
        long samples = 0;
        int rate = 44100;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3')
            i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        while (i + 4 <= b.length) {
            if ((b[i] & 0xff) != 0xff || (b[i + 1] & 0xe0) != 0xe0) { i++; continue; }
            boolean mpeg1 = (b[i + 1] & 0x18) == 0x18;
            int bitrateIndex = (b[i + 2] & 0xf0) >> 4, rateIndex = (b[i + 2] & 0x0c) >> 2;
            if (bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) { i++; continue; }
            rate = hz[rateIndex] / (mpeg1 ? 1 : 2);
            int bitrate = (mpeg1 ? rates1 : rates2)[bitrateIndex] * 1000;
            int perFrame = mpeg1 ? 1152 : 576;
            samples += perFrame;
            i += perFrame / 8 * bitrate / rate + ((b[i + 2] & 0x02) >> 1);
        }
        return (int) (samples * 1000 / rate);
    }

    /** A seed media file or an upload, by name. */
    byte[] media(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        if (name.startsWith("fea_")) return feature(Long.parseLong(name.replaceAll("\\D", "")));
        String file = name.startsWith("share_expl") ? "blue.png" : name;
        try (InputStream in = file.contains("..") ? null : ApiServer.class.getResourceAsStream("/stubserver/media/" + file)) {
            if (in == null) throw new Refusal(404, 40400, "파일이 없습니다: " + name);
            return read(in);
        }
    }

    /** A dialog line's feature file, which the app downloads with its section: here the line's words as UTF-8. */
    byte[] feature(long dialogId) {
        for (JsonObject sec : table("sections"))
            for (JsonElement d : sec.getAsJsonArray("dialog_list"))
                if (L(d.getAsJsonObject(), "dialog_id") == dialogId)
                    return S(d.getAsJsonObject(), "fea_content").getBytes(StandardCharsets.UTF_8);
        throw new Refusal(404, 40400, "파일이 없습니다: fea_" + dialogId);
    }

    /**
     * The web pages the app opens on the API host (level docs, agreement, FAQ, about, share pages). Each
     * carries the elements the app's web share reads (app_title ... app_big_img_url); the level page
     * shows the level of level_user_id.
     */
    String webPage(String path, Req r) {
        String title, body = "";
        JsonObject msg = find("msgs", "msg_id", r.l("msg_id")), sec = find("sections", "section_id", r.l("id"));
        switch (path) {
            case "docs/level": {
                title = "등급 안내";
                JsonObject u = find("users", "id", r.l("level_user_id"));
                int level = u == null ? 1 : Routes.level(u);
                if (u != null) body = "<p id='level'>" + S(u, "name") + " Lv." + level + " " + Routes.title(level) + "</p>";
                break;
            }
            case "docs/agreement": title = "이용 약관"; break;
            case "docs/faq": title = "자주 묻는 질문"; break;
            case "docs/about": title = "앱 정보"; break;
            default:
                title = msg != null ? S(msg, "content") : sec != null ? S(sec, "name") : "공유";
        }
        String link = base + path + "?" + (msg != null ? "msg_id=" + L(msg, "msg_id") : sec != null ? "id=" + L(sec, "section_id") : "");
        return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3 id='app_title' data='" + title + "'>"
                + title + "</h3><p id='app_desc' data='" + title + " - 한국어 더빙'></p><p id='app_desc_weibo' data='" + title
                + " #한국어#'></p><p id='app_link' data='" + link + "'></p><p id='app_share_type' data='web'></p><img id='app_img_url' src='"
                + base + "media/blue.png'><img id='app_big_img_url' src='" + base + "media/green.png'>" + body + "</body></html>";
    }
    // endregion

    // region store
    void load(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/" + name + ".json")) {
            String text = new String(read(in), StandardCharsets.UTF_8).replace("{base}", base);
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(expand(row).getAsJsonObject());
            }
        }
    }

    /** In seed data a "thumbnail" or "photo" given as a colour name becomes the object of all sizes. */
    JsonElement expand(JsonElement e) {
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, expand(e.getAsJsonArray().get(i)));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if ((f.getKey().equals("thumbnail") || f.getKey().equals("photo")) && f.getValue().isJsonPrimitive()) {
                    f.setValue(pic(f.getValue().getAsString()));
                } else {
                    f.setValue(expand(f.getValue()));
                }
            }
        }
        return e;
    }

    /** Thumbnail object: a colour name means the seed PNG of that colour, anything else is a file name. */
    JsonObject pic(String name) {
        String url = abs(name.contains(".") ? name : name + ".png");
        JsonObject o = new JsonObject();
        for (String size : SIZES) o.addProperty(size, url);
        return o;
    }

    /** A file name from an upload or the seed made into the URL the app loads. */
    String abs(String file) {
        return file.isEmpty() || file.startsWith("http") ? file : base + "media/" + file;
    }

    List<JsonObject> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject find(String table, String key, long value) {
        for (JsonObject row : table(table)) if (L(row, key) == value) return row;
        return null;
    }

    JsonObject need(String table, String key, long value) {
        JsonObject row = find(table, key, value);
        if (row == null) throw new Refusal(404, 40400, "찾을 수 없습니다.");
        return row;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (p.test(row)) out.add(row);
        return out;
    }

    JsonObject insert(String table, JsonObject row) {
        table(table).add(0, row);
        return row;
    }

    int newId() {
        return nextId++;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }
    // endregion

    // region paging and ordering
    static int count(Req r, int dflt) {
        int c = r.i("count");
        return c > 0 ? c : dflt;
    }

    /** The rows from "cursor" (an offset) on, at most "count" of them. */
    static <T> List<T> slice(List<T> rows, Req r, int dflt) {
        int from = Math.max(0, Math.min(r.i("cursor"), rows.size()));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + count(r, dflt))));
    }

    /** {count: total, list: page}. */
    static JsonObject page(List<?> rows, Req r, int dflt, java.util.function.Function<Object, Object> view) {
        JsonArray list = new JsonArray();
        for (Object row : slice(rows, r, dflt)) list.add(el(view.apply(row)));
        return o("count", rows.size(), "list", list);
    }

    /** Newest first by the given time field. */
    static List<JsonObject> byTime(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparing((JsonObject j) -> S(j, field)).reversed());
        return rows;
    }

    static <T> List<T> byScore(List<T> rows, java.util.function.ToIntFunction<T> score) {
        rows.sort(Comparator.comparingInt(score).reversed());
        return rows;
    }
    // endregion

    // region JSON helpers
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static long L(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static int I(JsonObject o, String k) {
        return (int) L(o, k);
    }

    static String S(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject result(Object value) {
        return o("result", value);
    }
    // endregion
}
