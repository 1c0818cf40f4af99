// Stand-in for the app's backend (outside this project): a small working HTTP server fed by stubs/data/backend.json.
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's requests from its data file and from in-memory state kept in this object.
 * Endpoints are registered in {@link #routes()}: exact paths in {@code exact}, path prefixes in {@code prefix}.
 * Every JSON answer is the app's envelope {"code":int, "msg":String, "data":...}, code 0 = success.
 */
public class BackendServer {

    public static final String DEFAULT_DATA_FILE = "stubs/data/backend.json";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Parsed data file; later endpoints keep their in-memory state (users, codes, orders...) here too. */
    public final JSONObject data;
    /** Directory of the data file; files served by /download/ live here. */
    public final File dataDir;

    private final Map<String, HttpHandler> exact = new LinkedHashMap<String, HttpHandler>();
    private final Map<String, HttpHandler> prefix = new LinkedHashMap<String, HttpHandler>();
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port, File dataFile) throws IOException {
        this.data = JSON.parseObject(new String(readFile(dataFile), UTF8));
        this.dataDir = dataFile.getAbsoluteFile().getParentFile();
        JSONArray seedOrders = data.getJSONArray("orders");
        if (seedOrders != null) {
            orders.addAll(seedOrders.toJavaList(JSONObject.class));
        }
        routes();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::dispatch);
        this.executor = Executors.newCachedThreadPool();
        this.server.setExecutor(executor);
        this.server.start();
    }

    /** All endpoints, in one place. */
    private void routes() {
        exact.put("/check_update", this::checkUpdate);
        prefix.put("/download/", this::download);
        exact.put("/sms_code", this::smsCode);
        exact.put("/login/phone", this::loginPhone);
        exact.put("/login/password", this::loginPassword);
        exact.put("/reset/pwd", this::resetPassword);
        // orders
        exact.put("/order/myOrders", this::myOrders);
        // support
        exact.put("/feedback", this::feedback);
        // in game
        exact.put("/robbing/save", this::saveGame);
        // records
        exact.put("/robbing/gainsCollect", this::gainsCollect);
        exact.put("/robbing/gains", this::gains);
        exact.put("/robbing/hookCollect", this::hookCollect);
        exact.put("/robbing/coc/infos", this::cocInfos);
        // buy and invite
        exact.put("/vip/info", this::vipInfo);
        exact.put("/robbing/state", this::hangUpState);
        exact.put("/order/createOrder", this::createOrder);
        prefix.put("/order/paySuccessCallBack/", this::paySuccess);
        exact.put("/myinvite", this::myInvite);
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, new File(DEFAULT_DATA_FILE));
    }

    public static BackendServer start(int port, File dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println(backend.baseUrl());
    }

    // ---- endpoints ----

    /** GET /check_update?channel=ch : the AppUpdate of that channel, or of "default". */
    private void checkUpdate(HttpExchange exchange) throws IOException {
        JSONObject updates = data.getJSONObject("updates");
        String channel = query(exchange).get("channel");
        JSONObject update = null;
        if (updates != null) {
            update = channel != null ? updates.getJSONObject(channel) : null;
            if (update == null) {
                update = updates.getJSONObject("default");
            }
        }
        if (update == null) {
            fail(exchange, 1, "no update info");
            return;
        }
        JSONObject answer = new JSONObject();
        answer.putAll(update);
        String apkUrl = answer.getString("apkUrl");
        if (apkUrl != null && apkUrl.startsWith("/")) {
            answer.put("apkUrl", hostUrl(exchange) + apkUrl);
        }
        ok(exchange, answer);
    }

    /** GET /download/name : the file stubs/data/name as an APK. */
    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        File file = new File(dataDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
            return;
        }
        send(exchange, 200, "application/vnd.android.package-archive", readFile(file));
    }

    // ---- account ----

    /** SMS codes sent, by phone + ":" + template (1 sign-in, 3 password reset). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, Long> smsTimes = new ConcurrentHashMap<String, Long>();

    /** GET /sms_code?phone&template : a new 6-digit code, printed to the log; 51 within a minute of the last one. */
    private void smsCode(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String phone = params.get("phone");
        String key = phone + ":" + params.get("template");
        if (phone == null || !phone.matches("1\\d{10}")) {
            fail(exchange, 1, "手机号格式不正确");
            return;
        }
        Long last = smsTimes.get(key);
        if (last != null && System.currentTimeMillis() - last < 60000) {
            fail(exchange, 51, "验证码已发送，请稍后再试");
            return;
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(key, code);
        smsTimes.put(key, System.currentTimeMillis());
        System.out.println("[backend] sms code for " + key + ": " + code);
        ok(exchange, null);
    }

    /** True, and the code used up, when code is the one last sent to phone for template. */
    private boolean useSmsCode(String phone, int template, String code) {
        String key = phone + ":" + template;
        return code != null && smsCodes.remove(key, code);
    }

    private static JSONObject loginAnswer(JSONObject user) {
        JSONObject answer = new JSONObject();
        answer.put("uid", user.getString("uid"));
        answer.put("token", user.getString("token"));
        answer.put("phone", user.getBooleanValue("registered"));
        return answer;
    }

    /** POST /login/phone {phone, sms_code, device_id, device_type}: signs in, making the user on first sign-in. */
    private void loginPhone(HttpExchange exchange) throws IOException {
        JSONObject req = JSON.parseObject(body(exchange));
        if (!useSmsCode(req.getString("phone"), 1, req.getString("sms_code"))) {
            fail(exchange, 2, "验证码错误");
            return;
        }
        ok(exchange, loginAnswer(user(req.getString("phone"))));
    }

    /** POST /login/password {userName, password}. */
    private void loginPassword(HttpExchange exchange) throws IOException {
        JSONObject req = JSON.parseObject(body(exchange));
        JSONObject user = users.get(req.getString("userName"));
        if (user == null || user.getString("password") == null || !user.getString("password").equals(req.getString("password"))) {
            fail(exchange, 3, "手机号或密码错误");
            return;
        }
        ok(exchange, loginAnswer(user));
    }

    /** POST /reset/pwd {userName, smsCode, newPwd}: sets the password after a template 3 code. */
    private void resetPassword(HttpExchange exchange) throws IOException {
        JSONObject req = JSON.parseObject(body(exchange));
        if (!useSmsCode(req.getString("userName"), 3, req.getString("smsCode"))) {
            fail(exchange, 2, "验证码错误");
            return;
        }
        user(req.getString("userName")).put("password", req.getString("newPwd"));
        ok(exchange, null);
    }

    // ---- orders ----

    /** Orders of all users, oldest first: {phone, amount, productType, payTime, time}; seeded from "orders" in the data file. */
    public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();

    /** GET /order/myOrders?pageNum&pageSize, token header: one page (from 1) of the user's orders, newest first. */
    private void myOrders(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> params = query(exchange);
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject order : orders) {
            // an order made but not paid is no order of the user's yet
            if (user.getString("phone").equals(order.getString("phone")) && !Boolean.FALSE.equals(order.getBoolean("paid"))) {
                mine.add(0, order);
            }
        }
        JSONObject record = new JSONObject();
        record.put("size", mine.size());
        record.put("records", page(mine, Integer.parseInt(params.get("pageNum")), Integer.parseInt(params.get("pageSize"))));
        JSONObject answer = new JSONObject();
        answer.put("record", record);
        ok(exchange, answer);
    }

    // ---- support ----

    /** Feedback received, in order: the posted JSON plus the sender's uid. */
    public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<JSONObject>();

    /** POST /feedback {comment, phone, userName} from a signed-in user: kept in feedbacks. */
    private void feedback(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user == null) {
            return;
        }
        JSONObject feedback = JSON.parseObject(body(exchange));
        feedback.put("uid", user.getString("uid"));
        feedbacks.add(feedback);
        ok(exchange, null);
    }

    // ---- in game ----

    /** The game last saved by each user, by uid. */
    public final Map<String, String> savedGames = new ConcurrentHashMap<String, String>();

    /** POST /robbing/save with the headers token and game: the signed-in user's game is saved. */
    private void saveGame(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user != null) {
            savedGames.put(user.getString("uid"), exchange.getRequestHeaders().getFirst("game"));
            ok(exchange, null);
        }
    }

    // ---- records: play records and game data of the signed-in user, from the data file ----

    /**
     * The user's play records in "hookRecords" (by phone), newest first: {hook_since (epoch ms),
     * duration (s), gold, elixir, dark_elixir, stop_reason (code)}.
     */
    private List<JSONObject> hookRecords(JSONObject user) {
        JSONObject all = data.getJSONObject("hookRecords");
        JSONArray records = all == null ? null : all.getJSONArray(user.getString("phone"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; records != null && i < records.size(); i++) {
            list.add(records.getJSONObject(i));
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("hook_since"), a.getLongValue("hook_since")));
        return list;
    }

    /** A record as the app's Gain: amounts as strings, time as H:MM:SS. */
    private static JSONObject gain(JSONObject record) {
        JSONObject gain = new JSONObject();
        for (String key : new String[]{"gold", "elixir", "dark_elixir"}) {
            gain.put(key, String.valueOf(record.getLongValue(key)));
        }
        gain.put("time", hms(record.getLongValue("duration")));
        gain.put("hook_since", record.getLongValue("hook_since"));
        JSONObject reason = new JSONObject();
        reason.put("code", record.getString("stop_reason"));
        gain.put("stop_reason", reason);
        return gain;
    }

    private static String hms(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** GET /robbing/gainsCollect : the sums of all the user's records, as a Gain. */
    private void gainsCollect(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user == null) {
            return;
        }
        JSONObject total = new JSONObject();
        for (JSONObject record : hookRecords(user)) {
            for (String key : new String[]{"gold", "elixir", "dark_elixir", "duration"}) {
                total.put(key, total.getLongValue(key) + record.getLongValue(key));
            }
        }
        ok(exchange, gain(total));
    }

    /** GET /robbing/gains?pageNum=n&pageSize=s : page n (from 1) of the user's records as Gains. */
    private void gains(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> query = query(exchange);
        int pageNum = Integer.parseInt(query.get("pageNum"));
        int pageSize = Integer.parseInt(query.get("pageSize"));
        JSONArray resource = new JSONArray();
        for (JSONObject record : page(hookRecords(user), pageNum, pageSize)) {
            resource.add(gain(record));
        }
        JSONObject page = new JSONObject();
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("resource", resource);
        ok(exchange, page);
    }

    /**
     * GET /robbing/hookCollect?type=DAY|WEEK&start=n : play time (H:MM:SS) per day (yyyy-MM-dd) of
     * today and the n-1 days before, or per week (week year and 2-digit week of the year) from the
     * week n weeks ago to this one; records count on the day they started.
     */
    private void hookCollect(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> query = query(exchange);
        boolean week = "WEEK".equals(query.get("type"));
        int start = Integer.parseInt(query.get("start"));
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        if (week) {
            from.add(Calendar.DAY_OF_YEAR, -7 * start);
            from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        } else {
            from.add(Calendar.DAY_OF_YEAR, 1 - start);
        }
        Map<String, Long> seconds = new LinkedHashMap<String, Long>();
        Calendar day = Calendar.getInstance();
        for (JSONObject record : hookRecords(user)) {
            day.setTimeInMillis(record.getLongValue("hook_since"));
            if (day.before(from)) {
                continue;
            }
            int weekOfYear = day.get(Calendar.WEEK_OF_YEAR);
            String key = week ? day.getWeekYear() + (weekOfYear < 10 ? "0" : "") + weekOfYear
                    : new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            Long sum = seconds.get(key);
            seconds.put(key, (sum == null ? 0 : sum) + record.getLongValue("duration"));
        }
        JSONArray hooks = new JSONArray();
        for (Map.Entry<String, Long> e : seconds.entrySet()) {
            JSONObject hook = new JSONObject();
            hook.put("duration", e.getKey());
            hook.put("time", hms(e.getValue()));
            hooks.add(hook);
        }
        JSONObject answer = new JSONObject();
        answer.put("hooks", hooks);
        ok(exchange, answer);
    }

    /**
     * GET /robbing/coc/infos?game=pkg : the user's game data in that game, from "cocInfos" (by
     * phone, then game package): [{type, name, level (below 0: unknown), percent}].
     */
    private void cocInfos(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user == null) {
            return;
        }
        JSONObject all = data.getJSONObject("cocInfos");
        JSONObject games = all == null ? null : all.getJSONObject(user.getString("phone"));
        JSONArray infos = games == null ? null : games.getJSONArray(query(exchange).get("game"));
        ok(exchange, infos == null ? new JSONArray() : infos);
    }


    // ---- buy and invite ----
    // Each user's VIP state is kept on the user: daysLeft, totalTimer (seconds of the hour packs
    // bought) and vipMonths (months paid).

    /** GET /vip/info, token header optional: the offer "vip" of the data file, at the first-month price until a month is paid. */
    private void vipInfo(HttpExchange exchange) throws IOException {
        boolean hasToken = exchange.getRequestHeaders().getFirst("token") != null;
        JSONObject user = hasToken ? signedIn(exchange) : null;
        if (hasToken && user == null) {
            return;
        }
        JSONObject offer = new JSONObject();
        offer.putAll(data.getJSONObject("vip"));
        offer.put("firstVip", user == null || user.getIntValue("vipMonths") == 0);
        ok(exchange, offer);
    }

    /** GET /robbing/state?game : the signed-in user's hang-up state in that game. */
    private void hangUpState(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user != null) {
            JSONObject state = new JSONObject();
            state.put("currentGame", query(exchange).get("game"));
            state.put("daysLeft", user.getIntValue("daysLeft"));
            state.put("totalTimer", user.getIntValue("totalTimer"));
            ok(exchange, state);
        }
    }

    /**
     * POST /order/createOrder {orderAmount (fen), payChannel, subject, product, productId, time}: the order joins
     * the orders unpaid, with a new orderNo; answers its Ping++ charge.
     */
    private void createOrder(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user == null) {
            return;
        }
        JSONObject order = JSON.parseObject(body(exchange));
        order.put("orderNo", UUID.randomUUID().toString().replace("-", ""));
        order.put("paid", false);
        order.put("phone", user.getString("phone"));
        order.put("amount", Math.round(order.getIntValue("orderAmount") / 100f));
        order.put("productType", order.getString("productId"));
        order.put("payTime", now());
        orders.add(order);
        JSONObject charge = new JSONObject();
        charge.put("orderNo", order.getString("orderNo"));
        charge.put("channel", order.getString("payChannel"));
        charge.put("amount", order.getIntValue("orderAmount"));
        charge.put("currency", "cny");
        charge.put("subject", order.getString("subject"));
        ok(exchange, charge);
    }

    /**
     * GET /order/paySuccessCallBack/{orderNo}: the user's unpaid order is marked paid, and its time is added to the
     * user: hours for a pack (productId "0"), else months of 30 days.
     */
    private synchronized void paySuccess(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user == null) {
            return;
        }
        String orderNo = exchange.getRequestURI().getPath().substring("/order/paySuccessCallBack/".length());
        for (JSONObject order : orders) {
            if (orderNo.equals(order.getString("orderNo")) && user.getString("phone").equals(order.getString("phone"))
                    && !order.getBooleanValue("paid")) {
                order.put("paid", true);
                order.put("payTime", now());
                int time = order.getIntValue("time");
                if ("0".equals(order.getString("productType"))) {
                    user.put("totalTimer", user.getIntValue("totalTimer") + time * 3600);
                } else {
                    user.put("daysLeft", user.getIntValue("daysLeft") + time * 30);
                    user.put("vipMonths", user.getIntValue("vipMonths") + time);
                }
                ok(exchange, null);
                return;
            }
        }
        fail(exchange, 1, "订单不存在或已支付");
    }

    /** GET /myinvite: how many friends the signed-in user invited ("invites" of the data file) and the hours they earned. */
    private void myInvite(HttpExchange exchange) throws IOException {
        JSONObject user = signedIn(exchange);
        if (user != null) {
            JSONObject invites = data.getJSONObject("invites");
            int count = invites.getJSONObject("byPhone").getIntValue(user.getString("phone"));
            JSONObject info = new JSONObject();
            info.put("inviteNum", String.valueOf(count));
            info.put("reward", String.valueOf(count * invites.getIntValue("hoursEach")));
            ok(exchange, info);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }


    // ---- users, shared by the endpoints that need one ----

    /** Users by phone: {uid, phone, token, password, registered}; uids count up from 1. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();

    /** The user of this phone, made on first use with the next uid and a new token. */
    public synchronized JSONObject user(String phone) {
        JSONObject user = users.get(phone);
        if (user == null) {
            user = new JSONObject();
            user.put("uid", String.valueOf(users.size() + 1));
            user.put("phone", phone);
            user.put("token", UUID.randomUUID().toString());
            user.put("registered", true);
            users.put(phone, user);
        }
        return user;
    }

    /** The user whose token the request's "token" header carries; else answers code 401 and gives null. */
    synchronized JSONObject signedIn(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        for (JSONObject user : users.values()) {
            if (token != null && token.equals(user.getString("token"))) {
                return user;
            }
        }
        fail(exchange, 401, "请先登录");
        return null;
    }

    // ---- helpers ----

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + path + (rawQuery != null ? "?" + rawQuery : ""));
        try {
            HttpHandler handler = exact.get(path);
            if (handler == null) {
                for (Map.Entry<String, HttpHandler> e : prefix.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            if (handler == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        } finally {
            exchange.close();
        }
    }

    /** "http://" + the request's Host header, so URLs work on any port. */
    static String hostUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    static void ok(HttpExchange exchange, Object data) throws IOException {
        envelope(exchange, 0, "success", data);
    }

    static void fail(HttpExchange exchange, int code, String msg) throws IOException {
        envelope(exchange, code, msg, null);
    }

    static void envelope(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        JSONObject resp = new JSONObject();
        resp.put("code", code);
        resp.put("msg", msg);
        resp.put("data", data);
        send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(resp, SerializerFeature.WriteMapNullValue).getBytes(UTF8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Page pageNum (from 1) of list, pageSize items at most; none before page 1. */
    static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        int from = Math.min((pageNum - 1) * pageSize, list.size());
        return from < 0 ? new ArrayList<T>() : list.subList(from, Math.min(from + pageSize, list.size()));
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), UTF8);
    }

    /** Decoded query parameters (last value wins). */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    static byte[] readFile(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }
}
