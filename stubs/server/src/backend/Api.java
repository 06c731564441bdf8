// Replacement for the backend of the app vip.sinmore.meigui, written for this project: the in-memory state
// and the 48 endpoints the app calls (answers {error_code, error_msg, data}), the video-on-demand upload
// (/vod/upload) and the stored files. BackendServer does the HTTP side.
package backend;

import com.google.gson.Gson;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

final class Api {
    record Part(String filename, String type, byte[] data) {}

    /** One request's text params and uploaded files. Absent and empty are the same (OkGo drops nulls). */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        Fail(int code, String msg, Object data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg, null);
    }

    static final class User {
        int id, sex, type; // type: 0 not chosen yet, 1 personal, 2 company
        long since; // when registered
        boolean frozen;
        String mobile, password, openid, name, avatar, desc = "", birthday = "", constellation = "", push_id;
        final LinkedHashMap<Integer, Long> follows = new LinkedHashMap<>(); // followed user id -> when
        final Set<Integer> audios = new LinkedHashSet<>(); // collected audio ids
    }

    static final class Video {
        int id, user, atUser, topic, audio, share, type, stick; // type 1: an ad, opening ad_url; stick 1: pinned
        String url, thumb, desc, ad_url = "";
        double lat, lng;
        long time;
        final LinkedHashMap<Integer, Long> likes = new LinkedHashMap<>(); // user id -> when
        final List<Comment> comments = new ArrayList<>();
        final Set<Integer> reports = new HashSet<>();
    }

    /** A comment on a video, or (as its reply) the owner's single answer to one. */
    static final class Comment {
        int id, video, user;
        String content;
        long time;
        final Set<Integer> likes = new HashSet<>();
        Comment reply;
    }

    static final class Topic { int id; String title, thumb; }

    static final class Audio { int id; String title, author, thumb, url; }

    static final class Ad { int type; String pic, url; }

    static final class Data {
        List<Topic> topics = List.of();
        List<Audio> audios = List.of();
        List<Ad> ads = List.of();
        Map<String, String> version = Map.of();
        String avatar;
        List<User> users = List.of();
        List<Video> videos = List.of();
    }

    record Msg(int to, int from, int type, String content, long time) {}

    record Code(String code, long until) {}

    record Row(long time, Object json) {}

    static final List<String> STARS = List.of("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座");
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    final String base;
    final Path dir;
    final Data data;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>(); // "mobile|type" -> code
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new HashMap<>(), replies = new HashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final Set<String> signatures = new HashSet<>();
    final Map<String, Part> stored = new ConcurrentHashMap<>();
    final Map<String, Function<Req, Object>> eps = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    int nUser, nVideo, nComment, nReply;

    Api(String base, Path dir) throws IOException {
        this.base = base;
        this.dir = dir;
        data = new Gson().fromJson(Files.readString(dir.resolve("data.json")), Data.class);
        data.avatar = abs(data.avatar);
        for (Topic t : data.topics) t.thumb = abs(t.thumb);
        for (Audio a : data.audios) { a.thumb = abs(a.thumb); a.url = abs(a.url); }
        for (Ad a : data.ads) { a.pic = abs(a.pic); a.url = abs(a.url); }
        for (User u : data.users) {
            u.id = ++nUser;
            u.password = hash(u.password);
            if (u.avatar == null) u.avatar = data.avatar;
            users.put(u.id, u);
        }
        for (Video v : data.videos) {
            v.id = ++nVideo;
            v.url = abs(v.url);
            v.thumb = abs(v.thumb);
            v.ad_url = abs(v.ad_url);
            v.time = now();
            videos.put(v.id, v);
        }
        routes();
    }

    // ---------------------------------------------------------------- plumbing

    synchronized Map<String, Object> call(String path, Req r) {
        Function<Req, Object> ep = eps.get(path);
        if (ep == null) return null;
        try {
            return map("error_code", 0, "error_msg", "ok", "data", ep.apply(r));
        } catch (Fail f) {
            return map("error_code", f.code, "error_msg", f.getMessage(), "data", f.data);
        }
    }

    private void on(String path, Function<Req, Object> ep) {
        eps.put(path, ep);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    String abs(String u) {
        return u == null || u.isEmpty() || u.matches("(?i)https?://.*") ? u : base + u;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String hash(String pw) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(("meigui:" + pw).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long t) {
        return FMT.format(Instant.ofEpochMilli(t));
    }

    /** The caller, or null for a guest (no or unknown token). */
    User viewer(Req r) {
        Integer id = tokens.get(r.s("token"));
        User u = id == null ? null : users.get(id);
        return u == null || u.frozen ? null : u;
    }

    User me(Req r) {
        User u = viewer(r);
        if (u == null) throw fail(1001, "invalid token, please log in");
        return u;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw fail(3008, "no such user");
        return u;
    }

    Video video(Req r) {
        Video v = videos.get(r.i("video_id", -1));
        if (v == null) throw fail(2004, "no such video");
        return v;
    }

    Audio audio(int id) {
        for (Audio a : data.audios) if (a.id == id) return a;
        return null;
    }

    Topic topic(int id) {
        for (Topic t : data.topics) if (t.id == id) return t;
        return null;
    }

    User byMobile(String m) {
        for (User u : users.values()) if (m.equals(u.mobile)) return u;
        return null;
    }

    static String mobile(Req r) {
        String m = r.s("mobile");
        if (!m.matches("\\+?\\d{5,20}")) throw fail(2001, "bad mobile number");
        return m;
    }

    void useCode(String mobile, String type, String code) {
        Code c = codes.get(mobile + "|" + type);
        if (c == null || c.until() < now() || !c.code().equals(code)) throw fail(3002, "wrong or expired code");
        codes.remove(mobile + "|" + type);
    }

    Map<String, Object> login(User u) {
        String t = hex(16);
        tokens.put(t, u.id);
        return map("token", t, "need_set_type", u.type == 0 ? 1 : 0, "user_id", u.id);
    }

    User newUser(String name) {
        User u = new User();
        u.id = ++nUser;
        u.since = now();
        u.name = name;
        u.avatar = data.avatar;
        users.put(u.id, u);
        return u;
    }

    void msg(int to, User from, int type, String content) {
        if (to != from.id && users.containsKey(to)) msgs.add(new Msg(to, from.id, type, content, now()));
    }

    /** One page of rows (data {data:[...]}); an empty page is 2004 unless the caller only handles 0. */
    static Map<String, Object> page(Req r, List<?> all, boolean emptyIsOk) {
        int size = Math.min(100, Math.max(1, r.i("pagesize", 20))), page = Math.max(1, r.i("page", 1));
        long from = (long) (page - 1) * size;
        List<?> rows = from >= all.size() ? List.of() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
        Map<String, Object> d = map("data", rows, "current_page", page, "per_page", size, "total", all.size());
        if (rows.isEmpty() && !emptyIsOk) throw new Fail(2004, "no data", d);
        return d;
    }

    /** Rows newest first (ties: the later one first). */
    static List<Object> newest(List<Row> rows) {
        Collections.reverse(rows);
        rows.sort(Comparator.comparingLong(Row::time).reversed());
        List<Object> out = new ArrayList<>();
        for (Row x : rows) out.add(x.json());
        return out;
    }

    List<Object> videoRows(Predicate<Video> which, User viewer) {
        List<Row> rows = new ArrayList<>();
        for (Video v : videos.values()) if (which.test(v)) rows.add(new Row(v.time, vj(v, viewer)));
        return newest(rows);
    }

    /** Videos the user liked, most recently liked first. */
    List<Object> likedRows(User u, User viewer) {
        List<Row> rows = new ArrayList<>();
        for (Video v : videos.values()) if (v.likes.containsKey(u.id)) rows.add(new Row(v.likes.get(u.id), vj(v, viewer)));
        return newest(rows);
    }

    static Map<String, Object> small(User u) {
        return map("id", u.id, "name", u.name, "avatar", u.avatar);
    }

    Map<String, Object> withDesc(User u) {
        Map<String, Object> m = small(u);
        m.put("desc", u.desc);
        return m;
    }

    /** A VIDEO object with the per-viewer fields computed for the caller. */
    Map<String, Object> vj(Video v, User viewer) {
        User a = users.get(v.user), at = users.get(v.atUser);
        Topic t = topic(v.topic);
        Audio au = audio(v.audio);
        Map<String, Object> author = small(a);
        author.put("collect_me_count", viewer != null && viewer.follows.containsKey(a.id) ? 1 : 0); // 1 = I follow the author
        return map("video_id", v.id, "user_id", v.user, "url", v.url, "thumb", v.thumb, "desc", v.desc,
                "praise", "" + v.likes.size(), "comment", "" + v.comments.size(), "share", "" + v.share,
                "heat", "" + (v.likes.size() + v.comments.size() + v.share), "type", v.type, "ad_url", v.ad_url, "stick", v.stick,
                "lat", v.lat, "lng", v.lng, "time_at", time(v.time),
                "get_like_count", viewer != null && v.likes.containsKey(viewer.id) ? 1 : 0,
                "get_user_count", viewer != null && viewer.id == v.user ? 1 : 0,
                "get_user", author,
                "get_at_user", at == null ? null : map("id", at.id, "name", at.name),
                "get_topic", t == null ? null : map("id", t.id, "title", t.title),
                "get_audio", au == null ? null : map("id", au.id, "title", au.title, "thumb", au.thumb));
    }

    /** Followers of u, most recent first. */
    List<User> fans(User u) {
        List<User> l = new ArrayList<>();
        for (User f : users.values()) if (f.follows.containsKey(u.id)) l.add(f);
        l.sort(Comparator.comparingLong((User f) -> f.follows.get(u.id)).reversed());
        return l;
    }

    Map<String, Object> profile(User u) {
        int praise = 0, comment = 0, count = 0, liked = 0;
        for (Video v : videos.values()) {
            if (v.user == u.id) { count++; praise += v.likes.size(); comment += v.comments.size(); }
            if (v.likes.containsKey(u.id)) liked++;
        }
        Map<String, Object> m = withDesc(u);
        m.putAll(map("sex", u.sex, "type", u.type, "my_collect_count", u.follows.size(), "collect_me_count", fans(u).size(),
                "praise_sum", praise, "comment_sum", comment, "like_count", liked, "video_count", count));
        return m;
    }

    Map<String, Object> commentJson(Comment c, User viewer) {
        Map<String, Object> m = map("content", c.content, "time_at", time(c.time), "is_like", viewer != null && c.likes.contains(viewer.id) ? 1 : 0,
                "get_praise_count", c.likes.size(), "get_user", small(users.get(c.user)));
        if (c.video == 0) return m; // a reply
        m.put("video_comment_id", c.id);
        m.put("video_id", c.video);
        Map<String, Object> reply = c.reply == null ? null : commentJson(c.reply, viewer);
        if (reply != null) reply.put("reply_id", c.reply.id);
        m.put("get_reply", reply);
        return m;
    }

    String store(Part p) {
        String ext = p.filename() == null ? "" : p.filename().replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1").toLowerCase(Locale.ROOT);
        String name = hex(12) + ext;
        stored.put(name, new Part(name, p.type() != null && !p.type().startsWith("application/octet") ? p.type() : type(name), p.data()));
        return base + "files/" + name;
    }

    static String type(String name) {
        String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return switch (e) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            case "mp4" -> "video/mp4";
            case "wav" -> "audio/wav";
            case "mp3" -> "audio/mpeg";
            case "html" -> "text/html; charset=utf-8";
            case "apk" -> "application/vnd.android.package-archive";
            default -> "application/octet-stream";
        };
    }

    /** GET files/NAME (uploaded, else shipped in stubs/server/files) and download/meigui.apk. */
    Part file(String path) throws IOException {
        if (path.equals("download/meigui.apk")) {
            String apk = System.getProperty("backend.apk");
            byte[] b = apk != null && Files.isRegularFile(Path.of(apk)) ? Files.readAllBytes(Path.of(apk))
                    : ("placeholder package for version " + System.getProperty("backend.version", data.version.get("version_num"))).getBytes(StandardCharsets.UTF_8);
            return new Part("meigui.apk", type("x.apk"), b);
        }
        String name = path.substring(path.indexOf('/') + 1);
        if (!path.startsWith("files/") || !name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) return null;
        Part p = stored.get(name);
        if (p != null) return p;
        Path f = dir.resolve("files").resolve(name);
        return Files.isRegularFile(f) ? new Part(name, type(name), Files.readAllBytes(f)) : null;
    }

    /** The video-on-demand upload: multipart signature + video + cover; JSON {code, message, videoURL, coverURL}. */
    synchronized Map<String, Object> vod(Req r) {
        Part v = r.files.get("video"), c = r.files.get("cover");
        if (!signatures.contains(r.s("signature"))) return map("code", 1001, "message", "signature invalid or already used");
        if (v == null || v.data().length == 0) return map("code", 1002, "message", "video file missing");
        if (c == null || c.data().length == 0) return map("code", 1003, "message", "cover file missing");
        signatures.remove(r.s("signature"));
        return map("code", 0, "message", "ok", "videoURL", store(v), "coverURL", store(c));
    }

    // ---------------------------------------------------------------- the endpoints

    private void routes() {
        // accounts
        on("api/getCode", r -> {
            String m = mobile(r), type = r.s("type");
            if (!type.matches("[123]")) throw fail(2001, "bad type");
            if (type.equals("3") && byMobile(m) == null) throw fail(3008, "no such user");
            String code = String.format("%06d", rnd.nextInt(1_000_000));
            codes.put(m + "|" + type, new Code(code, now() + 10 * 60_000));
            System.out.println("sms to " + m + ": " + code); // the code goes to the phone only
            return null;
        });
        on("user/mobileRegister", r -> {
            String m = mobile(r), pw = r.s("password");
            if (byMobile(m) != null) throw fail(3001, "mobile already registered");
            if (pw.isEmpty()) throw fail(2001, "password missing");
            useCode(m, "1", r.s("code"));
            User u = newUser("用户" + m.substring(m.length() - 4));
            u.mobile = m;
            u.password = hash(pw);
            u.push_id = r.p.get("push_id");
            return login(u);
        });
        on("user/login", r -> {
            User u = byMobile(r.s("mobile"));
            if (u == null) throw fail(3008, "no such user");
            if (u.frozen) throw fail(3010, "user frozen");
            if (!hash(r.s("password")).equals(u.password)) throw fail(3022, "wrong password");
            if (!r.s("push_id").isEmpty()) u.push_id = r.s("push_id");
            return login(u);
        });
        on("user/weiLogin", r -> {
            String openid = r.s("openid");
            if (openid.isEmpty()) throw fail(3008, "no openid");
            User u = null;
            for (User x : users.values()) if (openid.equals(x.openid)) u = x;
            if (u == null) {
                u = newUser(r.s("name").isEmpty() ? "微信用户" : r.s("name"));
                u.openid = openid;
                if (!r.s("avatar").isEmpty()) u.avatar = r.s("avatar");
            }
            if (u.frozen) throw fail(3010, "user frozen");
            if (!r.s("push_id").isEmpty()) u.push_id = r.s("push_id");
            return login(u);
        });
        on("user/resetPassword", r -> {
            String m = mobile(r), pw = r.s("password");
            User u = byMobile(m);
            if (u == null) throw fail(3008, "no such user");
            if (pw.isEmpty()) throw fail(2001, "password missing");
            useCode(m, "3", r.s("code"));
            u.password = hash(pw);
            if (!r.s("push_id").isEmpty()) u.push_id = r.s("push_id");
            return login(u);
        });
        on("user/mobile", r -> {
            User me = me(r);
            String m = mobile(r);
            User other = byMobile(m);
            if (other != null && other != me) throw fail(3001, "mobile already registered");
            useCode(me.mobile == null ? m : me.mobile, "1", r.s("code")); // the code went to the current number
            me.mobile = m;
            return null;
        });
        on("user/setUserType", r -> {
            User me = me(r);
            if (!r.s("type").matches("[12]")) throw fail(2001, "type must be 1 (personal) or 2 (company)");
            me.type = r.i("type", 0);
            return null;
        });

        // profile
        on("user/detail", r -> profile(me(r)));
        on("user/edit", r -> {
            User me = me(r);
            return map("sex", me.sex, "avatar", me.avatar, "name", me.name, "desc", me.desc, "birthday", me.birthday,
                    "constellation", me.constellation, "mobile", me.mobile);
        });
        on("user/nickname", r -> set(r, "name", 30, (u, v) -> u.name = v));
        on("user/desc", r -> set(r, "desc", 200, (u, v) -> u.desc = v));
        on("user/birthday", r -> set(r, "birthday", 32, (u, v) -> u.birthday = v));
        on("user/avatar", r -> set(r, "avatar", 2000, (u, v) -> u.avatar = v));
        on("user/sex", r -> {
            User me = me(r);
            if (!r.s("sex").matches("[12]")) throw fail(2001, "sex must be 1 or 2");
            me.sex = r.i("sex", 0);
            return null;
        });
        on("user/constellation", r -> {
            User me = me(r);
            if (!STARS.contains(r.s("constellation"))) throw fail(2001, "unknown constellation");
            me.constellation = r.s("constellation");
            return null;
        });
        on("api/uploadOnce", r -> {
            Part f = r.files.get("file");
            if (f == null || f.data().length == 0) throw fail(2001, "file missing");
            return map("url", store(f));
        });

        // feeds, search, ads, version
        on("user/homeList", r -> {
            String type = r.s("type"); // 1: personal accounts (and those with no type yet), 2: company accounts
            return page(r, videoRows(v -> type.equals("2") ? users.get(v.user).type == 2
                    : !type.equals("1") || users.get(v.user).type != 2, viewer(r)), true);
        });
        on("user/discoverList", r -> {
            User viewer = viewer(r);
            // one item per user, newest activity first, carrying their latest video (null when they have none)
            Map<Integer, Video> latest = new HashMap<>();
            for (Video v : videos.values()) latest.merge(v.user, v, (a, b) -> a.time > b.time ? a : b);
            List<User> people = new ArrayList<>(users.values());
            people.sort(Comparator.comparingLong((User u) -> latest.containsKey(u.id) ? latest.get(u.id).time : u.since)
                    .thenComparingInt(u -> u.id).reversed());
            List<Object> rows = new ArrayList<>();
            for (User u : people) {
                Map<String, Object> item = withDesc(u);
                item.put("get_video_once", latest.containsKey(u.id) ? vj(latest.get(u.id), viewer) : null);
                rows.add(item);
            }
            return page(r, rows, true);
        });
        on("user/videoSearch", r -> {
            String k = r.s("keyword").toLowerCase(Locale.ROOT);
            if (k.isEmpty()) throw new Fail(2004, "no keyword", page(r, List.of(), true));
            return page(r, videoRows(v -> {
                Topic t = topic(v.topic);
                return (v.desc + "\n" + users.get(v.user).name + "\n" + (t == null ? "" : t.title)).toLowerCase(Locale.ROOT).contains(k);
            }, viewer(r)), false);
        });
        on("api/ad/list", r -> {
            List<Object> l = new ArrayList<>();
            for (Ad a : data.ads)
                if (r.s("type").isEmpty() || r.s("type").equals("" + a.type)) l.add(map("type", a.type, "pic", a.pic, "url", a.url, "ad_url", a.url));
            return l;
        });
        on("api/version/android", r -> {
            Map<String, Object> v = new LinkedHashMap<>();
            data.version.forEach((k, x) -> v.put(k, k.equals("apk") || k.equals("up_address") ? abs(x) : x));
            v.put("version_num", System.getProperty("backend.version", data.version.get("version_num")));
            v.put("type", System.getProperty("backend.versionType", data.version.get("type")));
            return v;
        });

        // player actions
        on("user/video/like", r -> {
            User me = me(r);
            Video v = video(r);
            if (v.likes.putIfAbsent(me.id, now()) == null) msg(v.user, me, 2, "赞了你的作品");
            return map("praise", "" + v.likes.size(), "get_like_count", 1);
        });
        on("user/video/unlike", r -> {
            User me = me(r);
            Video v = video(r);
            v.likes.remove(me.id);
            return map("praise", "" + v.likes.size(), "get_like_count", 0);
        });
        on("user/video/comment", r -> {
            User me = me(r);
            Video v = video(r);
            String content = r.s("content");
            if (content.isEmpty() || content.length() > 500) throw fail(2001, "content empty or too long");
            Comment c = new Comment();
            c.id = ++nComment;
            c.video = v.id;
            c.user = me.id;
            c.content = content;
            c.time = now();
            v.comments.add(c);
            comments.put(c.id, c);
            msg(v.user, me, 4, "评论了你的作品：" + content);
            return map("video_comment_id", c.id, "comment", "" + v.comments.size());
        });
        on("user/video/commentList", r -> {
            User viewer = viewer(r);
            Video v = videos.get(r.i("video_id", -1));
            if (v == null) throw new Fail(2004, "no such video", map("data", List.of(), "user", null, "count", 0));
            List<Object> rows = new ArrayList<>();
            for (int i = v.comments.size() - 1; i >= 0; i--) rows.add(commentJson(v.comments.get(i), viewer));
            Map<String, Object> d = page(r, rows, true);
            d.put("user", withDesc(users.get(v.user)));
            d.put("count", v.comments.size());
            return d;
        });
        on("user/video/commentLike", r -> {
            User me = me(r);
            Comment c = (r.i("type", 1) == 1 ? comments : replies).get(r.i("table_id", -1));
            if (c == null) throw fail(2003, "no such comment or reply");
            if (!c.likes.remove(me.id)) c.likes.add(me.id);
            return map("is_like", c.likes.contains(me.id) ? 1 : 0, "get_praise_count", c.likes.size());
        });
        on("user/video/reply", r -> {
            User me = me(r);
            Comment c = comments.get(r.i("video_comment_id", -1));
            if (c == null) throw fail(2004, "no such comment");
            if (videos.get(c.video).user != me.id) throw fail(2012, "only the video's owner may reply");
            if (c.reply != null) throw fail(2011, "the comment already has a reply");
            if (r.s("content").isEmpty() || r.s("content").length() > 500) throw fail(2012, "content empty or too long");
            Comment rep = new Comment();
            rep.id = ++nReply;
            rep.user = me.id;
            rep.content = r.s("content");
            rep.time = now();
            c.reply = rep;
            replies.put(rep.id, rep);
            msg(c.user, me, 4, "回复了你的评论：" + rep.content);
            return map("reply_id", rep.id);
        });
        on("user/video/report", r -> {
            User me = me(r);
            video(r).reports.add(me.id);
            return null;
        });
        on("user/video/delete", r -> {
            User me = me(r);
            Video v = videos.get(r.i("video_id", -1));
            if (v == null || v.user != me.id) throw fail(3008, "no such video of yours");
            videos.remove(v.id);
            for (Comment c : v.comments) {
                comments.remove(c.id);
                if (c.reply != null) replies.remove(c.reply.id);
            }
            return null;
        });
        on("user/info/setCollect", r -> {
            User me = me(r), target = user(r.i("collect_user_id", -1));
            if (target == me) throw fail(2001, "cannot follow yourself");
            if (me.follows.remove(target.id) == null) {
                me.follows.put(target.id, now());
                msg(target.id, me, 1, "关注了你");
            }
            return map("is_collect", me.follows.containsKey(target.id) ? 1 : 0);
        });

        // publishing
        on("api/uploadSign", r -> {
            String sig = "sig-" + hex(20);
            signatures.add(sig);
            return sig;
        });
        on("user/video/add", r -> {
            User me = me(r);
            if (r.s("url").isEmpty()) throw fail(2001, "video url missing (upload failed?)");
            Video v = new Video();
            v.id = ++nVideo;
            v.user = me.id;
            v.url = r.s("url");
            v.thumb = r.s("thumb");
            v.desc = r.s("desc");
            int at = r.i("at_user_id", 0);
            v.atUser = users.containsKey(at) ? at : 0;
            v.topic = topic(r.i("topic_id", 0)) != null ? r.i("topic_id", 0) : 0;
            v.audio = audio(r.i("audio_id", 0)) != null ? r.i("audio_id", 0) : 0;
            try {
                v.lat = Double.parseDouble(r.s("lat"));
                v.lng = Double.parseDouble(r.s("lng"));
            } catch (NumberFormatException e) {
                v.lat = v.lng = 0;
            }
            v.time = now();
            videos.put(v.id, v);
            if (v.atUser != 0) msg(v.atUser, me, 3, "在作品中@了你：" + v.desc);
            return map("video_id", v.id);
        });
        on("user/topic/list", r -> {
            String k = r.s("keyword").toLowerCase(Locale.ROOT);
            List<Object> rows = new ArrayList<>();
            for (Topic t : data.topics)
                if (t.title.toLowerCase(Locale.ROOT).contains(k)) rows.add(map("topic_id", t.id, "title", t.title, "thumb", t.thumb));
            return page(r, rows, false);
        });
        on("user/search", r -> {
            User viewer = viewer(r);
            String k = r.s("keyword").toLowerCase(Locale.ROOT);
            return page(r, people(u -> !k.isEmpty() && (u.name.toLowerCase(Locale.ROOT).contains(k) || k.equals("" + u.id)), viewer), false);
        });
        on("user/commend", r -> page(r, people(u -> true, viewer(r)), false));

        // my lists
        // 2004 only for none at all (the me tab empties its grid on 2004); a page past the end is 0 and empty
        on("user/video/likeList", r -> {
            User me = me(r);
            List<Object> all = likedRows(me, me);
            return page(r, all, !all.isEmpty());
        });
        on("user/video/list", r -> {
            User me = me(r);
            List<Object> all = videoRows(v -> v.user == me.id, me);
            return page(r, all, !all.isEmpty());
        });
        on("user/info/likeMe", r -> {
            User me = me(r);
            List<Row> rows = new ArrayList<>();
            for (Video v : videos.values())
                if (v.user == me.id) v.likes.forEach((uid, t) -> {
                    if (uid != me.id) rows.add(new Row(t, map("be_user", small(users.get(uid)),
                            "be_video", map("video_id", v.id, "thumb", v.thumb), "time_at", time(t))));
                });
            return page(r, newest(rows), true); // GetLikeUI handles only 0
        });
        on("user/info/myComment", r -> {
            User me = me(r);
            List<Row> rows = new ArrayList<>();
            for (Video v : videos.values())
                if (v.user == me.id) for (Comment c : v.comments)
                    if (c.user != me.id) rows.add(new Row(c.time, map("video_comment_id", c.id, "content", c.content, "time_at", time(c.time),
                            "get_user", small(users.get(c.user)), "get_author", map("video_id", v.id, "thumb", v.thumb, "desc", v.desc))));
            return page(r, newest(rows), true); // GetCommentUI handles only 0
        });
        on("user/info/myMessage", r -> {
            User me = me(r);
            int type = r.i("type", 0);
            List<Row> rows = new ArrayList<>();
            for (Msg m : msgs)
                if (m.to() == me.id && (type < 1 || type > 4 || m.type() == type)) rows.add(new Row(m.time(),
                        map("type", m.type(), "content", m.content(), "time_at", time(m.time()), "get_sender", small(users.get(m.from())))));
            return page(r, newest(rows), false);
        });
        on("user/info/myCollect", r -> {
            User me = me(r);
            List<Row> rows = new ArrayList<>();
            me.follows.forEach((uid, t) -> rows.add(new Row(t, map("be_collect_me", withDesc(users.get(uid)), "time_at", time(t), "collect_user_id", uid))));
            return page(r, newest(rows), true); // VipFollowUI handles only 0
        });
        on("user/info/collectMe", r -> {
            User me = me(r);
            List<Object> rows = new ArrayList<>();
            for (User f : fans(me)) {
                Map<String, Object> fan = withDesc(f);
                fan.put("collect", me.follows.containsKey(f.id)); // do I follow them back?
                rows.add(map("be_my_collect", fan, "time_at", time(f.follows.get(me.id)), "collect_user_id", f.id));
            }
            return page(r, rows, true); // VipFansUI handles only 0
        });
        on("user/info/infoData", r -> {
            User viewer = viewer(r), u = user(r.i("user_id", -1));
            Map<String, Object> m = profile(u);
            m.put("is_collect", viewer != null && viewer.follows.containsKey(u.id) ? 1 : 0);
            return m;
        });
        on("user/info/likeList", r -> page(r, likedRows(user(r.i("user_id", -1)), viewer(r)), false));
        on("user/info/list", r -> {
            User u = user(r.i("user_id", -1));
            return page(r, videoRows(v -> v.user == u.id, viewer(r)), false);
        });

        // music
        on("user/audioData", r -> {
            User viewer = viewer(r);
            Audio a = audio(r.i("audio_id", -1));
            if (a == null) throw fail(3303, "no such audio");
            long uses = videos.values().stream().filter(v -> v.audio == a.id).count();
            return map("id", a.id, "title", a.title, "author", a.author, "thumb", a.thumb, "url", a.url,
                    "my_collect", viewer != null && viewer.audios.contains(a.id) ? 1 : 0, "video_count", uses);
        });
        on("user/audioHome", r -> {
            Audio a = audio(r.i("audio_id", -1));
            if (a == null) throw new Fail(3303, "no such audio", page(r, List.of(), true));
            return page(r, videoRows(v -> v.audio == a.id, viewer(r)), true);
        });
        on("user/audio/collectAudio", r -> {
            User me = me(r);
            Audio a = audio(r.i("audio_id", -1));
            if (a == null) throw fail(3303, "no such audio");
            if (!me.audios.remove(a.id)) me.audios.add(a.id);
            return map("my_collect", me.audios.contains(a.id) ? 1 : 0);
        });
    }

    /** Sets one text field of the caller's profile from the param of the same name. */
    private Object set(Req r, String key, int max, BiConsumer<User, String> to) {
        User me = me(r);
        String v = r.s(key);
        if (v.isEmpty() || v.length() > max) throw fail(2001, key + " empty or too long");
        to.accept(me, v);
        return null;
    }

    /** Users to @: not the caller, not frozen; people the caller follows first, then by fan count. */
    private List<Object> people(Predicate<User> which, User viewer) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (!u.frozen && u != viewer && which.test(u)) l.add(u);
        Map<Integer, Integer> fanCount = new HashMap<>();
        for (User u : users.values()) for (int id : u.follows.keySet()) fanCount.merge(id, 1, Integer::sum);
        l.sort(Comparator.comparingInt((User u) -> viewer != null && viewer.follows.containsKey(u.id) ? 0 : 1)
                .thenComparing(u -> -fanCount.getOrDefault(u.id, 0)));
        List<Object> rows = new ArrayList<>();
        for (User u : l) rows.add(map("user_id", "" + u.id, "id", u.id, "name", u.name, "avatar", u.avatar, "desc", u.desc));
        return rows;
    }
}
