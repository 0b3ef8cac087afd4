// Stand-in for the app's own server, which cannot be had: its API in memory, for development
// and tests.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

/** The app's server API in memory. Run: java standin.StandInServer [port [dataDir]] */
public class StandInServer {
    /** A user, as createUser gives it to tests. */
    public static class Account {
        public String token;
        int id, picScore; String key, nick; long end;
    }

    static class Banner { int id; String image_url, handle_page, handle_param; }

    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    private static final List<Map<String, Object>> PLANS = Arrays.asList(map("id", 1, "name", "月度会员", "price", "18.00", "days", 30),
            map("id", 2, "name", "季度会员", "price", "45.00", "days", 90), map("id", 3, "name", "年度会员", "price", "128.00", "days", 365));

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final File dataDir;
    private final HttpServer http;
    private final Map<Integer, Account> users = new HashMap<>();
    private final Map<String, Object> orders = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private int nextUserId = 1, orderSeq, newestVersion = 1;

    private StandInServer(int port, String dataDir) throws IOException {
        this.dataDir = new File(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port) throws IOException { return start(port, "stubs/standin"); }

    public static StandInServer start(int port, String dataDir) throws IOException { return new StandInServer(port, dataDir); }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/standin").url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        File file = new File(dataDir, path.replace("images/", ""));
        byte[] body = path.startsWith("api/") ? gson.toJson(answer(path.substring(4), ex)).getBytes("UTF-8")
                : path.matches("images/\\w[\\w.-]*") && file.isFile() ? Files.readAllBytes(file.toPath())
                : path.matches("files/app-\\d+\\.apk") ? ("APK " + path.replaceAll("\\D", "")).getBytes() : new byte[0];
        ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(String name, HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(ex.getRequestBody()).split("&")) {
            String[] kv = URLDecoder.decode(pair, "UTF-8").split("=", 2);
            if (kv.length == 2 && !kv[1].trim().isEmpty()) {
                form.put(kv[0], kv[1]);
            }
        }
        try {
            return map("code", 0, "msg", "ok", "data", name.equals("video/parse") ? map("video_url", parseVideo(form.get("url")))
                    : api(name, form, ex.getRequestHeaders().getFirst("token")));
        } catch (Fail f) {
            return map("code", 1, "msg", f.getMessage(), "data", null);
        }
    }

    private synchronized Object api(String name, Map<String, String> f, String token) throws IOException {
        switch (name) {
            case "channel": return map("open_pay", Integer.getInteger("open_pay", 1));
            case "banner/list": return banners();
            case "banner/click":
                require(Arrays.stream(banners()).anyMatch(b -> ("" + b.id).equals(f.get("id"))), "广告不存在");
                clicks.merge(f.get("id"), 1, Integer::sum);
                return null;
            case "user/login/qq":
                require(f.containsKey("access_token") && f.containsKey("open_id"), "登录失败");
                return json(signIn("qq:" + f.get("open_id"), "QQ用户"));
            case "user/login/wx":
                require(f.containsKey("code"), "登录失败");
                return json(signIn("wx:" + f.get("code"), "微信用户"));
            case "user/info": return json(user(token));
            case "user/delete":
                Account u = user(token);
                require(("" + u.id).equals(f.get("id")), "请先登录");
                users.remove(u.id);
                return null;
            case "consume":
                u = user(token);
                if (u.end <= System.currentTimeMillis()) {
                    require("图片去水印".equals(f.get("function")) && u.picScore > 0, "请先购买会员");
                    u.picScore--;
                }
                return null;
            case "feedback":
                require(f.containsKey("content"), "请输入反馈内容");
                feedbacks.add(f.get("content"));
                return null;
            case "vip/list": return PLANS;
            case "order/create":
                u = user(token);
                Map<String, Object> p = PLANS.stream().filter(x -> ("" + x.get("id")).equals(f.get("plan_id"))).findFirst().orElseThrow(() -> new Fail("会员套餐不存在"));
                String no = String.format("%tY%<tm%<td%<tH%<tM%<tS%04d", new Date(), ++orderSeq);
                orders.put(no, map("order_no", no, "plan_id", p.get("id"), "price", p.get("price"), "paid", false, "user_id", u.id, "days", p.get("days")));
                return orders.get(no);
            case "order/query":
                require(orders.containsKey(f.get("order_no")), "订单不存在");
                return orders.get(f.get("order_no"));
            case "version": return map("version_code", newestVersion, "version_name", newestVersion + ".0", "apk_url", url() + "files/app-" + newestVersion + ".apk");
            default: throw new Fail("未知接口 " + name);
        }
    }

    private Banner[] banners() throws IOException {
        File file = new File(dataDir, "banners.json");
        Banner[] list = file.isFile() ? gson.fromJson(read(new FileInputStream(file)), Banner[].class) : new Banner[0];
        URI server = URI.create(url());
        for (Banner b : list) {
            b.image_url = server.resolve(b.image_url).toString();
            if ("Web".equals(b.handle_page)) {
                b.handle_param = server.resolve(b.handle_param).toString();
            }
        }
        return list;
    }

    private Account signIn(String key, String nick) {
        Account u = users.values().stream().filter(x -> x.key.equals(key)).findFirst().orElseGet(Account::new);
        if (u.key == null) {
            u.id = nextUserId++;
            u.key = key;
            u.nick = key.startsWith("test:") ? nick : nick + u.id;
            users.put(u.id, u);
        }
        u.token = UUID.randomUUID().toString();
        return u;
    }

    private Account user(String token) {
        return users.values().stream().filter(u -> u.token.equals(token)).findFirst().orElseThrow(() -> new Fail("请先登录"));
    }

    private Object json(Account u) {
        return map("id", u.id, "token", u.token, "nick_name", u.nick, "image_url", url() + "images/avatar.png", "pic_score", u.picScore,
                "user_end_time", u.end == 0 ? null : String.format("%tF %<tT", u.end));
    }

    private static String parseVideo(String text) {
        try {
            URLConnection c = new URL(find("https?://[^\\s\"'<>]+", text)).openConnection();
            String page = read(c.getInputStream()), mp4 = find("https?://[^\\s\"'<>]+?\\.mp4(?![\\w.])[^\\s\"'<>]*", page);
            String src = find("(?i)<(?:video|source)\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)", page);
            return mp4 != null ? mp4 : new URL(c.getURL(), src).toString();
        } catch (IOException | RuntimeException ignored) {
        }
        throw new Fail("解析失败，请检查链接");
    }

    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(m.groupCount()) : null;
    }

    public synchronized Account createUser(String nickName) { return signIn("test:" + nextUserId, nickName); }

    public synchronized void grantVip(int userId, int days) {
        Account u = users.get(userId);
        u.end = Math.max(System.currentTimeMillis(), u.end) + days * 86400000L;
    }

    public synchronized void grantPicUses(int userId, int n) { users.get(userId).picScore += n; }

    public synchronized void markOrderPaid(String orderNo) {
        Map<String, Object> order = (Map<String, Object>) orders.get(orderNo);
        order.put("paid", true);
        grantVip((Integer) order.get("user_id"), (Integer) order.get("days"));
    }

    public synchronized List<String> orderNumbers() { return new ArrayList<>(orders.keySet()); }

    public synchronized List<String> feedbacks() { return new ArrayList<>(feedbacks); }

    public synchronized void setNewestVersion(int versionCode) { newestVersion = versionCode; }

    public synchronized int clickCount(int bannerId) { return clicks.getOrDefault("" + bannerId, 0); }

    private static void require(boolean ok, String message) {
        if (!ok) {
            throw new Fail(message);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String read(InputStream in) {
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
