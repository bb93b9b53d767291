/*
 * Stand-in for the SDK's account and pay server (the real one can't be had): a small in-memory HTTP server for running and testing the app on this machine.
 *
 * Every endpoint lives under /easily-plus-server/mobile/, takes a POST with a
 * form-urlencoded body and answers HTTP 200 with {"status":..,"msg":..,"data":..}.
 * status 200 = success, 400 = bad input, 401 = missing/stale token or bad sign,
 * 404 = unknown user/order, 500 = server-side error. Unknown paths answer HTTP 404.
 */
package com.lordarex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    private static final String BASE = "/easily-plus-server/mobile/";
    private static final String COMPANY_NAME = "示例游戏有限公司";
    private static final String WEB_SITE = "https://support.game.example";
    private static final String CONTACT_PHONE = "400-000-0000";
    private static final String SUPPORT_QQ = "10000";
    private static final String ALNUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** Signed fields per login endpoint, in the order the client writes them. */
    private static final Map<String, String[]> SIGNED = new HashMap<>();
    static {
        SIGNED.put("login/initialization", new String[]{"gameAppId"});
        SIGNED.put("login/registerOneKey", new String[]{"gameAppId", "subMasterId"});
        SIGNED.put("login/register", new String[]{"gameAppId", "subMasterId", "registerWay"});
        SIGNED.put("login/sendSms", new String[]{"gameAppId", "phone"});
        SIGNED.put("login/loginPwd", new String[]{"gameAppId", "userName"});
        SIGNED.put("login/loginToken", new String[]{"gameAppId", "userId"});
        SIGNED.put("login/forget", new String[]{"gameAppId", "phone"});
    }

    private static class User {
        String id, userName, password, nickName, phone = "", token;
        long coins;
        final List<Order> orders = new ArrayList<>();
    }

    private static class Order {
        String orderId, productName;
        int payType, price, status;
        Date createTime, commitTime;
    }

    /** A refusal: answered as {"status":status,"msg":msg,"data":null}. */
    private static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Refusal(int status, String msg) { super(msg); this.status = status; }
    }

    private final int port;
    private final String gameAppId;
    private final String appKey;
    private final SecureRandom random = new SecureRandom();

    private HttpServer server;
    private ExecutorService executor;

    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> ordersById = new HashMap<>();
    private int nextUserId;
    private int orderCounter;
    private String lastOrderId;
    private boolean floatViewSwitch;
    private long tokenInvalidTimes;

    public SdkServer(int port, String gameAppId, String appKey) {
        this.port = port;
        this.gameAppId = gameAppId;
        this.appKey = appKey;
        reset();
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized void start() {
        if (server != null) return;
        InetSocketAddress addr = new InetSocketAddress("127.0.0.1", port);
        long deadline = System.currentTimeMillis() + 3000;
        HttpServer s;
        while (true) {
            try {
                s = HttpServer.create(addr, 50);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw new IllegalStateException("cannot bind " + addr, e);
                try { Thread.sleep(100); } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("interrupted while binding " + addr, ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot create server on " + addr, e);
            }
        }
        s.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        s.setExecutor(executor);
        s.start();
        server = s;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    // ---------------------------------------------------------------- test hooks

    public synchronized String getSmsCode(String phone) { return smsCodes.get(phone); }

    public synchronized void setFloatViewSwitch(boolean on) { floatViewSwitch = on; }

    public synchronized void setTokenInvalidTimes(long seconds) { tokenInvalidTimes = seconds; }

    public synchronized void markPaid(String orderId) {
        Order o = ordersById.get(orderId);
        if (o == null) throw new IllegalArgumentException("no such order: " + orderId);
        o.status = 3;
        o.commitTime = new Date();
    }

    public synchronized String lastOrderId() { return lastOrderId; }

    public synchronized void setCoins(String userName, long coins) {
        User u = findByName(userName);
        if (u == null) throw new IllegalArgumentException("no such user: " + userName);
        u.coins = coins;
    }

    public synchronized void reset() {
        usersById.clear();
        usersByToken.clear();
        smsCodes.clear();
        ordersById.clear();
        nextUserId = 10001;
        orderCounter = 0;
        lastOrderId = null;
        floatViewSwitch = true;
        tokenInvalidTimes = 7200;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String endpoint = path.startsWith(BASE) ? path.substring(BASE.length()) : null;
            if (endpoint == null || !isKnown(endpoint)) {
                send(ex, 404, "{\"status\":404,\"msg\":\"接口不存在\",\"data\":null}");
                return;
            }
            JSONObject answer;
            try {
                Map<String, String> form = parseForm(readBody(ex.getRequestBody()));
                String token = ex.getRequestHeaders().getFirst("Authorization");
                Object data;
                synchronized (this) {
                    data = dispatch(endpoint, form, token);
                }
                answer = answer(200, "成功", data);
            } catch (Refusal r) {
                answer = answer(r.status, r.getMessage(), null);
            } catch (Exception e) {
                answer = answer(500, "服务器错误: " + e, null);
            }
            send(ex, 200, JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue));
        } finally {
            ex.close();
        }
    }

    private static boolean isKnown(String endpoint) {
        switch (endpoint) {
            case "login/initialization": case "login/registerOneKey": case "login/register":
            case "login/sendSms": case "login/loginPwd": case "login/loginToken": case "login/forget":
            case "usercenter/sendSms": case "usercenter/bindPhone": case "usercenter/updateUser":
            case "usercenter/changePwd": case "usercenter/getMyOrders": case "usercenter/aboutUs":
            case "pay/createOrder": case "pay/queryOrder": case "pay/coinPay":
                return true;
            default:
                return false;
        }
    }

    private static JSONObject answer(int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---------------------------------------------------------------- signing

    /** The JSON text Android's org.json JSONObject.toString() writes for these string fields. */
    static String signText(Map<String, String> form, String[] fields) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) sb.append(',');
            quote(sb, fields[i]);
            sb.append(':');
            String v = form.get(fields[i]);
            quote(sb, v == null ? "" : v);
        }
        return sb.append('}').toString();
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': case '\\': case '/': sb.append('\\').append(c); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private Object dispatch(String endpoint, Map<String, String> f, String token) throws Refusal {
        if (endpoint.startsWith("login/")) {
            String expected = md5Hex(signText(f, SIGNED.get(endpoint)) + appKey);
            if (!expected.equals(f.get("sign"))) throw new Refusal(401, "签名错误");
            if (!gameAppId.equals(f.get("gameAppId"))) throw new Refusal(400, "游戏不存在");
            switch (endpoint) {
                case "login/initialization": return initialization();
                case "login/registerOneKey": return registerOneKey();
                case "login/register": return register(f);
                case "login/sendSms": sendSms(get(f, "phone")); return null;
                case "login/loginPwd": return loginPwd(get(f, "userName"), f.get("password"));
                case "login/loginToken": return loginToken(get(f, "userId"), get(f, "accessToken"));
                case "login/forget": return forget(f);
                default: throw new IllegalStateException(endpoint);
            }
        }
        User u = token == null ? null : usersByToken.get(token.trim());
        if (u == null) throw new Refusal(401, "登录已失效");
        switch (endpoint) {
            case "usercenter/sendSms": sendSms(get(f, "phone")); return null;
            case "usercenter/bindPhone": bindPhone(u, get(f, "phone"), get(f, "verifyCode")); return null;
            case "usercenter/updateUser":
                if (get(f, "nickName").trim().isEmpty()) throw new Refusal(400, "昵称不能为空");
                u.nickName = get(f, "nickName");
                return null;
            case "usercenter/changePwd": changePwd(u, get(f, "oldPassword"), get(f, "newPassword")); return null;
            case "usercenter/getMyOrders": return myOrders(u);
            case "usercenter/aboutUs": {
                JSONObject d = new JSONObject(true);
                d.put("companyName", COMPANY_NAME);
                d.put("contactPhone", CONTACT_PHONE);
                d.put("supportQQ", SUPPORT_QQ);
                d.put("webSiteUrl", WEB_SITE);
                return d;
            }
            case "pay/createOrder": return createOrder(u, f);
            case "pay/queryOrder": return queryOrder(u, get(f, "orderId"));
            case "pay/coinPay": return coinPay(u, f);
            default: throw new IllegalStateException(endpoint);
        }
    }

    private static String get(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- login endpoints

    private JSONObject initialization() {
        JSONObject company = new JSONObject(true);
        company.put("companyName", COMPANY_NAME);
        company.put("webSiteUrl", WEB_SITE);
        company.put("contactPhone", CONTACT_PHONE);
        company.put("supportQQ", SUPPORT_QQ);
        company.put("realNameCheckEnabled", false);
        JSONObject d = new JSONObject(true);
        d.put("companyInfo", company);
        d.put("debugSwitch", true);
        d.put("floatViewSwitch", floatViewSwitch);
        return d;
    }

    private JSONObject registerOneKey() {
        String name;
        do {
            name = "g" + digits(8);
        } while (findByName(name) != null);
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < 8; i++) pwd.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        User u = newUser(name, pwd.toString(), "");
        JSONObject d = accountData(u);
        d.put("password", u.password);
        return d;
    }

    private JSONObject register(Map<String, String> f) throws Refusal {
        if ("normal".equals(f.get("registerWay"))) {
            String name = get(f, "userName");
            String pwd = get(f, "password");
            if (name.isEmpty() || pwd.isEmpty()) throw new Refusal(400, "用户名或密码不能为空");
            if (findByName(name) != null || findByPhone(name) != null) throw new Refusal(400, "用户名已存在");
            return accountData(newUser(name, pwd, ""));
        }
        String phone = get(f, "phone");
        checkCode(phone, get(f, "verifyCode"));
        if (findByPhone(phone) != null || findByName(phone) != null) throw new Refusal(400, "手机号已注册");
        smsCodes.remove(phone);
        return accountData(newUser(phone, null, phone));
    }

    private void sendSms(String phone) throws Refusal {
        if (!phone.matches("1\\d{10}")) throw new Refusal(400, "手机号不正确");
        smsCodes.put(phone, digits(6));
    }

    private JSONObject loginPwd(String userName, String password) throws Refusal {
        User u = findByName(userName);
        if (u == null && !userName.isEmpty()) u = findByPhone(userName);
        if (u == null) throw new Refusal(404, "用户不存在");
        if (u.password == null || !u.password.equals(password)) throw new Refusal(400, "密码错误");
        return accountData(u);
    }

    private JSONObject loginToken(String userId, String accessToken) throws Refusal {
        User u = usersById.get(userId);
        if (u == null || u.token == null || !u.token.equals(accessToken)) throw new Refusal(401, "登录已失效");
        return accountData(u);
    }

    private Object forget(Map<String, String> f) throws Refusal {
        String phone = get(f, "phone");
        User u = phone.isEmpty() ? null : findByPhone(phone);
        if (u == null) throw new Refusal(404, "用户不存在");
        checkCode(phone, get(f, "verifyCode"));
        smsCodes.remove(phone);
        u.password = get(f, "newPassword");
        return null;
    }

    // ---------------------------------------------------------------- user center

    private void bindPhone(User u, String phone, String code) throws Refusal {
        checkCode(phone, code);
        User owner = findByPhone(phone);
        if (owner != null && owner != u) throw new Refusal(400, "手机号已绑定");
        smsCodes.remove(phone);
        u.phone = phone;
    }

    private void changePwd(User u, String oldPwd, String newPwd) throws Refusal {
        String current = u.password == null ? "" : u.password;
        if (!current.equals(oldPwd)) throw new Refusal(400, "原密码错误");
        if (newPwd.length() < 6 || newPwd.length() > 20) throw new Refusal(400, "新密码长度需为6-20位");
        u.password = newPwd;
    }

    private JSONArray myOrders(User u) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray arr = new JSONArray();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            Order o = u.orders.get(i);
            JSONObject j = new JSONObject(true);
            j.put("orderId", o.orderId);
            j.put("productName", o.productName);
            j.put("payType", o.payType);
            j.put("createTime", fmt.format(o.createTime));
            j.put("orderCommitTime", fmt.format(o.commitTime));
            j.put("orderPrice", o.price);
            j.put("orderStatus", o.status);
            arr.add(j);
        }
        return arr;
    }

    // ---------------------------------------------------------------- pay

    private JSONObject createOrder(User u, Map<String, String> f) throws Refusal {
        String payType = get(f, "payType");
        int price = parseInt(get(f, "orderPrice"));
        if (get(f, "productId").isEmpty() || price <= 0
                || !("ALIPAY".equals(payType) || "WEIXIN".equals(payType))) {
            throw new Refusal(400, "订单参数错误");
        }
        boolean ali = "ALIPAY".equals(payType);
        Order o = newOrder(u, get(f, "productName"), ali ? 1 : 2, price, 1);
        JSONObject d = new JSONObject(true);
        d.put("orderId", o.orderId);
        d.put("payUrl", ali ? "alipays://platformapi/startapp?orderId=" + o.orderId
                : "weixin://wap/pay?orderId=" + o.orderId);
        return d;
    }

    private JSONObject queryOrder(User u, String orderId) throws Refusal {
        Order o = ordersById.get(orderId);
        if (o == null || !u.orders.contains(o)) throw new Refusal(404, "订单不存在");
        JSONObject d = new JSONObject(true);
        d.put("orderId", o.orderId);
        d.put("code", o.status);
        return d;
    }

    private JSONObject coinPay(User u, Map<String, String> f) throws Refusal {
        int coin = parseInt(get(f, "coin"));
        if (coin < 1) throw new Refusal(400, "订单参数错误");
        if (u.coins < coin) throw new Refusal(400, "余额不足");
        u.coins -= coin;
        int price = parseInt(get(f, "orderPrice"));
        Order o = newOrder(u, get(f, "productName"), 3, Math.max(price, 0), 3);
        JSONObject d = new JSONObject(true);
        d.put("orderId", o.orderId);
        d.put("leftCoin", u.coins);
        return d;
    }

    /** Parses an int; answers Integer.MIN_VALUE when it can't. */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    // ---------------------------------------------------------------- helpers

    private void checkCode(String phone, String code) throws Refusal {
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) throw new Refusal(400, "验证码错误");
    }

    private User newUser(String userName, String password, String phone) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.userName = userName;
        u.password = password;
        u.nickName = userName;
        u.phone = phone;
        usersById.put(u.id, u);
        return u;
    }

    private Order newOrder(User u, String productName, int payType, int price, int status) {
        Order o = new Order();
        o.createTime = new Date();
        o.commitTime = o.createTime;
        orderCounter = orderCounter % 9999 + 1;
        o.orderId = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(o.createTime)
                + String.format("%04d", orderCounter);
        o.productName = productName;
        o.payType = payType;
        o.price = price;
        o.status = status;
        u.orders.add(o);
        ordersById.put(o.orderId, o);
        lastOrderId = o.orderId;
        return o;
    }

    /** Issues a new token for the user (the previous one becomes stale) and builds the account data. */
    private JSONObject accountData(User u) {
        if (u.token != null) usersByToken.remove(u.token);
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < 16; i++) t.append(String.format("%02x", random.nextInt(256)));
        u.token = t.toString();
        usersByToken.put(u.token, u);
        JSONObject d = new JSONObject(true);
        d.put("epUserId", u.id);
        d.put("userName", u.userName);
        d.put("accessToken", u.token);
        d.put("nickName", u.nickName);
        d.put("phone", u.phone);
        d.put("coinNum", u.coins);
        d.put("tokenInvalidTimes", tokenInvalidTimes);
        return d;
    }

    private User findByName(String name) {
        for (User u : usersById.values()) if (u.userName.equals(name)) return u;
        return null;
    }

    private User findByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : usersById.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }
}
