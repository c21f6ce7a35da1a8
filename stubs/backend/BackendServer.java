/*
 * Stands in for the app's backend server (https://api.service.example/: Index/*, Users/*,
 * ShopAgent/prepay and the update check Index/update), for WeChat's OAuth endpoints
 * (https://api.weixin.qq.com/sns/oauth2/access_token and sns/userinfo), for the speed-test file
 * hosts (.../Uploads/cesu/test.zip), for the update APK download and for the public-IP service
 * (pv.sohu.com/cityjson), and for the coin mall (https://mall.example/: a page of goods, each with
 * an order number made here and a button that asks the app's PIX_JS_BRIDGE to pay it), served on a
 * second port as the mall's own host. Listens on 127.0.0.1 only and keeps its state (users keyed by device and
 * uid, gold, WeChat and phone bindings, withdrawals, SMS codes, red packets, shop orders) in memory
 * while it runs. Content that is configuration by nature comes from backend-data.json beside this
 * file. The app is pointed here by the system properties appProperties(server) returns; this class
 * never sets them itself.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {

    public static final String DEFAULT_DATA_FILE = "stubs/backend/backend-data.json";

    static final int OK = 200;
    static final int NO_UPDATE = 300;
    static final int DONE_TODAY = 304;
    static final int BAD_SIGN = 10001;
    static final int BAD_PARAM = 10002;
    static final int BAD_CODE = 10003;
    static final int NOT_ENOUGH = 10004;
    static final int NO_WECHAT = 10005;
    static final int NO_PHONE = 10006;
    static final int WECHAT_REFUSED = 10007;
    static final int SESSION_EXPIRED = 11003;
    static final int WITHDRAW_LIMIT = 11004;

    static final int PAGE_SIZE = 20;

    private final HttpServer http;
    private final HttpServer mallHttp;
    private final String mallUrl;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JsonObject data;
    private final BackendCrypto crypto;
    private final byte[] apk;
    private final String apkMd5;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> uidByDevice = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Set<String> usedVerifyTokens = new HashSet<>();
    private final Set<String> usedWechatCodes = new HashSet<>();
    private final Map<String, Long> wechatTokens = new HashMap<>();
    private final Set<String> wechatAuthorized = new HashSet<>();
    private final Map<String, String[]> orders = new HashMap<>();
    private final Set<String> mallOrders = new HashSet<>();

    static final class User {
        String uid;
        String device;
        long gold;
        BigDecimal redBalance = BigDecimal.ZERO;
        LocalDate created = LocalDate.now();
        boolean fresh = true;
        String openid;
        String unionid;
        String nickName;
        String avatarUrl;
        String province;
        String city;
        String gender;
        String phone;
        boolean newUserTierUsed;
        LocalDate lastWithdrawDay;
        final List<JsonObject> withdrawals = new ArrayList<>();
        LocalDate redDay;
        int redCount;
        final Set<String> redAids = new HashSet<>();
        final Set<String> rewardedTasks = new HashSet<>();
    }

    private BackendServer(HttpServer http, HttpServer mallHttp, String dataFile) throws IOException {
        this.http = http;
        this.mallHttp = mallHttp;
        // Plain HTTP on the loopback address, where the WeChat API, for one, is served over HTTPS
        // from its own hosts.
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.mallUrl = "http://127.0.0.1:" + mallHttp.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        this.data = JsonParser.parseString(text.replace("{base}", baseUrl).replace("{mall}", mallUrl)).getAsJsonObject();
        JsonObject rsa = data.getAsJsonObject("rsa");
        try {
            this.crypto = new BackendCrypto(rsa.get("public").getAsString(), rsa.get("private").getAsString());
        } catch (GeneralSecurityException e) {
            throw new IOException("bad RSA keys in " + dataFile, e);
        }
        this.apk = buildApk(data.getAsJsonObject("update").get("apk_bytes").getAsInt());
        this.apkMd5 = md5Hex(apk);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        mallHttp.setExecutor(executor);
        mallHttp.createContext("/", this::handleMall);
    }

    /** Starts on 127.0.0.1:port (0 = a free port), reading the data file at dataFile. */
    public static BackendServer start(int port, String dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpServer mallHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendServer server = new BackendServer(http, mallHttp, dataFile);
        http.start();
        mallHttp.start();
        return server;
    }

    /** Starts with the data file at its place in the project dir (the working dir). */
    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA_FILE);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        mallHttp.stop(0);
        executor.shutdownNow();
    }

    /** System property name → value that point the app at this server. */
    public static Map<String, String> appProperties(BackendServer server) {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("app.api.base", server.baseUrl);
        properties.put("app.speedtest.url", server.baseUrl + "Uploads/cesu/test.zip");
        properties.put("app.wechat.api", server.baseUrl);
        properties.put("app.ip.url", server.baseUrl + "cityjson?ie=utf-8");
        properties.put("app.mall.base", server.mallUrl);
        JsonObject rsa = server.data.getAsJsonObject("rsa");
        properties.put("app.rsa.public", rsa.get("public").getAsString());
        properties.put("app.rsa.private", rsa.get("private").getAsString());
        return properties;
    }

    /** The last SMS code this server issued to phone (what the user would read on the phone), or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] code = smsCodes.get(phone);
        return code == null ? null : code[0];
    }

    /** java backend.BackendServer [port [data-file]] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port, args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        System.out.println("Backend stand-in at " + server.baseUrl() + "; start the app with:");
        for (Map.Entry<String, String> entry : appProperties(server).entrySet()) {
            System.out.println("  -D" + entry.getKey() + "=" + entry.getValue());
        }
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/Index/") || path.startsWith("/Users/") || path.startsWith("/ShopAgent/")) {
                Map<String, String> form = readParams(exchange);
                if ("/Index/update".equals(path)) {
                    sendJson(exchange, checkUpdate(form), false);
                } else if ("POST".equals(method)) {
                    sendJson(exchange, api(path.substring(1), form), acceptsGzip(exchange));
                } else {
                    sendText(exchange, 405, "text/plain", "POST only");
                }
            } else if ("/sns/oauth2/access_token".equals(path)) {
                sendJson(exchange, wechatAccessToken(readParams(exchange)), false);
            } else if ("/sns/userinfo".equals(path)) {
                sendJson(exchange, wechatUserInfo(readParams(exchange)), false);
            } else if ("/Uploads/cesu/test.zip".equals(path)) {
                sendSpeedTestFile(exchange);
            } else if (path.equals("/download/" + data.getAsJsonObject("update").get("apk_name").getAsString())) {
                sendBytes(exchange, "application/vnd.android.package-archive", apk);
            } else if ("/cityjson".equals(path)) {
                // Sohu's cityjson reports the caller's public address and its real city; here the
                // address is the one seen on loopback, and cid "00" and cname "LOCAL" are fixed.
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                sendText(exchange, 200, "text/javascript; charset=utf-8",
                        "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"LOCAL\"};");
            } else if (path.startsWith("/page/") && data.getAsJsonObject("pages").has(path.substring(6))) {
                sendText(exchange, 200, "text/html; charset=utf-8", data.getAsJsonObject("pages").get(path.substring(6)).getAsString());
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                // Any /img/ path ending in .png gets a generated image, not a stored one; its
                // colour depends only on the path's hash.
                sendBytes(exchange, "image/png", png(path));
            } else {
                sendText(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The mall's page: its goods, each with a new order number that ShopAgent/prepay accepts. */
    private void handleMall(HttpExchange exchange) throws IOException {
        try {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>金币商城</title><script>"
                    + "function pay(no){PIX_JS_BRIDGE.pixMallRequestOrderPay(JSON.stringify({orderNumber:no}));}"
                    + "function PIXJSBRIDGE_MESSAGE_TRUNK(name,info){document.getElementById('result').innerText=JSON.parse(info).result;}"
                    + "</script></head><body>");
            for (JsonElement item : data.getAsJsonArray("mall")) {
                JsonObject goods = item.getAsJsonObject();
                String orderNo;
                synchronized (this) {
                    do {
                        orderNo = "M" + System.currentTimeMillis() + random.nextInt(1000);
                    } while (orders.containsKey(orderNo) || !mallOrders.add(orderNo));
                }
                page.append("<p>").append(goods.get("name").getAsString()).append(" ￥").append(goods.get("price").getAsString())
                        .append(" <button onclick=\"pay('").append(orderNo).append("')\">微信支付</button></p>");
            }
            page.append("<p id=\"result\"></p></body></html>");
            sendText(exchange, 200, "text/html; charset=utf-8", page.toString());
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
    }

    private static boolean acceptsGzip(HttpExchange exchange) {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        return accept != null && accept.toLowerCase(Locale.ROOT).contains("gzip");
    }

    private static void sendJson(HttpExchange exchange, JsonObject json, boolean gzip) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void sendBytes(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A few MB of generated bytes, streamed in blocks at the rate of the phone's WiFi link. */
    private void sendSpeedTestFile(HttpExchange exchange) throws IOException {
        long length = data.get("speedtest_bytes").getAsLong();
        long bytesPerSecond = data.get("speedtest_bytes_per_second").getAsLong();
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, length);
        byte[] block = new byte[64 * 1024];
        // The file is one 64 KiB pseudorandom block sent over and over, and the pacing below holds
        // delivery to speedtest_bytes_per_second. The measured speed therefore reflects that
        // setting, not the link, as it would with a real file host.
        new Random(length).nextBytes(block);
        OutputStream out = exchange.getResponseBody();
        long start = System.nanoTime();
        for (long sent = 0; sent < length; ) {
            int size = (int) Math.min(block.length, length - sent);
            out.write(block, 0, size);
            sent += size;
            long aheadMillis = sent * 1000 / bytesPerSecond - (System.nanoTime() - start) / 1_000_000;
            if (aheadMillis > 0) {
                try {
                    Thread.sleep(aheadMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    // ---------------------------------------------------------------- app API

    private static JsonObject envelope(int code, String msg, JsonElement result) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("status", code);
        json.addProperty("msg", msg);
        if (result != null) {
            json.add("result", result);
        }
        return json;
    }

    private static JsonObject ok(JsonElement result) {
        return envelope(OK, "success", result);
    }

    private static JsonObject fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    private synchronized JsonObject api(String endpoint, Map<String, String> form) {
        TreeMap<String, String> p;
        try {
            p = crypto.openRequest(form.get("data"), form.get("token"));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return fail(BAD_SIGN, "签名验证失败");
        }
        if (!data.get("app_id").getAsString().equals(p.get("app_id"))) {
            return fail(BAD_SIGN, "应用标识错误");
        }
        String uid = value(p, "uid");
        User user = users.get(uid);
        if (!uid.isEmpty() && user == null) {
            return fail(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        switch (endpoint) {
            case "Index/agreement":
                return ok(data.get("agreement"));
            case "Index/appConfig":
                return appConfig(user, p);
            case "Index/getPageAd":
                return ok(listOf(data.getAsJsonObject("page_ads").get(value(p, "type"))));
            case "Index/getBanner":
                return ok(listOf(data.getAsJsonObject("banners").get(value(p, "type"))));
            case "Index/mePageConfig":
                return mePageConfig(p);
            default:
                break;
        }
        if (user == null) {
            return fail(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        switch (endpoint) {
            case "Users/info":
                return ok(userInfo(user, value(p, "type")));
            case "Users/wgold":
                return taskGold(user, value(p, "did"), value(p, "taskid"));
            case "Users/bindWx":
                return bindWechat(user, p);
            case "Users/sendCode":
                return sendCode(value(p, "phone"));
            case "Users/bindPhone":
                return bindPhone(user, value(p, "phone"), value(p, "yzm"));
            case "Users/umengVerify":
                return oneKeyVerify(user, value(p, "token"));
            case "Users/withdraw":
                return withdraw(user, value(p, "money"), value(p, "withdraw_id"), value(p, "type"));
            case "Users/withdrawList":
                return withdrawList(user, value(p, "page"));
            case "Users/redAmount":
                return redPacket(user, value(p, "aid"));
            case "Users/clearUser":
                users.remove(user.uid);
                if (user.device != null) {
                    uidByDevice.remove(user.device);
                }
                return envelope(OK, "账号已注销", null);
            case "ShopAgent/prepay":
                return prepay(user, value(p, "orderNo"));
            default:
                return fail(BAD_PARAM, "未知接口 " + endpoint);
        }
    }

    private static String value(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static JsonObject listOf(JsonElement items) {
        JsonObject result = new JsonObject();
        result.add("list", items == null ? new JsonArray() : items.deepCopy());
        return result;
    }

    private JsonObject appConfig(User user, Map<String, String> p) {
        if (user == null) {
            String device = firstNonEmpty(p, "uuid", "android_id", "imei", "oaid", "mac");
            String known = device == null ? null : uidByDevice.get(device);
            user = known == null ? null : users.get(known);
            if (user == null) {
                user = new User();
                do {
                    user.uid = String.valueOf(10000000 + random.nextInt(90000000));
                } while (users.containsKey(user.uid));
                user.device = device;
                user.gold = data.get("new_user_gold").getAsLong();
                users.put(user.uid, user);
                if (device != null) {
                    uidByDevice.put(device, user.uid);
                }
            }
        }
        JsonObject result = data.getAsJsonObject("app_config").deepCopy();
        JsonObject userData = new JsonObject();
        userData.addProperty("id", user.uid);
        userData.addProperty("uid", user.uid);
        userData.addProperty("gold", String.valueOf(user.gold));
        userData.addProperty("money", money(user).toPlainString());
        userData.addProperty("uname", user.nickName == null ? "" : user.nickName);
        userData.addProperty("pic", user.avatarUrl == null ? data.get("user_pic").getAsString() : user.avatarUrl);
        userData.addProperty("is_old", isOld(user));
        userData.addProperty("is_new", user.fresh ? 1 : 0);
        userData.addProperty("flow_first_gold", data.get("flow_first_gold").getAsDouble());
        userData.addProperty("recharge_first_gold", data.get("recharge_first_gold").getAsDouble());
        result.add("user_data", userData);
        user.fresh = false;
        return ok(result);
    }

    private static String firstNonEmpty(Map<String, String> p, String... keys) {
        for (String key : keys) {
            String value = value(p, key);
            if (!value.isEmpty()) {
                return key + ":" + value;
            }
        }
        return null;
    }

    private static boolean isOld(User user) {
        return user.created.isBefore(LocalDate.now()) || !user.withdrawals.isEmpty();
    }

    private JsonObject mePageConfig(Map<String, String> p) {
        int appVersion = parseInt(value(p, "version"));
        boolean hasUpdate = appVersion < data.getAsJsonObject("update").get("version").getAsInt();
        JsonArray rows = data.getAsJsonArray("me_page").deepCopy();
        for (JsonElement row : rows) {
            JsonObject item = row.getAsJsonObject();
            if (!hasUpdate && item.get("url").getAsString().endsWith("task=appUpgrade")) {
                item.addProperty("notice", "");
            }
        }
        JsonObject dataBean = new JsonObject();
        dataBean.add("list", rows);
        JsonObject group = new JsonObject();
        group.addProperty("type", 5);
        group.add("data", dataBean);
        JsonArray list = new JsonArray();
        list.add(group);
        JsonObject result = new JsonObject();
        result.add("list", list);
        return ok(result);
    }

    private BigDecimal rate() {
        return data.get("gold_per_yuan").getAsBigDecimal();
    }

    private BigDecimal money(User user) {
        return BigDecimal.valueOf(user.gold).divide(rate(), 2, RoundingMode.DOWN);
    }

    private JsonObject userInfo(User user, String type) {
        JsonObject info = data.getAsJsonObject("user_info").deepCopy();
        info.addProperty("status", data.get("user_status").getAsInt());
        info.addProperty("userId", user.uid);
        info.addProperty("gold", String.valueOf(user.gold));
        info.addProperty("money", money(user).toPlainString());
        info.addProperty("remain_withdraw_ltv", user.redBalance.doubleValue());
        info.addProperty("uname", user.nickName == null ? "" : user.nickName);
        info.addProperty("nickName", user.nickName == null ? "" : user.nickName);
        info.addProperty("userIconUrl", user.avatarUrl == null ? data.get("user_pic").getAsString() : user.avatarUrl);
        info.addProperty("myPhone", user.phone == null ? "" : user.phone);
        info.addProperty("isTx", user.withdrawals.isEmpty() ? "0" : "1");
        info.addProperty("bind_wx", user.openid != null);
        info.addProperty("isOldUser", isOld(user));
        JsonArray rules = new JsonArray();
        for (JsonElement element : data.getAsJsonObject("withdraw").getAsJsonArray("tiers")) {
            JsonObject tier = element.getAsJsonObject();
            if ("1".equals(tier.get("is_nuser").getAsString()) && user.newUserTierUsed) {
                continue;
            }
            boolean ltv = "ltv".equals(tier.get("type").getAsString());
            if (ltv && !"ltv".equals(type)) {
                continue;
            }
            JsonObject rule = tier.deepCopy();
            BigDecimal amount = tier.get("money").getAsBigDecimal();
            BigDecimal balance = ltv ? user.redBalance : money(user);
            rule.addProperty("enabled", balance.compareTo(amount) >= 0);
            rule.addProperty("money_not_enough_tips", balance.compareTo(amount) >= 0 ? ""
                    : "距满" + amount.subtract(balance).setScale(2, RoundingMode.UP).toPlainString() + "元可提现");
            if (user.phone != null) {
                rule.addProperty("is_verify_phone", 0);
            }
            rules.add(rule);
        }
        info.add("withdraw_note_rules", rules);
        return info;
    }

    private JsonObject taskGold(User user, String did, String taskid) {
        if (taskid.isEmpty()) {
            return fail(BAD_PARAM, "任务不存在");
        }
        if (!user.rewardedTasks.add(taskid + "/" + did)) {
            return fail(DONE_TODAY, "奖励已领取");
        }
        JsonObject table = data.getAsJsonObject("task_gold");
        int gold = (table.has(taskid) ? table.get(taskid) : table.get("default")).getAsInt();
        user.gold += gold;
        JsonObject result = new JsonObject();
        result.addProperty("gold", gold);
        result.addProperty("msg", "恭喜获得" + gold + "金币");
        return ok(result);
    }

    private JsonObject bindWechat(User user, Map<String, String> p) {
        String openid = value(p, "openid");
        if (!wechatAuthorized.contains(openid)) {
            return fail(WECHAT_REFUSED, "微信授权无效");
        }
        for (User other : users.values()) {
            if (other != user && openid.equals(other.openid)) {
                return fail(WECHAT_REFUSED, "该微信已绑定其他账号");
            }
        }
        user.openid = openid;
        user.unionid = value(p, "unionid");
        user.nickName = value(p, "nickName");
        user.avatarUrl = value(p, "avatarUrl").isEmpty() ? null : value(p, "avatarUrl");
        user.province = value(p, "province");
        user.city = value(p, "city");
        user.gender = value(p, "gender");
        return envelope(OK, "绑定成功", null);
    }

    private JsonObject sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return fail(BAD_PARAM, "手机号格式不正确");
        }
        JsonObject sms = data.getAsJsonObject("sms");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < sms.get("code_length").getAsInt(); i++) {
            code.append(random.nextInt(10));
        }
        long expires = System.currentTimeMillis() + sms.get("valid_seconds").getAsLong() * 1000L;
        smsCodes.put(phone, new String[]{code.toString(), String.valueOf(expires)});
        // No message is sent: the code only goes to standard output and, through lastSmsCode, to
        // the tests.
        System.out.println("[backend] SMS to " + phone + ": verification code " + code);
        return envelope(OK, "验证码已发送", null);
    }

    private JsonObject bindPhone(User user, String phone, String code) {
        String[] issued = smsCodes.get(phone);
        if (issued == null || code.isEmpty() || !issued[0].equals(code)
                || System.currentTimeMillis() > Long.parseLong(issued[1])) {
            return fail(BAD_CODE, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
        user.phone = phone;
        return envelope(OK, "手机号验证成功", null);
    }

    private JsonObject oneKeyVerify(User user, String token) {
        if (token.isEmpty() || !usedVerifyTokens.add(token)) {
            return fail(BAD_CODE, "本机号码认证失败");
        }
        user.phone = data.get("one_key_phone").getAsString();
        return envelope(OK, "认证成功", null);
    }

    private JsonObject withdraw(User user, String moneyText, String withdrawId, String type) {
        JsonObject config = data.getAsJsonObject("withdraw");
        JsonObject tier = null;
        for (JsonElement element : config.getAsJsonArray("tiers")) {
            if (withdrawId.equals(element.getAsJsonObject().get("withdraw_id").getAsString())) {
                tier = element.getAsJsonObject();
            }
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(moneyText);
        } catch (NumberFormatException e) {
            return fail(BAD_PARAM, "提现金额错误");
        }
        if (tier == null || amount.compareTo(tier.get("money").getAsBigDecimal()) != 0
                || !type.equals(tier.get("type").getAsString())) {
            return fail(BAD_PARAM, "提现档位不存在");
        }
        boolean newUserTier = "1".equals(tier.get("is_nuser").getAsString());
        if (newUserTier && user.newUserTierUsed) {
            return fail(BAD_PARAM, "新人专享仅可提现一次");
        }
        if (LocalDate.now().equals(user.lastWithdrawDay)) {
            return fail(WITHDRAW_LIMIT, "今日已提现，请明天再来");
        }
        if (user.openid == null) {
            return fail(NO_WECHAT, "请先绑定微信");
        }
        if (tier.get("is_verify_phone").getAsInt() != 0 && user.phone == null) {
            return fail(NO_PHONE, "请先验证手机号");
        }
        boolean ltv = "ltv".equals(type);
        long gold = 0;
        if (ltv) {
            if (user.redBalance.compareTo(amount) < 0) {
                return fail(NOT_ENOUGH, "红包余额不足");
            }
            user.redBalance = user.redBalance.subtract(amount);
        } else {
            gold = amount.multiply(rate()).setScale(0, RoundingMode.UP).longValueExact();
            if (user.gold < gold) {
                return fail(NOT_ENOUGH, "金币不足");
            }
            user.gold -= gold;
        }
        if (newUserTier) {
            user.newUserTierUsed = true;
        }
        user.lastWithdrawDay = LocalDate.now();
        JsonObject record = new JsonObject();
        record.addProperty("name", config.get("record_name").getAsString());
        record.addProperty("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        record.addProperty("money", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        record.addProperty("status", config.get("record_status").getAsString());
        record.addProperty("gold", String.valueOf(gold));
        user.withdrawals.add(0, record);
        JsonObject result = new JsonObject();
        result.addProperty("contact_tips", config.get("contact_tips").getAsInt());
        result.addProperty("wechat_account", config.get("wechat_account").getAsString());
        return envelope(OK, "提现申请已提交", result);
    }

    private JsonObject withdrawList(User user, String pageText) {
        int page = Math.max(1, parseInt(pageText));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(user.withdrawals.size(), page * PAGE_SIZE); i++) {
            list.add(user.withdrawals.get(i).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return ok(result);
    }

    private JsonObject redPacket(User user, String aid) {
        if (aid.isEmpty()) {
            return fail(BAD_PARAM, "红包不存在");
        }
        JsonObject config = data.getAsJsonObject("red_packet");
        int limit = config.get("daily_limit").getAsInt();
        if (!LocalDate.now().equals(user.redDay)) {
            user.redDay = LocalDate.now();
            user.redCount = 0;
            user.redAids.clear();
        }
        if (user.redCount >= limit || user.redAids.contains(aid)) {
            return fail(DONE_TODAY, "今天的红包已领取");
        }
        int min = config.get("min_amount").getAsBigDecimal().movePointRight(2).intValue();
        int max = config.get("max_amount").getAsBigDecimal().movePointRight(2).intValue();
        BigDecimal amount = BigDecimal.valueOf(min + random.nextInt(max - min + 1), 2);
        int gold = config.get("gold").getAsInt();
        user.redAids.add(aid);
        user.redCount++;
        user.redBalance = user.redBalance.add(amount);
        user.gold += gold;
        boolean finished = user.redCount >= limit;
        JsonObject result = new JsonObject();
        result.addProperty("red_amount", amount.toPlainString());
        result.addProperty("gold", String.valueOf(gold));
        result.addProperty("is_finish", finished);
        return envelope(OK, finished ? "1" : "0", result);
    }

    private JsonObject prepay(User user, String orderNo) {
        if (orderNo.isEmpty()) {
            return fail(BAD_PARAM, "订单不存在");
        }
        String[] order = orders.get(orderNo);
        if (order == null ? !mallOrders.remove(orderNo) : !order[0].equals(user.uid)) {
            return fail(BAD_PARAM, "订单不存在");
        }
        if (order == null) {
            // The prepay id, nonce and timestamp are made here, not obtained from WeChat Pay's
            // order API, so the WeChat app itself would reject a payment that uses them.
            order = new String[]{user.uid, "wx" + System.currentTimeMillis() + random.nextInt(1000),
                    randomText(32), String.valueOf(System.currentTimeMillis() / 1000)};
            orders.put(orderNo, order);
        }
        JsonObject shop = data.getAsJsonObject("shop");
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", shop.get("appid").getAsString());
        fields.put("partnerid", shop.get("partnerid").getAsString());
        fields.put("prepayid", order[1]);
        fields.put("package", shop.get("package").getAsString());
        fields.put("noncestr", order[2]);
        fields.put("timestamp", order[3]);
        // WeChat Pay's app signature: MD5 of the sorted fields plus &key=, upper case.
        String sign = md5Hex((BackendCrypto.signContent(fields) + "&key=" + shop.get("key").getAsString())
                .getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
        JsonObject result = new Gson().toJsonTree(fields).getAsJsonObject();
        result.addProperty("sign", sign);
        return ok(result);
    }

    // ---------------------------------------------------------------- update check

    private JsonObject checkUpdate(Map<String, String> p) {
        JsonObject update = data.getAsJsonObject("update");
        if (parseInt(value(p, "version")) >= update.get("version").getAsInt()) {
            return fail(NO_UPDATE, "已是最新版本");
        }
        JsonObject result = new JsonObject();
        result.addProperty("versionname", update.get("versionname").getAsString());
        result.addProperty("version", update.get("version").getAsInt());
        result.addProperty("message", update.get("message").getAsString());
        result.addProperty("is_force", update.get("is_force").getAsString());
        result.addProperty("fileSize", String.format(Locale.US, "%.2fM", apk.length / 1048576.0));
        result.addProperty("link", baseUrl + "download/" + update.get("apk_name").getAsString());
        result.addProperty("md5", apkMd5);
        return ok(result);
    }

    // ---------------------------------------------------------------- WeChat OAuth

    private synchronized JsonObject wechatAccessToken(Map<String, String> p) {
        JsonObject wechat = data.getAsJsonObject("wechat");
        // A wrong secret also gets 40013 here, where WeChat reports a separate app-secret error.
        if (!wechat.get("appid").getAsString().equals(p.get("appid")) || !wechat.get("secret").getAsString().equals(p.get("secret"))) {
            return wechatError(40013, "invalid appid");
        }
        if (!"authorization_code".equals(p.get("grant_type"))) {
            return wechatError(40002, "invalid grant_type");
        }
        String code = value(p, "code");
        // Any non-empty code not seen before is accepted, with no expiry. WeChat accepts only
        // codes it issued, once each, and only for a few minutes.
        if (code.isEmpty() || !usedWechatCodes.add(code)) {
            return wechatError(40029, "invalid code");
        }
        String token = randomText(64);
        wechatTokens.put(token, System.currentTimeMillis() + 7200 * 1000L);
        JsonObject account = wechat.getAsJsonObject("account");
        // Every accepted code authorizes the same single account from backend-data.json, whatever
        // user the code came from.
        wechatAuthorized.add(account.get("openid").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        result.addProperty("expires_in", 7200);
        // The refresh token is random and never stored, and no refresh route exists, so, unlike
        // WeChat's, it cannot renew the access token.
        result.addProperty("refresh_token", randomText(64));
        result.addProperty("openid", account.get("openid").getAsString());
        result.addProperty("scope", "snsapi_userinfo");
        result.addProperty("unionid", account.get("unionid").getAsString());
        return result;
    }

    private synchronized JsonObject wechatUserInfo(Map<String, String> p) {
        JsonObject account = data.getAsJsonObject("wechat").getAsJsonObject("account");
        Long expires = wechatTokens.get(value(p, "access_token"));
        if (expires == null || System.currentTimeMillis() > expires) {
            return wechatError(40001, "invalid credential, access_token is invalid or not latest");
        }
        // Only the one configured openid is served, and the token is not checked against the
        // openid it was issued for.
        if (!account.get("openid").getAsString().equals(p.get("openid"))) {
            return wechatError(40003, "invalid openid");
        }
        return account.deepCopy();
    }

    private static JsonObject wechatError(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("errcode", code);
        json.addProperty("errmsg", msg);
        return json;
    }

    // ---------------------------------------------------------------- generated files

    private String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A zip of the given size with fixed content, so its MD5 is the same on every start. */
    private static byte[] buildApk(int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry readme = new ZipEntry("README.txt");
            readme.setTime(0);
            zip.putNextEntry(readme);
            zip.write("Update package served by the backend stand-in.\n".getBytes(StandardCharsets.UTF_8));
            ZipEntry filler = new ZipEntry("assets/filler.bin");
            filler.setTime(0);
            zip.putNextEntry(filler);
            byte[] block = new byte[Math.max(0, size)];
            new Random(size).nextBytes(block);
            zip.write(block);
        }
        return bytes.toByteArray();
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 320x120 one-colour PNG whose colour follows from the path. */
    private static byte[] png(String path) throws IOException {
        int width = 320;
        int height = 120;
        int color = path.hashCode();
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (0x40 | (color >> 16));
            row[2 + x * 3] = (byte) (0x40 | (color >> 8));
            row[3 + x * 3] = (byte) (0x40 | color);
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                out.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        pngChunk(png, "IHDR", header);
        pngChunk(png, "IDAT", pixels.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }
}
