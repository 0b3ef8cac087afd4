// Stand-in for the app's own server, which cannot be had: a small in-memory replacement
// of its API for development and tests. Run: java standin.StandInServer [port [dataDir]]
package standin;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class StandInServer {
    public static class Account {
        public final int id;
        public final String token;
        Account(int id, String token) { this.id = id; this.token = token; }
    }

    static class User { int id, picScore; String key, token, nick; long end; }
    static class Banner { int id; String image_url, handle_page, handle_param; }
    static class Plan {
        int id; String name, price; int days;
        Plan(int i, String n, String p, int d) { id = i; name = n; price = p; days = d; }
    }
    static class Order { String order_no; int plan_id; String price; boolean paid; transient int userId; }
    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    private static final List<Plan> PLANS = Arrays.asList(new Plan(1, "月度会员", "18.00", 30),
            new Plan(2, "季度会员", "45.00", 90), new Plan(3, "年度会员", "128.00", 365));
    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+");
    private static final Pattern MP4 = Pattern.compile("https?://[^\\s\"'<>\\\\]+?\\.mp4(?=[?\\s\"'<>\\\\]|$)(\\?[^\\s\"'<>\\\\]*)?");
    private static final Pattern TAG_SRC = Pattern.compile("<(video|source)\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);
    private static final String JSON = "application/json; charset=utf-8", PARSE_FAILED = "解析失败，请检查链接";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<Integer, Integer> clicks = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final List<Integer> feedbackUsers = new ArrayList<>();
    private int nextUserId = 1, orderSeq, openPay = 1, newestCode = 1;
    private String newestName = "1.0";

    private StandInServer(int port, String dataDir) throws IOException {
        this.dataDir = new File(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // several threads: video/parse may fetch a page served by this very server
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port) throws IOException { return start(port, "stubs/standin"); }

    public static StandInServer start(int port, String dataDir) throws IOException { return new StandInServer(port, dataDir); }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/standin");
        s.setOpenPay(Integer.getInteger("open_pay", 1));
        System.out.println("StandInServer at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1), method = ex.getRequestMethod();
            if (path.startsWith("api/") && method.equals("POST")) {
                Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                String token = ex.getRequestHeaders().getFirst("token"), name = path.substring(4);
                Map<String, Object> answer = map("code", 0, "msg", "ok", "data", null);
                try {
                    if (name.equals("video/parse")) answer.put("data", map("video_url", parseVideo(form.get("url"))));
                    else answer.put("data", api(name, form, token == null ? "" : token));
                } catch (Fail f) {
                    answer.put("code", 1);
                    answer.put("msg", f.getMessage());
                }
                send(ex, 200, JSON, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.matches("images/\\w[\\w.-]*") && new File(dataDir, path.substring(7)).isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir, path.substring(7)).toPath()));
            } else if (method.equals("GET") && path.matches("files/app-\\d+\\.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", ("APK " + path.replaceAll("\\D", "")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // Answers the data of one API call, or throws Fail with the message for the user.
    private synchronized Object api(String name, Map<String, String> f, String token) throws IOException {
        switch (name) {
            case "channel": return map("open_pay", openPay);
            case "banner/list": return banners();
            case "banner/click":
                for (Banner b : banners())
                    if (String.valueOf(b.id).equals(f.get("id"))) { clicks.merge(b.id, 1, Integer::sum); return null; }
                throw new Fail("广告不存在");
            case "user/login/qq":
                if (empty(f.get("access_token")) || empty(f.get("open_id"))) throw new Fail("登录失败");
                return login("qq:" + f.get("open_id"), "QQ用户");
            case "user/login/wx":
                if (empty(f.get("code"))) throw new Fail("登录失败");
                return login("wx:" + f.get("code"), "微信用户");
            case "user/info": return json(user(token));
            case "user/delete": {
                User u = user(token);
                if (!String.valueOf(u.id).equals(f.get("id"))) throw new Fail("请先登录");
                users.remove(u.id);
                return null;
            }
            case "consume": {
                User u = user(token);
                if (u.end > System.currentTimeMillis()) return null;
                if ("图片去水印".equals(f.get("function")) && u.picScore > 0) { u.picScore--; return null; }
                throw new Fail("请先购买会员");
            }
            case "feedback": {
                String content = f.get("content");
                if (content == null || content.trim().isEmpty()) throw new Fail("请输入反馈内容");
                User u = users.values().stream().filter(x -> !token.isEmpty() && token.equals(x.token)).findFirst().orElse(null);
                feedbacks.add(content);
                feedbackUsers.add(u == null ? 0 : u.id);
                return null;
            }
            case "vip/list": return PLANS;
            case "order/create": {
                User u = user(token);
                Plan p = plan(f.get("plan_id"));
                if (p == null) throw new Fail("会员套餐不存在");
                Order o = new Order();
                o.order_no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
                o.plan_id = p.id;
                o.price = p.price;
                o.userId = u.id;
                orders.put(o.order_no, o);
                return o;
            }
            case "order/query": {
                Order o = orders.get(f.get("order_no"));
                if (o == null) throw new Fail("订单不存在");
                return o;
            }
            case "version": return map("version_code", newestCode, "version_name", newestName, "apk_url", url() + "files/app-" + newestCode + ".apk");
            default: throw new Fail("未知接口 " + name);
        }
    }

    private List<Banner> banners() throws IOException {
        File file = new File(dataDir, "banners.json");
        if (!file.isFile()) return new ArrayList<>();
        List<Banner> list = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<Banner>>() {}.getType());
        for (Banner b : list) { // paths in the file are relative to this server
            b.image_url = absolute(b.image_url);
            if ("Web".equals(b.handle_page)) b.handle_param = absolute(b.handle_param);
        }
        return list;
    }

    private String absolute(String path) {
        return path == null || path.isEmpty() || path.matches("(?i)https?:.*") ? path : url() + path.replaceFirst("^/+", "");
    }

    private Map<String, Object> login(String key, String nickPrefix) {
        User u = users.values().stream().filter(x -> x.key.equals(key)).findFirst().orElse(null);
        if (u == null) u = newUser(key, nickPrefix);
        u.token = UUID.randomUUID().toString().replace("-", "");
        return json(u);
    }

    private User newUser(String key, String nick) {
        User u = new User();
        u.id = nextUserId++;
        u.key = key;
        u.nick = key.startsWith("test:") ? nick : nick + u.id;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.id, u);
        return u;
    }

    private User user(String token) {
        for (User u : users.values()) if (!token.isEmpty() && token.equals(u.token)) return u;
        throw new Fail("请先登录");
    }

    private Map<String, Object> json(User u) {
        return map("id", u.id, "token", u.token, "nick_name", u.nick, "image_url", url() + "images/avatar.png", "pic_score", u.picScore,
                "user_end_time", u.end == 0 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(u.end)));
    }

    private static Plan plan(String id) {
        for (Plan p : PLANS) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    // Not under the lock: fetching the page may take seconds.
    private static String parseVideo(String input) {
        Matcher link = LINK.matcher(input == null ? "" : input); // the app may send share text around the link
        if (!link.find()) throw new Fail(PARSE_FAILED);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(link.group()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 9) Mobile");
            String page;
            try (InputStream in = c.getInputStream()) { page = new String(readAll(in), StandardCharsets.UTF_8).replace("\\/", "/"); }
            Matcher m = MP4.matcher(page);
            if (m.find()) return m.group().replace("&amp;", "&");
            m = TAG_SRC.matcher(page);
            if (m.find()) return new URL(c.getURL(), m.group(2).replace("&amp;", "&")).toString();
        } catch (IOException | RuntimeException ignored) {
        }
        throw new Fail(PARSE_FAILED);
    }

    // ---- test-only calls, not reachable over HTTP ----

    public synchronized Account createUser(String nickName) {
        User u = newUser("test:" + nextUserId, nickName);
        return new Account(u.id, u.token);
    }

    public synchronized void grantVip(int userId, int days) {
        User u = users.get(userId);
        u.end = Math.max(System.currentTimeMillis(), u.end) + days * 86400000L;
    }

    public synchronized void grantPicUses(int userId, int n) { users.get(userId).picScore += n; }

    public synchronized void markOrderPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o.paid) return;
        o.paid = true;
        if (users.containsKey(o.userId)) grantVip(o.userId, plan(String.valueOf(o.plan_id)).days);
    }

    public synchronized int clickCount(int bannerId) { return clicks.getOrDefault(bannerId, 0); }

    public synchronized List<String> feedbacks() { return new ArrayList<>(feedbacks); }

    public synchronized List<Integer> feedbackUsers() { return new ArrayList<>(feedbackUsers); }

    public synchronized void setOpenPay(int openPay) { this.openPay = openPay; }

    public synchronized void setNewestVersion(int code, String name) { newestCode = code; newestName = name; }

    // ---- helpers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
