// Stands in for the app's backend (www.audio.example and www.fm-app.example): a small HTTP server on
// the JDK and Gson that answers the app's proxied requests (http.proxyHost/http.proxyPort) from the
// seed catalogue in Catalog, keeps users, SMS codes, play history, collections, interests, bindings
// and feedback in memory, serves the audio and images its replies name, and prints each SMS code
// it "sends" in place of the SMS gateway. Reply shapes follow the app's entity classes.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static server.Catalog.map;

/**
 * Reads each request body in full, then sends paths under /media/ to media, which serves generated
 * WAV silence, uploaded head images or one cached solid-colour PNG per cover, and all other paths
 * to api while holding the server's lock, so the plain maps and counters change on one thread at a
 * time. api takes one or two lowercase path words after /api/ as the route and up to two following
 * integers as a1 and a2; query keys match case-insensitively, first value kept. A Fail becomes
 * HTTP 400, an unknown route 404, any other RuntimeException 500; list routes slice rows through
 * page.
 */
public final class FmServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String DEFAULT_HEAD = Catalog.IMG + "head/default.png";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FmServer");
        t.setDaemon(true);
        return t;
    });
    private final Catalog catalog = new Catalog();
    private final Random random = new Random();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Integer> bindings = new HashMap<>();
    private final List<String> loginLogs = new ArrayList<>();
    private final Map<Integer, List<Played>> history = new HashMap<>();
    private final Map<Integer, List<long[]>> collections = new HashMap<>();
    private final Map<Integer, List<Object>> feedbacks = new HashMap<>();
    private final Map<String, byte[]> heads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int userSeq, sessionSeq, feedbackSeq;

    private FmServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static FmServer start(int port) {
        try {
            return new FmServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Answers the user's latest feedback, as the operators would. */
    @SuppressWarnings("unchecked")
    public synchronized void replyFeedback(int userId, String reply) {
        List<Object> l = list(feedbacks, userId);
        ((Map<String, Object>) l.get(l.size() - 1)).put("replyContent", reply);
    }

    /** Gives the user registered with this phone an e-mail, which then logs in like the phone. */
    public synchronized void setEmail(String phone, String email) {
        byLogin(phone).email = email;
    }

    /** The login log, one "userId:loginType:openid" a line. */
    public synchronized List<String> loginLogs() {
        return new ArrayList<>(loginLogs);
    }

    public static void main(String[] args) {
        FmServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("FmServer listening on port " + server.port());
    }

    /** A validation failure: HTTP 400 with {"resultCode":0,"desc":...}, which the app shows. */
    private static final class Fail extends RuntimeException {
        Fail(String desc) {
            super(desc);
        }
    }

    private static final class User {
        int id, sex = 1, sessionId;
        long regTime, loginTime, sessionTime;
        String name, phone, email, pwd, nick, img, imei, os = "1", qq, weixin, weibo, sessionCode = "", interests = "";

        boolean likes(int category) {
            return ("," + interests + ",").contains("," + category + ",");
        }

        Map<String, Object> json() {
            return map("mowuserId", id, "mowuserName", name, "mowuserPwd", "", "mowuserImei", imei,
                    "mowuserCellphoneType", os, "mowuserRegTime", regTime, "mowuserNikeName", nick,
                    "mowuserPersonImg", img, "mowuserCellphone", phone, "mowuserCity", 0, "mowuserSex", sex,
                    "mowuserQq", qq, "mowuserWeixin", weixin, "mowuserWeibo", weibo, "sessionId", sessionCode,
                    "interests", interests, "email", email, "binding", null, "loginTime", loginTime, "version", "1.0");
        }
    }

    private static final class Played {
        Catalog.Chapter chapter;
        int progress;
        long time;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(ex, path);
                return;
            }
            int status = 200;
            Map<String, Object> reply;
            try {
                synchronized (this) {
                    reply = api(path, query(ex.getRequestURI().getRawQuery()),
                            ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
            } catch (Fail f) {
                status = 400;
                reply = no(f.getMessage());
            }
            if (reply == null) {
                status = 404;
                reply = no("not found");
            }
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(no("server error")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(String path, Map<String, String> q, String type, byte[] body) {
        if (!path.startsWith("/api/")) {
            return null;
        }
        String[] s = path.substring(5).split("/");
        boolean two = s.length > 1 && s[1].matches("[a-z]+");
        String route = two ? s[0] + "/" + s[1] : s[0];
        int a1 = s.length > (two ? 2 : 1) ? num(s[two ? 2 : 1], -1) : -1;
        int a2 = s.length > (two ? 3 : 2) ? num(s[two ? 3 : 2], -1) : -1;
        long now = System.currentTimeMillis();
        User u;
        switch (route) {
            case "loading":
                return ok("ok", "loading", map("loadingAdvId", 1, "advType", 1, "advImgUrl", Catalog.IMG + "splash/1.png",
                        "advForwardUrl", null, "advForwardUrlIos", null, "advForwardUrlAndroid", null, "publishDate", Catalog.T0),
                        "user", null, "session", map("mowsessionId", 0, "userId", Math.max(0, num(q.get("userId"), 0)),
                                "mowsessionCode", "", "createTime", now));
            case "validationsms": {
                String phone = q.get("cellphoneNumber"), code = String.format("%06d", random.nextInt(1000000));
                sms.put(phone, code);
                System.out.println("[FmServer] SMS to " + phone + ": " + code);
                return ok("验证码已发送");
            }
            case "register": {
                String phone = q.get("phone"), pwd = str(q.get("pwd")), code = q.get("validationCode");
                u = byLogin(phone);
                checkCode(phone, code);
                if (u != null) {
                    throw new Fail("该手机号已注册");
                }
                if (pwd.length() < 6) {
                    throw new Fail("密码不能少于6位");
                }
                u = newUser(phone, q.get("nikename"), DEFAULT_HEAD, q);
                u.phone = phone;
                u.pwd = pwd;
                sms.remove(phone);
                u.sex = num(q.get("sex"), 1) == 0 ? 0 : 1;
                return login(u, "注册成功");
            }
            case "login":
                u = byLogin(q.get("username"));
                if (u == null || u.pwd == null || !u.pwd.equals(q.get("pwd"))) {
                    throw new Fail("用户名或密码错误");
                }
                return login(u, "登录成功");
            case "pwd/find": {
                String phone = q.get("phone"), pwd = str(q.get("pwd")), code = q.get("validationCode");
                u = byLogin(phone);
                checkCode(phone, code);
                if (u == null) {
                    throw new Fail("该手机号未注册");
                }
                if (pwd.length() < 6) {
                    throw new Fail("密码不能少于6位");
                }
                u.pwd = pwd;
                sms.remove(phone);
                return ok("密码已重置");
            }
            case "acountbinding/new": {
                String openid = q.get("openid");
                if (openid == null || openid.isEmpty()) {
                    throw new Fail("授权信息不完整");
                }
                int kind = num(q.get("type"), 2);
                u = users.get(bindings.get(kind + ":" + openid));
                if (u == null) {
                    String pic = q.get("picurl");
                    u = newUser((kind == 1 ? "wx_" : kind == 3 ? "wb_" : "qq_") + openid, q.get("nickname"),
                            pic == null || pic.isEmpty() ? DEFAULT_HEAD : pic, q);
                    if (kind == 1) {
                        u.weixin = openid;
                    } else if (kind == 3) {
                        u.weibo = openid;
                    } else {
                        u.qq = openid;
                    }
                    bindings.put(kind + ":" + openid, u.id);
                }
                return login(u, "登录成功");
            }
            case "loginlog/new":
                loginLogs.add(q.get("userId") + ":" + q.get("loginType") + ":" + q.get("openid"));
                return ok("ok");
            case "userinfo/update": {
                u = users.get(num(q.get("userId"), -1));
                if (u == null) {
                    return no("用户不存在");
                }
                Set<Integer> ids = new LinkedHashSet<>();
                for (String id : str(q.get("interests")).split(",")) {
                    int c = num(id.trim(), 0);
                    if (c >= 1 && c <= Catalog.CATEGORIES.length) {
                        ids.add(c);
                    }
                }
                u.interests = ids.stream().map(String::valueOf).collect(Collectors.joining(","));
                int sex = num(q.get("sex"), -1);
                if (sex == 0 || sex == 1) {
                    u.sex = sex;
                }
                return userReply(u, "ok");
            }
            case "category/list": {
                u = s.length > 2 ? users.get(a1) : null;
                List<Object> l = new ArrayList<>();
                for (int c = 1; c <= Catalog.CATEGORIES.length; c++) {
                    if (s.length <= 2 || u != null && u.likes(c)) {
                        l.add(Catalog.category(c));
                    }
                }
                return ok("ok", "categories", l);
            }
            case "banners/list":
                return ok("ok", "advs", catalog.banners);
            case "commendedalbums": {
                final User user = users.get(num(q.get("userId"), -1));
                List<Catalog.Album> l = new ArrayList<>(catalog.albums);
                l.sort(Comparator.comparingInt((Catalog.Album a) -> user != null && user.likes(a.cat) ? 0 : 1)
                        .thenComparingInt(a -> -a.plays));
                Map<String, Object> page = map();
                return ok("ok", "page", page, "albums", Catalog.json(page(l, q, 40, page)));
            }
            case "subjects/list": {
                Map<String, Object> page = map("query", null);
                List<Object> l = new ArrayList<>();
                for (Catalog.Subject sj : page(catalog.subjects, q, 40, page)) {
                    l.add(sj.json(false));
                }
                return ok("ok", "page", page, "subjects", l);
            }
            case "subjects/show":
                for (Catalog.Subject sj : catalog.subjects) {
                    if (sj.id == a1) {
                        sj.views++;
                        return ok("ok", "subject", sj.json(true));
                    }
                }
                return no("专题不存在");
            case "albums/list": {
                int c = num(q.get("categoryId"), 0);
                List<Catalog.Album> l = new ArrayList<>();
                for (Catalog.Album a : catalog.albums) {
                    if (c <= 0 || a.cat == c) {
                        l.add(a);
                    }
                }
                Map<String, Object> page = map("query", null);
                return ok("ok", "page", page, "albums", Catalog.json(page(l, q, 30, page)));
            }
            case "search": {
                String text = str(q.get("query"));
                final String word = text.trim().toLowerCase();
                int c = num(q.get("categoryId"), 0);
                List<Catalog.Album> l = new ArrayList<>();
                for (Catalog.Album a : catalog.albums) {
                    if ((c <= 0 || a.cat == c) && (a.name.toLowerCase().contains(word) || a.artist.toLowerCase().contains(word))) {
                        l.add(a);
                    }
                }
                l.sort(Comparator.comparingInt((Catalog.Album a) -> a.name.toLowerCase().contains(word) ? 0 : 1)
                        .thenComparingInt(a -> -a.plays));
                Map<String, Object> page = map();
                List<Object> rows = Catalog.json(page(l, q, 10, page));
                page.put("query", text);
                page.put("categoryId", c);
                return ok("ok", "page4Album", page, "page4Chapter", map("pageSize", page.get("pageSize"),
                        "pageNumber", page.get("pageNumber"), "beginNumber", 0, "endNumber", 0, "pageCount", 0,
                        "query", text, "categoryId", c), "albums", rows, "chapters", new ArrayList<>());
            }
            case "hotsearchkey/list":
                return ok("ok", "keywords", Catalog.keywords());
            case "albums/show": {
                Catalog.Album a = catalog.albumById.get(a1);
                if (a == null) {
                    return no("专辑不存在");
                }
                Map<String, Object> page = map(), album = a.json();
                List<Object> l = new ArrayList<>();
                for (Catalog.Chapter ch : page(a.chapters, q, 30, page)) {
                    l.add(ch.json(false));
                }
                album.put("chapters", l);
                return ok("ok", "page", page, "album", album);
            }
            case "playhistory/new": {
                Catalog.Chapter ch = catalog.chapterById.get(num(q.get("chapterId"), -1));
                int id = num(q.get("userId"), -1);
                if (ch != null && users.containsKey(id)) {
                    List<Played> l = list(history, id);
                    l.removeIf(p -> p.chapter == ch);
                    Played p = new Played();
                    p.chapter = ch;
                    p.progress = Math.max(0, num(q.get("playProgress"), 0));
                    p.time = now;
                    l.add(0, p);
                }
                return ok("ok");
            }
            case "playhistory/list": {
                Map<String, Object> page = map();
                List<Object> l = new ArrayList<>();
                for (Played p : page(history.getOrDefault(a1, Collections.emptyList()), q, 50, page)) {
                    Map<String, Object> m = p.chapter.json(true);
                    m.put("artistName", p.chapter.album.artist);
                    m.put("playingProgress", p.progress);
                    m.put("playTime", p.time);
                    m.put("album", p.chapter.album.json());
                    l.add(m);
                }
                return ok("ok", "page", page, "chapterPlayHistory", l);
            }
            case "playhistory/delete":
                list(history, a1).removeIf(p -> p.chapter.id == a2);
                return ok("ok");
            case "collection/new": {
                Catalog.Album a = catalog.albumById.get(num(q.get("albumId"), -1));
                int id = num(q.get("userId"), -1);
                if (a == null || !users.containsKey(id)) {
                    return no(a == null ? "专辑不存在" : "用户不存在");
                }
                List<long[]> l = list(collections, id);
                if (l.stream().noneMatch(e -> e[0] == a.id)) {
                    l.add(0, new long[]{a.id, now});
                }
                return ok("收藏成功");
            }
            case "collection/list": {
                Map<String, Object> page = map();
                List<Object> l = new ArrayList<>();
                for (long[] e : page(collections.getOrDefault(a1, Collections.emptyList()), q, 50, page)) {
                    Map<String, Object> m = catalog.albumById.get((int) e[0]).json();
                    m.put("collectionTime", e[1]);
                    l.add(m);
                }
                return ok("ok", "collHistory", map("page", page, "albumCollHistory", l));
            }
            case "collection/delete":
                list(collections, a1).removeIf(e -> e[0] == a2);
                return ok("ok");
            case "downloadrecords/list": {
                Map<String, Object> page = map();
                return ok("ok", "page", page, "downloadRecords", page(new ArrayList<>(), q, 6, page));
            }
            case "recommendapps/list":
                return ok("ok", "recommendApps", catalog.apps);
            case "feedbacks/list":
                return ok("ok", "feedbacks", list(feedbacks, a1));
            case "feedbacks/new": {
                int id = num(q.get("userId"), -1);
                String content = str(q.get("content"));
                List<Object> l = list(feedbacks, id);
                u = users.get(id);
                l.add(map("feedbackId", ++feedbackSeq, "mowuserId", id, "mowuserName", u == null ? "" : u.name,
                        "feedbackProblemContent", content, "replyContent", null, "createTime", now));
                return ok("感谢反馈");
            }
            case "userheadimg/update": {
                u = users.get(num(q.get("userId"), -1));
                if (u == null) {
                    return no("用户不存在", "user", map());
                }
                String file = "/media/head/" + u.id + "_" + now + ".png";
                heads.put(file, filePart(type, body));
                u.img = Catalog.HOST + file;
                return ok("上传成功", "user", u.json());
            }
            default:
                return null;
        }
    }

    /** Checks the SMS code sent to this phone. */
    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(sms.get(phone))) {
            throw new Fail("验证码错误");
        }
    }

    private User byLogin(String name) {
        for (User u : users.values()) {
            if (name != null && (name.equals(u.phone) || name.equals(u.name) || name.equals(u.email))) {
                return u;
            }
        }
        return null;
    }

    private User newUser(String name, String nick, String img, Map<String, String> q) {
        User u = new User();
        u.id = ++userSeq == 12345 ? ++userSeq : userSeq; // 12345 is the app's anonymous id
        u.name = name;
        u.nick = nick;
        u.img = img;
        u.imei = q.get("imei");
        u.os = str(q.get("OS"));
        u.regTime = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> login(User u, String desc) {
        u.sessionId = ++sessionSeq;
        u.sessionCode = Long.toHexString(random.nextLong());
        u.sessionTime = u.loginTime = System.currentTimeMillis();
        return userReply(u, desc);
    }

    private static Map<String, Object> userReply(User u, String desc) {
        return ok(desc, "user", u.json(), "session", map("mowsessionId", u.sessionId, "userId", u.id,
                "mowsessionCode", u.sessionCode, "createTime", u.sessionTime));
    }

    private static Map<String, Object> ok(String desc, Object... kv) {
        return reply(1, desc, kv);
    }

    private static Map<String, Object> no(String desc, Object... kv) {
        return reply(0, desc, kv);
    }

    private static Map<String, Object> reply(int code, String desc, Object... kv) {
        Map<String, Object> m = map("version", "1.0", "resultCode", code, "desc", desc);
        m.putAll(map(kv));
        return m;
    }

    private static <K, T> List<T> list(Map<K, List<T>> m, K key) {
        return m.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** Fills the page object and returns the rows of the asked page. */
    private static <T> List<T> page(List<T> all, Map<String, String> q, int defaultSize, Map<String, Object> page) {
        int size = num(q.get("pageSize"), defaultSize);
        size = size < 1 ? defaultSize : Math.min(size, 100);
        int number = Math.max(1, num(q.get("pageNumber"), 1)), total = all.size();
        int from = (int) Math.min((long) (number - 1) * size, total);
        page.put("pageSize", size);
        page.put("pageNumber", number);
        page.put("beginNumber", from + 1);
        page.put("endNumber", Math.min(from + size, total));
        page.put("pageCount", (total + size - 1) / size);
        page.put("totalRecs", total);
        return all.subList(from, Math.min(from + size, total));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            m.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private void media(HttpExchange ex, String path) throws IOException {
        Catalog.Chapter ch = path.startsWith("/media/chapter/") ? catalog.chapterById.get(num(path.replaceAll("\\D", ""), -1)) : null;
        if (ch != null) {
            send(ex, 200, "audio/wav", wav(ch.secs));
        } else if (heads.containsKey(path)) {
            send(ex, 200, "image/png", heads.get(path));
        } else if (path.startsWith("/media/img/")) {
            // a cover's sizes share one colour, so imgSrc, imgTwice and imgThrice show the same picture
            send(ex, 200, "image/png", images.computeIfAbsent(path.replaceAll("(_rec)?(@\\dx)?\\.png$", ""),
                    k -> png(new Color(0x404040 | k.hashCode() & 0xffffff))));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, head ? -1 : b.length);
        if (!head) {
            ex.getResponseBody().write(b);
        }
    }

    /** 8 kHz 8-bit mono silence whose header declares the chapter's length. */
    private static byte[] wav(int secs) {
        int n = secs * Catalog.Chapter.RATE;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(Catalog.Chapter.RATE).putInt(Catalog.Chapter.RATE)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        Arrays.fill(b.array(), 44, 44 + n, (byte) 0x80);
        return b.array();
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The first file part of a multipart body (or the whole body when it is not multipart). */
    private static byte[] filePart(String type, byte[] body) {
        int i = type == null ? -1 : type.indexOf("boundary=");
        if (i < 0) {
            return body;
        }
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String bound = "--" + type.substring(i + 9).split(";")[0].replace("\"", "").trim();
        int start = s.indexOf(bound), file = s.indexOf("filename=", start);
        int from = s.indexOf("\r\n\r\n", file < 0 ? start : file) + 4, to = s.indexOf("\r\n" + bound, from);
        return Arrays.copyOfRange(body, from, to < 0 ? body.length : to);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
