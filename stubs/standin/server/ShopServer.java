// Stand-in for the shop's server: answers the app's /app/... URLs on 127.0.0.1 from in-memory state seeded by seed.json.
package standin.server;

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
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

public class ShopServer {
    static final String DIR = "stubs/standin/server/";
    static final String[] G = {"shape", "carat", "color", "clarity", "cut", "polish", "symmetry", "fluo", "report_no"};
    static final Map<String, String> T = new HashMap<>();

    static {
        for (String p : ("o1=待付款|o2=备货中|o11=待收货|o12=已完成|o14=超时未支付，订单已取消|o15=已退款|s1=待付款|s2=进行中|"
                + "s11=待收货|s12=已完成|s14=已取消|s15=已关闭|d0=审核中|d1=展示中|d3=待定价|p0=待支付保证金|p1=已支付|p3=待发货|"
                + "p4=交易成功|x2=待发货|x6=已发货|x9=交易完成").split("\\|")) {
            T.put(p.split("=")[0], p.split("=")[1]);
        }
    }

    interface H {
        JsonObject run(JsonObject q) throws Exception;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, H> routes = new HashMap<>();
    private final JsonObject seed;
    private final List<JsonObject> diamonds, rings, users, follows, addresses, cart, compare, history, coupons, messages,
            orders, sales, posts, feedback = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), last = new ConcurrentHashMap<>(), uploads = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] art, pdf;
    private final Random rnd = new Random();
    private int next = 1000;
    private String host;

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8686).port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String smsCode(String mobile) {
        return last.get(mobile);
    }

    /** The shop's back office (not rebuilt): sets an order's payment and status, as staff and payment notices do. */
    public void orderState(String orderNumber, int payStatus, int code) {
        orders.stream().filter(o -> s(o, "order_number").equals(orderNumber)).forEach(o -> {
            o.addProperty("pay_status", payStatus);
            o.addProperty("code", code);
        });
    }

    private ShopServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        art = Files.readAllBytes(Paths.get(DIR + "art.png"));
        pdf = Files.readAllBytes(Paths.get(DIR + "cert.pdf"));
        diamonds = list("diamonds");
        rings = list("rings");
        users = list("users");
        follows = list("follows");
        addresses = list("addresses");
        cart = list("cart");
        compare = list("compare");
        history = list("history");
        coupons = list("coupons");
        messages = list("messages");
        orders = list("orders");
        sales = list("sales");
        posts = list("posts");
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] body = read(x.getRequestBody()), out;
        host = "http://" + x.getRequestHeaders().getFirst("Host");
        int status = 200;
        if (path.startsWith("/app/")) {
            JsonObject reply;
            try {
                H h = routes.get(path.substring(4));
                if (h == null) {
                    reply = fail(404, "接口不存在");
                } else if (path.equals("/app/upload/upload")) {
                    reply = upload(x.getRequestHeaders().getFirst("Content-Type"), body);
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    reply = h.run(text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject());
                }
            } catch (Fail f) {
                reply = fail(f.code, f.getMessage());
            } catch (Exception e) {
                reply = fail(500, "服务器错误：" + e);
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        } else if (files.containsKey(path)) {
            out = files.get(path);
            type = URLConnection.guessContentTypeFromName(path);
        } else if (path.startsWith("/img/")) {
            // Every path under /img/ returns the same PNG, whatever file it names.
            out = art;
            type = "image/png";
        } else if (path.startsWith("/cert/")) {
            // Every path under /cert/ returns the same PDF, so every report number opens one and
            // the same certificate file.
            out = pdf;
            type = "application/pdf";
        } else {
            out = fail(404, "Not Found").toString().getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        x.sendResponseHeaders(status, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int k; (k = in.read(b)) > 0; ) {
            o.write(b, 0, k);
        }
        return o.toByteArray();
    }

    private JsonObject upload(String ct, byte[] b) {
        String t = new String(b, StandardCharsets.ISO_8859_1);
        int bi = ct == null ? -1 : ct.indexOf("boundary="), fn = t.indexOf("filename=\"");
        refuse(bi < 0 || fn < 0, "请选择图片");
        String name = t.substring(fn + 10, t.indexOf('"', fn + 10)).toLowerCase(Locale.ROOT);
        int start = t.indexOf("\r\n\r\n", fn) + 4, end = t.indexOf("\r\n--" + ct.substring(bi + 9).replace("\"", ""), start);
        int id = next++;
        String path = "/uploads/" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
        files.put(path, Arrays.copyOfRange(b, start, end < 0 ? b.length : end));
        uploads.put(String.valueOf(id), path);
        return ok("上传成功", obj("id", id, "url", host + path));
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject ok(Object data) {
        return ok("成功", data);
    }

    private static JsonObject ok(String msg, Object data) {
        return obj("code", 200, "msg", msg, "data", data);
    }

    private static JsonObject fail(int code, String msg) {
        return obj("code", code, "msg", msg, "data", null);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    private static JsonElement el(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString());
    }

    private static <X> JsonArray arr(List<X> l, Function<X, ?> f) {
        JsonArray a = new JsonArray();
        l.forEach(x -> a.add(el(f.apply(x))));
        return a;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int n(JsonObject o, String k) {
        return (int) num(s(o, k), 0);
    }

    private static double num(String v, double d) {
        try {
            return Double.parseDouble(v.replace("Ct", "").trim());
        } catch (RuntimeException e) {
            return d;
        }
    }

    private static String m(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private List<JsonObject> list(String k) {
        List<JsonObject> l = new ArrayList<>();
        seed.getAsJsonArray(k).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static <X> List<X> where(List<X> l, Predicate<X> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static JsonObject by(List<JsonObject> l, int id) {
        return l.stream().filter(o -> n(o, "id") == id).findFirst().orElse(null);
    }

    private static List<JsonObject> mine(List<JsonObject> l, JsonObject u) {
        return where(l, o -> n(o, "uid") == n(u, "id"));
    }

    private static JsonObject mine(List<JsonObject> l, JsonObject u, int id) {
        JsonObject o = by(mine(l, u), id);
        refuse(o == null, "记录不存在");
        return o;
    }

    private static int count(List<JsonObject> l, JsonObject u) {
        return u == null ? 0 : mine(l, u).size();
    }

    private static JsonArray page(List<JsonObject> l, JsonObject q, String limit, Function<JsonObject, ?> f) {
        int p = Math.max(1, n(q, "page")), k = n(q, limit) > 0 ? n(q, limit) : 10;
        return arr(l.subList(Math.min(l.size(), (p - 1) * k), Math.min(l.size(), p * k)), f);
    }

    private static <X> List<X> first(List<X> l, int k) {
        return l.subList(0, Math.min(k, l.size()));
    }

    private static void sort(List<JsonObject> l, int dir, ToDoubleFunction<JsonObject> f) {
        if (dir == 1 || dir == 2) {
            l.sort(dir == 1 ? Comparator.comparingDouble(f).reversed() : Comparator.comparingDouble(f));
        }
    }

    private static List<JsonObject> near(List<JsonObject> l, int except, double p, ToDoubleFunction<JsonObject> f) {
        List<JsonObject> r = where(l, o -> n(o, "id") != except);
        r.sort(Comparator.comparingDouble(o -> Math.abs(f.applyAsDouble(o) - p)));
        return r;
    }

    private static boolean in(JsonObject q, String k, String v) {
        return s(q, k).isEmpty() || Arrays.asList(s(q, k).split(",")).contains(v);
    }

    private static boolean between(double v, String lo, String hi) {
        return v >= num(lo, -1e18) && v <= num(hi, 1e18);
    }

    private static JsonArray push(JsonObject o, String k, JsonElement e) {
        if (!o.has(k)) {
            o.add(k, new JsonArray());
        }
        if (e != null && !o.getAsJsonArray(k).contains(e)) {
            o.getAsJsonArray(k).add(e);
        }
        return o.getAsJsonArray(k);
    }

    private static void refuse(boolean bad, String msg) {
        refuse(bad, 400, msg);
    }

    private static void refuse(boolean bad, int code, String msg) {
        if (bad) {
            throw new Fail(code, msg);
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject user(JsonObject q) {
        JsonObject u = optUser(q);
        refuse(u == null, 401, "请先登录");
        return u;
    }

    private JsonObject optUser(JsonObject q) {
        Integer id = tokens.get(s(q, "token"));
        return id == null ? null : by(users, id);
    }

    private JsonObject byMobile(String mobile) {
        return users.stream().filter(u -> s(u, "mobile").equals(mobile)).findFirst().orElse(null);
    }

    private JsonObject newUser(String mobile) {
        JsonObject u = obj("id", next++, "mobile", mobile, "password", "", "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "garde_title", "普通会员", "sex", "", "birthday", "0000-00-00", "say_word", "", "join", LocalDate.now().toString());
        users.add(u);
        return u;
    }

    private JsonObject session(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, n(u, "id"));
        return obj("token", t, "uid", n(u, "id"), "id", n(u, "id"), "mobile", s(u, "mobile"), "nickname", s(u, "nickname"), "pay_pwd", "");
    }

    private void code(String mobile, String type, String code) {
        refuse(mobile.isEmpty(), "请输入手机号");
        refuse(code.isEmpty() || !code.equals(codes.get(mobile + "/" + type)), "验证码错误");
    }

    private static void password(JsonObject u, JsonObject q) {
        String p = s(q, "new_password");
        refuse(p.isEmpty(), "请输入密码");
        refuse(!p.equals(s(q, "confirm_password")), "两次密码输入不一致");
        u.addProperty("password", p);
    }

    private static String head(JsonObject u) {
        return u != null && u.has("head") ? s(u, "head") : "/img/head.png";
    }

    private static JsonObject person(JsonObject u) {
        return obj("id", n(u, "id"), "nickname", s(u, "nickname"), "say_word", s(u, "say_word"), "head_icon", head(u));
    }

    private boolean follows(int uid, int fid) {
        return follows.stream().anyMatch(f -> n(f, "uid") == uid && n(f, "fid") == fid);
    }

    // ---------------------------------------------------------------- catalogue

    private static JsonObject dia(JsonObject d) {
        JsonObject o = obj("code", 1, "id", n(d, "id"), "icon", "/img/diamond" + n(d, "id") + ".png", "on_line_price", m(num(s(d, "price"), 0)),
                "measurement", s(d, "size"), "view", s(d, "view"), "sold", obj("code", 1),
                "type", obj("code", n(d, "type"), "explain", n(d, "type") == 1 ? "全新" : "二手"));
        for (String k : G) {
            o.addProperty(k, s(d, k));
        }
        return o;
    }

    private static double price(JsonObject d) {
        return num(s(d, "price"), 0);
    }

    private static double minPrice(JsonObject r) {
        double p = 1e18;
        for (JsonElement t : r.getAsJsonArray("texture")) {
            p = Math.min(p, price(t.getAsJsonObject()));
        }
        return p;
    }

    private static JsonObject ringCard(JsonObject r) {
        List<JsonObject> ts = new ArrayList<>();
        r.getAsJsonArray("texture").forEach(t -> ts.add(t.getAsJsonObject()));
        sort(ts, 2, ShopServer::price);   // the card's price is the cheapest texture's, so it is named first
        JsonArray tx = arr(ts, t -> obj("texture", s(t, "texture")));
        return obj("id", n(r, "id"), "set_name", s(r, "set_name"), "show_icon", "/img/ring" + n(r, "id") + ".png", "price", m(minPrice(r)),
                "texture", tx, "texture_list", tx, "view", s(r, "view"));
    }

    private JsonElement ringSet(String rsid) {
        JsonObject r = by(rings, (int) num(rsid, 0));
        return r == null ? null : obj("id", n(r, "id"), "set_name", s(r, "set_name"), "shape", s(r, "shape"),
                "weight_start", s(r, "weight_start"), "weight_end", s(r, "weight_end"));
    }

    private List<JsonObject> byView(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>(l);
        sort(r, 1, o -> n(o, "view"));
        return r;
    }

    private JsonObject cert(String no) {
        List<JsonObject> all = new ArrayList<>(diamonds);
        all.addAll(list("certificates"));
        return no.isEmpty() ? null : all.stream().filter(c -> s(c, "report_no").equals(no)).findFirst().orElse(null);
    }

    private double grade(String list, String v, double step) {
        int i = Arrays.asList(new com.google.gson.Gson().fromJson(seed.get(list), String[].class)).indexOf(v);
        return i < 0 ? 1 : 1 - step * i;
    }

    private double appraise(JsonObject g, boolean used, String hue) {
        double c = num(s(g, "carat"), 0), v = c * 20000 * (1 + c) * grade("color", s(g, "color"), 0.06)
                * grade("clarity", s(g, "clarity"), 0.05) * grade("cut", s(g, "cut"), 0.04);
        return v * (used ? 0.85 : 1) * (hue.isEmpty() || hue.equals("无") ? 1 : 0.7);
    }

    private static JsonObject range(double v) {
        return obj("min_price", String.valueOf(Math.round(v * 0.9)), "max_price", String.valueOf(Math.round(v * 1.1)));
    }

    // ---------------------------------------------------------------- cart lines and orders (diamond_id, rsid, texture_id, size)

    private JsonObject diaPart(JsonObject line) {
        JsonObject d = by(diamonds, n(line, "diamond_id"));
        return d == null ? obj("code", 0) : dia(d);
    }

    private JsonObject texture(JsonObject r, int id) {
        for (JsonElement t : r.getAsJsonArray("texture")) {
            if (n(t.getAsJsonObject(), "id") == id) {
                return t.getAsJsonObject();
            }
        }
        return r.getAsJsonArray("texture").get(0).getAsJsonObject();
    }

    private JsonObject ringPart(JsonObject line) {
        JsonObject r = by(rings, n(line, "rsid"));
        if (r == null) {
            return obj("code", 0);
        }
        JsonObject t = texture(r, n(line, "texture_id"));
        String p = m(price(t)), name = s(t, "texture"), size = s(line, "size");
        return obj("code", 1, "id", n(r, "id"), "set_name", s(r, "set_name"), "show_icon", "/img/ring" + n(r, "id") + ".png",
                "texture", name, "texture_name", name, "size", size, "texture_price", p, "price", p, "texture_sold", obj("code", 1),
                "description", obj("texture_name", name, "size", size, "price", p));
    }

    private static JsonElement part(JsonObject p) {
        return n(p, "code") == 0 ? null : p;
    }

    private double linePrice(JsonObject line) {
        JsonObject d = by(diamonds, n(line, "diamond_id")), r = by(rings, n(line, "rsid"));
        return (d == null ? 0 : price(d)) + (r == null ? 0 : price(texture(r, n(line, "texture_id"))));
    }

    private JsonObject newCart(JsonObject u) {
        JsonObject c = obj("id", next++, "uid", n(u, "id"), "diamond_id", 0, "rsid", 0, "texture_id", 0, "size", "");
        cart.add(0, c);
        return c;
    }

    private JsonObject coupon(JsonObject u, double total) {
        return mine(coupons, u).stream().filter(c -> n(c, "is_use") == 0 && num(s(c, "manzu"), 0) <= total).findFirst().orElse(null);
    }

    private static double discount(JsonObject c, double total) {
        return c == null ? 0 : n(c, "type") == 2 ? total * (1 - num(s(c, "val"), 10) / 10) : num(s(c, "val"), 0);
    }

    private static JsonArray periods(double t) {
        JsonArray a = new JsonArray();
        for (int k : new int[]{3, 6, 12}) {
            double fee = t * (k == 3 ? 0.023 : k == 6 ? 0.045 : 0.075) / k;
            a.add(obj("service_charge", m(fee), "total_cost", m(t / k + fee)));
        }
        return a;
    }

    private static boolean orderTab(JsonObject o, String tab) {
        int c = n(o, "code"), paid = n(o, "pay_status");
        switch (tab) {
            case "1": return paid == 0 && c != 14;
            case "2": return paid == 1 && c <= 10 && c != 3 && c != 7;
            case "3": return c == 11;
            case "4": return c >= 12 || c == 3 || c == 7;
            default: return true;
        }
    }

    private JsonObject orderItem(JsonObject o) {
        int c = n(o, "code");
        boolean due = n(o, "pay_status") == 0 && c != 14;
        double p = num(s(o, "pay_price"), 0);
        return obj("order", obj("id", n(o, "id"), "order_number", s(o, "order_number"), "pay_price", m(p), "pay_status", n(o, "pay_status"),
                        "order_status", obj("code", c, "explain", T.get("o" + c), "sense", T.get("s" + c))),
                "current_need_pay", due ? obj("cash_deposit", m(p), "explain", "请在24小时内完成支付") : null,
                "periods", due ? periods(p).toString() : "", "diamond", diaPart(o), "ring_set", ringPart(o));
    }

    private JsonObject newOrder(JsonObject u, JsonObject line, double price, double off, JsonObject address) {
        int id = next++;
        JsonObject o = obj("id", id, "uid", n(u, "id"), "order_number", "LJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
                "diamond_id", n(line, "diamond_id"), "rsid", n(line, "rsid"), "texture_id", n(line, "texture_id"), "size", s(line, "size"),
                "pay_price", price, "coupon_price", off, "pay_status", 0, "code", 1, "time", now(), "address", address);
        orders.add(0, o);
        return o;
    }

    private String[] region(JsonObject a) {
        String[] r = {"", "", ""}, ks = {"province_id", "city_id", "county_id"};
        JsonArray l = seed.getAsJsonArray("regions");
        for (int i = 0; i < 3 && l != null; i++) {
            JsonObject hit = null;
            for (JsonElement e : l) {
                if (n(e.getAsJsonObject(), "id") == n(a, ks[i])) {
                    hit = e.getAsJsonObject();
                }
            }
            if (hit == null) {
                break;
            }
            r[i] = s(hit, "title");
            l = hit.getAsJsonArray("son_list");
        }
        return r;
    }

    private JsonObject addr(JsonObject a) {
        String[] r = region(a);
        JsonObject o = a.deepCopy();
        o.remove("uid");
        o.addProperty("province", r[0]);
        o.addProperty("city", r[1]);
        o.addProperty("county", r[2]);
        o.addProperty("full_address", r[0] + r[1] + r[2] + s(a, "address"));
        return o;
    }

    private JsonObject defaultAddress(JsonObject u) {
        List<JsonObject> l = mine(addresses, u);
        l.sort(Comparator.comparingInt(a -> n(a, "is_default") == 1 ? 0 : 1));
        return l.isEmpty() ? null : addr(l.get(0));
    }

    private JsonObject pay(String type, String no, double amount, String subject, String periods) throws Exception {
        if (type.equals("1")) {
            // Unlike an Alipay app-pay order string, this one has no sign or sign_type. It also
            // puts out_trade_no, total_amount, subject and the instalment count at top level
            // rather than inside biz_content.
            return ok("获取成功", "app_id=lejian&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + no + "&total_amount=" + m(amount)
                    + "&subject=" + URLEncoder.encode(subject, "UTF-8") + (periods.isEmpty() ? "" : "&hb_fq_num=" + periods));
        }
        refuse(!type.equals("2"), "请选择支付方式");
        JsonObject w = obj("appid", "WX_APP_ID_PLACEHOLDER", "partnerid", "1900000109", "prepayid", "wx" + no, "package", "Sign=WXPay",
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sign = new StringBuilder();
        // The sign is an uppercase MD5 of the JSON text followed by the amount. WeChat Pay's
        // scheme instead hashes the sorted key=value pairs joined with the merchant key.
        for (byte b : MessageDigest.getInstance("MD5").digest((w.toString() + amount).getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        w.addProperty("sign", sign.toString());
        return ok("获取成功", w);
    }

    // ---------------------------------------------------------------- sales

    private static JsonObject saleDia(JsonObject sa) {
        JsonArray il = sa.has("icons") ? sa.getAsJsonArray("icons") : new JsonArray();
        int st = n(sa, "status");
        JsonObject o = obj("code", 1, "id", s(sa, "id"), "icon", il.size() > 0 ? s(il.get(0).getAsJsonObject(), "path") : "/img/sale" + n(sa, "id") + ".png",
                "icon_list", il, "on_line_price", m(price(sa)), "type", obj("code", 2, "explain", "二手"), "status", obj("code", st, "explain", T.get("d" + st)));
        for (String k : G) {
            o.addProperty(k, s(sa, k));
        }
        for (String k : new String[]{"voucher", "style", "location"}) {
            o.addProperty(k, s(sa, k));
        }
        return o;
    }

    private static JsonElement deposit(JsonObject sa) {
        JsonObject d = sa.getAsJsonObject("deposit");
        int ps = n(d, "pay_status");
        return d == null ? null : obj("order_number", s(d, "order_number"), "cash_deposit", m(price(sa) * 0.02), "net_proceeds", m(price(sa) * 0.9),
                "pay_status", obj("code", ps, "explain", T.get("p" + ps)));
    }

    private static JsonObject saleOrder(JsonObject sa) {
        JsonObject o = sa.getAsJsonObject("order");
        return obj("id", s(sa, "id"), "order_number", s(o, "order_number"), "total_price", m(price(sa)),
                "order_status", obj("code", n(o, "code"), "explain", T.get("x" + n(o, "code"))));
    }

    private static boolean saleTab(JsonObject sa, String tab) {
        JsonObject d = sa.getAsJsonObject("deposit"), o = sa.getAsJsonObject("order");
        int c = n(o, "code");
        switch (tab) {
            case "1": return o == null && (d == null || n(d, "pay_status") == 0 || n(sa, "status") == 0);
            case "2": return o == null && d != null && n(d, "pay_status") == 1 && n(sa, "status") == 1;
            case "3": return c == 2 || c == 4;
            case "4": return c >= 9;
            case "5": return c == 6 || c == 8;
            default: return true;
        }
    }

    private JsonObject sale(JsonObject u, Predicate<JsonObject> p) {
        JsonObject sa = mine(sales, u).stream().filter(p).findFirst().orElse(null);
        refuse(sa == null, "记录不存在");
        return sa;
    }

    private JsonArray saleProcess(JsonObject sa) {
        JsonArray a = new JsonArray();
        a.add(obj("description", "买家已下单，请尽快发货", "create_time", s(sa.getAsJsonObject("order"), "time")));
        if (sa.has("events")) {
            a.addAll(sa.getAsJsonArray("events"));
        }
        return a;
    }

    // ---------------------------------------------------------------- posts

    private static String cover(JsonObject p) {
        JsonArray a = p.getAsJsonArray("icons");
        return a.size() > 0 ? a.get(0).getAsString() : "/img/show.png";
    }

    private JsonObject show(JsonObject p) {
        JsonObject a = by(users, n(p, "uid"));
        return obj("id", s(p, "id"), "show_id", s(p, "id"), "title", s(p, "title"), "nickname", s(a, "nickname"), "head_icon", head(a),
                "like_num", p.getAsJsonArray("likes").size(), "cover_icon", cover(p), "cover_icon_width", "600", "cover_icon_height", "800");
    }

    private JsonArray comments(JsonObject p, JsonObject q) {
        List<JsonObject> l = new ArrayList<>();
        p.getAsJsonArray("comments").forEach(e -> l.add(e.getAsJsonObject()));
        Collections.reverse(l);
        return page(l, q, "limit", c -> {
            JsonObject a = by(users, n(c, "uid"));
            return obj("nickname", s(a, "nickname"), "head_icon", head(a), "content", s(c, "content"), "create_time", s(c, "time"));
        });
    }

    private JsonObject post(JsonObject q) {
        JsonObject p = by(posts, n(q, "show_id"));
        refuse(p == null, "动态不存在");
        return p;
    }

    private int profileUid(JsonObject q) {
        return s(q, "others_uid").isEmpty() ? n(user(q), "id") : n(q, "others_uid");
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, H h) {
        routes.put(path, h);
    }

    private void routes() {
        on("/appindex/check_version", q -> ok(seed.get("version")));
        on("/account/auth_info", q -> {
            String k = q.has("agmt") ? s(q, "agmt") : s(q, "type");
            refuse(!seed.getAsJsonObject("agreements").has(k), "协议不存在");
            return ok(obj("content", s(seed.getAsJsonObject("agreements"), k)));
        });
        on("/sales/agreement", q -> ok(obj("content", s(seed.getAsJsonObject("agreements"), "3"))));
        on("/account/yzm", q -> {
            String mobile = s(q, "mobile"), type = s(q, "type"), code = String.valueOf(100000 + rnd.nextInt(900000));
            refuse(mobile.isEmpty(), "请输入手机号");
            refuse(type.equals("1") && byMobile(mobile) != null, "该手机号已注册");
            refuse(type.equals("3") && byMobile(mobile) == null, "该手机号未注册");
            codes.put(mobile + "/" + type, code);
            last.put(mobile, code);
            // No text message is sent, though the reply says it was. The code is only printed and
            // stored in last, where smsCode returns it.
            System.out.println("SMS " + mobile + " " + code);
            return ok("验证码已发送", null);
        });
        on("/account/register", q -> {
            String mobile = s(q, "mobile");
            refuse(mobile.isEmpty(), "请输入手机号");
            refuse(s(q, "password").isEmpty(), "请输入密码");
            refuse(byMobile(mobile) != null, "该手机号已注册");
            code(mobile, "1", s(q, "yzm"));
            codes.remove(mobile + "/1");
            newUser(mobile).addProperty("password", s(q, "password"));
            return ok("注册成功", null);
        });
        on("/account/login", q -> {
            refuse(s(q, "mobile").isEmpty(), "请输入手机号");
            JsonObject u = byMobile(s(q, "mobile"));
            refuse(u == null, "该手机号未注册");
            refuse(s(q, "password").isEmpty() || !s(q, "password").equals(s(u, "password")), "密码错误");
            return ok("登录成功", session(u));
        });
        on("/account/yzm_login", q -> {
            String mobile = s(q, "mobile");
            code(mobile, "5", s(q, "yzm"));
            codes.remove(mobile + "/5");
            JsonObject u = byMobile(mobile) != null ? byMobile(mobile) : newUser(mobile), r = ok("登录成功", session(u));
            r.addProperty("member_type", s(u, "password").isEmpty() ? "1" : "2");
            return r;
        });
        on("/account/captcha", q -> {
            code(s(q, "mobile"), "3", s(q, "security_code"));
            return ok("验证成功", null);
        });
        on("/account/forget_pass", q -> {
            code(s(q, "mobile"), "3", s(q, "security_code"));
            JsonObject u = byMobile(s(q, "mobile"));
            refuse(u == null, "该手机号未注册");
            password(u, q);
            codes.remove(s(q, "mobile") + "/3");
            return ok("密码设置成功", null);
        });
        on("/member/modify_password", q -> {
            password(user(q), q);
            return ok("密码修改成功", null);
        });
        on("/account/three_login", q -> {
            JsonObject u = users.stream().filter(x -> !s(q, "openid").isEmpty() && s(q, "openid").equals(s(x, "wx_openid"))).findFirst().orElse(null);
            refuse(u == null, 202, "请绑定手机号");
            return ok("登录成功", session(u));
        });
        on("/member/bang_three", q -> {
            refuse(s(q, "openid").isEmpty(), "微信授权失败");
            if (!q.has("mobile")) {
                user(q).addProperty("wx_openid", s(q, "openid"));
                return ok("绑定成功", null);
            }
            String mobile = s(q, "mobile");
            code(mobile, "5", s(q, "yzm"));
            codes.remove(mobile + "/5");
            JsonObject u = byMobile(mobile);
            if (u == null) {
                u = newUser(mobile);
                if (!s(q, "nickname").isEmpty()) {
                    u.addProperty("nickname", s(q, "nickname"));
                }
            }
            u.addProperty("wx_openid", s(q, "openid"));
            return ok("绑定成功", session(u));
        });
        on("/member/close_account", q -> {
            JsonObject u = user(q);
            code(s(u, "mobile"), "7", s(q, "security_code"));
            refuse(!s(u, "password").isEmpty() && !s(u, "password").equals(s(q, "password")), "密码错误");
            users.remove(u);
            tokens.values().removeIf(id -> id == n(u, "id"));
            return ok("账号已注销", null);
        });
        on("/upload/upload", q -> null);

        // user centre
        on("/member/index", q -> {
            JsonObject u = user(q), id = u.getAsJsonObject("identity");
            JsonObject info = obj("id", n(u, "id"), "mobile", s(u, "mobile"), "nickname", s(u, "nickname"), "garde_title", s(u, "garde_title"),
                    "head_img", host + head(u), "head_icon", n(u, "head_id"), "sex", s(u, "sex"), "birthday", s(u, "birthday"),
                    "say_word", s(u, "say_word"), "wx_openid", u.get("wx_openid"),
                    "identity", id == null ? null : obj("status", obj("code", n(id, "status"))));
            List<JsonObject> o = mine(orders, u), sa = mine(sales, u);
            return ok(obj("userinfo", info, "balance", "0.00",
                    "message", where(messages, x -> (n(x, "uid") == 0 || n(x, "uid") == n(u, "id")) && !push(x, "seen", null).contains(new JsonPrimitive(n(u, "id")))).size(),
                    "base", obj("comparison", String.valueOf(count(compare, u)), "history", String.valueOf(count(history, u)), "cart", String.valueOf(count(cart, u))),
                    "buy", obj("obligation", where(o, x -> orderTab(x, "1")).size(), "underway", where(o, x -> orderTab(x, "2")).size(), "receiving", where(o, x -> orderTab(x, "3")).size()),
                    "sale", obj("announced", where(sa, x -> saleTab(x, "1")).size(), "showed", where(sa, x -> saleTab(x, "2")).size(), "unshipped", where(sa, x -> saleTab(x, "3")).size())));
        });
        on("/member/save_basic", q -> {
            JsonObject u = user(q);
            for (String k : new String[]{"nickname", "sex", "say_word", "birthday"}) {
                if (!s(q, k).isEmpty()) {
                    u.addProperty(k, s(q, k));
                }
            }
            if (uploads.containsKey(s(q, "head_icon"))) {
                u.addProperty("head_id", n(q, "head_icon"));
                u.addProperty("head", uploads.get(s(q, "head_icon")));
            }
            return ok("保存成功", null);
        });
        on("/member/plan", q -> {
            JsonObject u = user(q);
            refuse(s(q, "real_name").isEmpty() || s(q, "id_num").isEmpty(), "请输入姓名和身份证号");
            u.add("plan", obj("real_name", s(q, "real_name"), "id_num", s(q, "id_num")));
            return ok("提交成功", null);
        });
        on("/sales/get_identity", q -> {
            JsonObject id = user(q).getAsJsonObject("identity");
            refuse(id == null, 201, "未实名认证");
            return ok(obj("status", obj("code", n(id, "status"), "explain", "已认证"), "remark", "", "names", s(id, "names"),
                    "identity_num", s(id, "identity_num"), "account_name", s(id, "account_name"), "account_payee", s(id, "account_payee")));
        });
        on("/sales/sub_identity", q -> {
            JsonObject u = user(q);
            refuse(s(q, "names").isEmpty() || s(q, "identity_num").isEmpty(), "请输入姓名和身份证号");
            refuse(n(q, "seller_agreement") != 1, "请先同意卖家协议");
            u.add("identity", obj("status", 1, "names", s(q, "names"), "identity_num", s(q, "identity_num"),
                    "account_name", s(q, "account_name"), "account_payee", s(q, "account_payee")));
            return ok("认证成功", null);
        });
        on("/member/cash_account", q -> {
            JsonObject u = user(q), id = u.getAsJsonObject("identity");
            refuse(id == null, 201, "请先实名认证");
            return ok(obj("id", s(u, "id"), "account_payee", s(id, "account_payee"), "account_name", s(id, "account_name")));
        });
        on("/member/save_cash_account", q -> {
            JsonObject u = user(q), id = u.getAsJsonObject("identity");
            code(s(u, "mobile"), "6", s(q, "security_code"));
            refuse(id == null, 201, "请先实名认证");
            id.addProperty("account_payee", s(q, "account_payee"));
            id.addProperty("account_name", s(q, "account_name"));
            return ok("保存成功", null);
        });
        on("/member/feedback_type", q -> ok(seed.get("feedback_type")));
        on("/member/sub_feedback", q -> {
            JsonObject u = user(q);
            refuse(s(q, "content").isEmpty(), "请输入内容");
            boolean known = false;
            for (JsonElement t : seed.getAsJsonArray("feedback_type")) {
                known |= n(t.getAsJsonObject(), "id") == n(q, "type_id");
            }
            refuse(!known, "请选择问题类型");
            refuse(!s(q, "icon").isEmpty() && !uploads.keySet().containsAll(Arrays.asList(s(q, "icon").split(","))), "请重新上传图片");
            feedback.add(obj("id", next++, "uid", n(u, "id"), "type_id", s(q, "type_id"), "content", s(q, "content"), "icon", s(q, "icon")));
            return ok("提交成功", null);
        });
        on("/coupon/my_coupon", q -> ok(obj("list", arr(mine(coupons, user(q)), c -> obj("id", n(c, "id"), "title", s(c, "title"),
                "desc", s(c, "desc"), "manzu", s(c, "manzu"), "val", s(c, "val"), "end_time", s(c, "end_time"),
                "type", obj("code", n(c, "type")), "is_use", obj("code", n(c, "is_use")))))));
        on("/member/message_list", q -> {
            JsonObject u = user(q);
            return ok(obj("list", page(where(messages, x -> n(x, "uid") == 0 || n(x, "uid") == n(u, "id")), q, "limit", x -> obj("id", n(x, "id"),
                    "title", s(x, "title"), "content", s(x, "content"), "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) num(s(x, "time"), 0))),
                    "is_see", obj("code", push(x, "seen", null).contains(new JsonPrimitive(n(u, "id"))) ? 1 : 0)))));
        });
        on("/member/check_message", q -> {
            JsonObject u = user(q), x = by(where(messages, e -> n(e, "uid") == 0 || n(e, "uid") == n(u, "id")), n(q, "msg_id"));
            refuse(x == null, "消息不存在");
            push(x, "seen", new JsonPrimitive(n(u, "id")));
            return ok(obj("title", s(x, "title"), "content", s(x, "content"), "create_time", (long) num(s(x, "time"), 0)));
        });

        // addresses
        on("/address/address_list", q -> ok(seed.get("regions")));
        on("/address/zone_list", q -> ok(seed.get("regions")));
        on("/address/lists", q -> {
            JsonObject u = user(q);
            List<JsonObject> l = mine(addresses, u);
            l.sort(Comparator.comparingInt(a -> n(a, "is_default") == 1 ? 0 : 1));
            return ok(arr(l, this::addr));
        });
        on("/address/save_address", q -> {
            JsonObject u = user(q);
            refuse(s(q, "username").isEmpty() || s(q, "mobile").isEmpty(), "请输入收货人和手机号");
            JsonObject a = n(q, "address_id") > 0 ? mine(addresses, u, n(q, "address_id")) : null;
            if (a == null) {
                addresses.add(a = obj("id", next++, "uid", n(u, "id")));
            }
            for (String k : new String[]{"username", "mobile", "address", "id_num"}) {
                a.addProperty(k, s(q, k));
            }
            for (String k : new String[]{"province_id", "city_id", "county_id"}) {
                a.addProperty(k, n(q, k));
            }
            boolean def = s(q, "is_default").equals("1") || mine(addresses, u).size() == 1;
            if (def) {
                mine(addresses, u).forEach(x -> x.addProperty("is_default", 2));
            }
            a.addProperty("is_default", def ? 1 : 2);
            return ok("保存成功", null);
        });
        on("/address/delete_address", q -> {
            addresses.remove(mine(addresses, user(q), n(q, "address_id")));
            return ok("删除成功", null);
        });

        // catalogue
        on("/index/index", q -> ok(obj("banner", seed.get("banner"), "recommend", arr(first(byView(diamonds), 6), ShopServer::dia),
                "popularity", arr(byView(rings), ShopServer::ringCard), "discover", seed.get("discover"),
                "show", arr(posts.subList(0, Math.min(10, posts.size())), this::show))));
        on("/choose/param", q -> {
            JsonObject d = obj("ring_set", ringSet(s(q, "rsid")));
            JsonArray sh = new JsonArray();
            seed.getAsJsonArray("shape").forEach(t -> sh.add(obj("title", t.getAsString(), "icon", "/img/shape" + sh.size() + ".png", "sort", 0)));
            d.add("shape", sh);
            for (String k : new String[]{"color", "clarity", "cut", "polish", "symmetry", "fluor"}) {
                JsonArray a = new JsonArray();
                seed.getAsJsonArray(k).forEach(t -> a.add(obj("title", t.getAsString(), "sort", 0)));
                d.add(k, a);
            }
            d.add("price", seed.get("price"));
            d.add("carat", seed.get("carat"));
            return ok(d);
        });
        on("/choose/choose_list", q -> {
            JsonObject u = optUser(q), r = by(rings, n(q, "rsid"));
            String others = s(q, "others");
            List<JsonObject> l = where(diamonds, d -> in(q, "shape", s(d, "shape")) && in(q, "color", s(d, "color"))
                    && in(q, "clarity", s(d, "clarity")) && in(q, "cut", s(d, "cut")) && in(q, "fluo", s(d, "fluo"))
                    && between(price(d), s(q, "price_start"), s(q, "price_end")) && between(num(s(d, "carat"), 0), s(q, "carat_start"), s(q, "carat_end"))
                    && (r == null || between(num(s(d, "carat"), 0), s(r, "weight_start"), s(r, "weight_end")))
                    && (!others.equals("1") && !others.equals("2") || others.equals(s(d, "type"))));
            sort(l, n(q, "price_sort"), ShopServer::price);
            sort(l, n(q, "carat_sort"), d -> num(s(d, "carat"), 0));
            return ok(obj("ring_set", ringSet(s(q, "rsid")), "compare_num", count(compare, u), "cart_num", count(cart, u),
                    "list", page(l, q, "limit", ShopServer::dia)));
        });
        on("/choose/diamond_details", q -> {
            JsonObject u = optUser(q), d = by(diamonds, n(q, "diamond_id"));
            refuse(d == null, "钻石不存在");
            d.addProperty("view", n(d, "view") + 1);
            if (u != null) {
                history.removeIf(h -> n(h, "uid") == n(u, "id") && n(h, "diamond_id") == n(d, "id"));
                history.add(0, obj("id", next++, "uid", n(u, "id"), "diamond_id", n(d, "id")));
            }
            JsonObject det = dia(d);
            for (String k : new String[]{"cut", "color", "clarity", "fluo", "polish", "symmetry"}) {
                det.add(k, obj("letter", s(d, k), "pic", "/img/grade_" + k + ".png"));
            }
            return ok(obj("share_url", "/share/diamond/" + n(d, "id"), "ring_set", ringSet(s(q, "rsid")),
                    "ring_set_recommend", arr(byView(rings), ShopServer::ringCard),
                    "recommend", obj("list", arr(first(near(diamonds, n(d, "id"), price(d), ShopServer::price), 20), ShopServer::dia)),
                    "compare_num", count(compare, u), "cart_num", count(cart, u), "detail", det,
                    "subsidy", obj("code", 1, "subsidies", "0"), "share_progress", "0/3",
                    "common_content", obj("first", "/img/content1.png", "second", "/img/content2.png", "third", "/img/content3.png")));
        });
        on("/choose/diamond_rec", q -> ok(obj("list", page(near(diamonds, n(q, "diamond_id"), num(s(q, "price"), 0), ShopServer::price), q, "limit", ShopServer::dia))));
        on("/choose/join_comparison", q -> {
            JsonObject u = user(q);
            int did = n(q, "diamond_id");
            refuse(by(diamonds, did) == null, "钻石不存在");
            refuse(mine(compare, u).stream().anyMatch(c -> n(c, "diamond_id") == did), "已在对比列表中");
            compare.add(obj("id", next++, "uid", n(u, "id"), "diamond_id", did));
            return ok("已加入对比", null);
        });
        on("/member/my_compare", q -> ok(arr(mine(compare, user(q)), c -> {
            JsonObject o = dia(by(diamonds, n(c, "diamond_id")));
            o.addProperty("comparison_id", n(c, "id"));
            return o;
        })));
        on("/member/del_compare", q -> {
            compare.remove(mine(compare, user(q), n(q, "id")));
            return ok("删除成功", null);
        });
        on("/choose/join_cart", q -> {
            JsonObject u = user(q), c = null;
            refuse(by(diamonds, n(q, "diamond_id")) == null, "钻石不存在");
            if (!s(q, "record_id").isEmpty()) {
                c = mine(cart, u, n(q, "record_id"));
            } else if (by(rings, n(q, "rsid")) != null) {
                c = newCart(u);
                c.addProperty("rsid", n(q, "rsid"));
                c.addProperty("texture_id", n(q, "texture_id"));
                c.addProperty("size", s(q, "size"));
            }
            (c == null ? newCart(u) : c).addProperty("diamond_id", n(q, "diamond_id"));
            return ok("已加入购物袋", null);
        });
        on("/ring/ring_list", q -> {
            JsonObject u = optUser(q), d = by(diamonds, n(q, "diamond_id"));
            if (d == null && u != null && !s(q, "record_id").isEmpty()) {
                d = by(diamonds, n(mine(cart, u, n(q, "record_id")), "diamond_id"));
            }
            double carat = d == null ? -1 : num(s(d, "carat"), 0);
            List<JsonObject> l = where(rings, r -> carat < 0 || between(carat, s(r, "weight_start"), s(r, "weight_end")));
            sort(l, n(q, "view_sort"), r -> n(r, "view"));
            sort(l, n(q, "price_sort"), ShopServer::minPrice);
            return ok(obj("cart_num", count(cart, u), "diamond", d == null ? null : dia(d), "list", page(l, q, "limit", ShopServer::ringCard)));
        });
        on("/ring/ring_details", q -> {
            JsonObject u = optUser(q), r = by(rings, n(q, "rsid")), d = by(diamonds, n(q, "diamond_id"));
            refuse(r == null, "戒托不存在");
            r.addProperty("view", n(r, "view") + 1);
            JsonArray tx = new JsonArray();
            r.getAsJsonArray("texture").forEach(e -> {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("price", m(price(t)));
                t.addProperty("repertory", 0);
                tx.add(t);
            });
            return ok(obj("share_url", "/share/ring/" + n(r, "id"), "diamond", d == null ? null : dia(d), "compare_num", count(compare, u),
                    "cart_num", count(cart, u), "detail", obj("id", n(r, "id"), "price", m(minPrice(r)), "set_name", s(r, "set_name"),
                            "view", s(r, "view"), "show_icon", "/img/ring" + n(r, "id") + ".png", "size", r.get("size"), "shape", s(r, "shape"),
                            "weight_start", s(r, "weight_start"), "weight_end", s(r, "weight_end"), "texture", tx),
                    "common_content", obj("first", "/img/content1.png", "second", "/img/content2.png", "third", "/img/content3.png"),
                    "ad", obj("icon", "/img/ad.png"), "recommend", obj("list", arr(near(rings, n(r, "id"), minPrice(r), ShopServer::minPrice), ShopServer::ringCard))));
        });
        on("/ring/ring_rec", q -> ok(obj("list", page(near(rings, n(q, "rsid"), num(s(q, "price"), 0), ShopServer::minPrice), q, "limit", ShopServer::ringCard))));
        on("/ring/join_cart", q -> {
            JsonObject u = user(q), r = by(rings, n(q, "rsid"));
            refuse(r == null, "戒托不存在");
            JsonObject c = s(q, "record_id").isEmpty() ? newCart(u) : mine(cart, u, n(q, "record_id"));
            if (s(q, "record_id").isEmpty() && by(diamonds, n(q, "diamond_id")) != null) {
                c.addProperty("diamond_id", n(q, "diamond_id"));
            }
            c.addProperty("rsid", n(r, "id"));
            c.addProperty("texture_id", n(texture(r, n(q, "texture_id")), "id"));
            c.addProperty("size", s(q, "size"));
            return ok("已加入购物袋", null);
        });
        on("/check/inquire", q -> {
            refuse(cert(s(q, "report_no")) == null, "未查询到该证书");
            return ok(obj("certificate_path", "/cert/" + s(q, "report_no") + ".pdf"));
        });
        on("/member/history", q -> ok(obj("list", page(mine(history, user(q)), q, "limit", h -> {
            JsonObject o = dia(by(diamonds, n(h, "diamond_id")));
            o.addProperty("history_id", n(h, "id"));
            return o;
        }))));
        on("/member/del_history", q -> {
            history.remove(mine(history, user(q), n(q, "id")));
            return ok("删除成功", null);
        });

        // bag and orders
        on("/member/my_cart", q -> {
            JsonObject u = user(q);
            List<JsonObject> l = mine(cart, u);
            return ok(obj("list", page(l, q, "limit", c -> obj("cart_info", obj("id", n(c, "id"), "create_time", 0),
                            "subsidy", obj("code", 2, "subsidies", "0"), "share_progress", null, "diamond", diaPart(c), "ring_set", ringPart(c))),
                    "recommend", arr(first(where(byView(diamonds), d -> l.stream().noneMatch(c -> n(c, "diamond_id") == n(d, "id"))), 4), ShopServer::dia)));
        });
        on("/member/cart_item", q -> {
            JsonObject u = user(q), c = mine(cart, u, n(q, "item_id"));
            c.addProperty(n(q, "type") == 1 ? "diamond_id" : "rsid", 0);
            if (n(c, "diamond_id") == 0 && n(c, "rsid") == 0) {
                cart.remove(c);
            }
            return ok("删除成功", null);
        });
        on("/order/show_details", q -> {
            JsonObject u = user(q), c = mine(cart, u, n(q, "item_id")), rp = ringPart(c);
            double total = linePrice(c);
            JsonObject cp = coupon(u, total);
            return ok(obj("address", defaultAddress(u), "express_fee", "0.00", "premium_fee", "0.00", "final_price", m(total - discount(cp, total)),
                    "subsidies", null, "ring_set", part(rp), "ring_spec", rp, "diamond", part(diaPart(c)),
                    "coupon", cp == null ? obj("code", 2, "detail", null) : obj("code", 1, "detail", obj("id", n(cp, "id"), "type", n(cp, "type"), "val", s(cp, "val")))));
        });
        on("/order/confirm_order", q -> {
            JsonObject u = user(q), c = mine(cart, u, n(q, "item_id"));
            refuse(n(q, "address_id") <= 0, "请选择收货地址");
            JsonObject a = addr(mine(addresses, u, n(q, "address_id")));
            refuse(n(q, "buyer_agreement") != 1, "请先同意购买协议");
            double total = linePrice(c);
            JsonObject cp = coupon(u, total);
            double off = discount(cp, total);
            if (cp != null) {
                cp.addProperty("is_use", 1);
            }
            JsonObject o = newOrder(u, c, total - off, off, a);
            o.addProperty("invoice_title", s(q, "invoice_title"));
            o.addProperty("lettering", s(q, "lettering"));
            cart.remove(c);
            JsonObject r = ok("下单成功", obj("order_number", s(o, "order_number"), "explain", "请在24小时内完成支付", "cash_deposit", m(total - off)));
            r.add("periods", periods(total - off));
            return r;
        });
        on("/pay/payment", q -> {
            JsonObject u = user(q), o = mine(orders, u).stream().filter(x -> s(x, "order_number").equals(s(q, "order_number"))).findFirst().orElse(null);
            refuse(o == null || n(o, "pay_status") != 0 || n(o, "code") == 14, o == null ? "订单不存在" : "该订单无需支付");
            // Only the payment parameters come back. No route marks an order paid, so pay_status
            // and code change only through orderState.
            return pay(s(q, "pay_type"), s(o, "order_number"), num(s(o, "pay_price"), 0), "钻石订单" + s(o, "order_number"), s(q, "periods"));
        });
        on("/order/order_list", q -> ok(obj("list", page(where(mine(orders, user(q)), o -> orderTab(o, s(q, "status"))), q, "limit", this::orderItem))));
        on("/order/orderDetails", q -> {
            JsonObject u = user(q), o = mine(orders, u, n(q, "order_id")), it = orderItem(o), oi = it.getAsJsonObject("order");
            boolean paid = n(o, "pay_status") == 1;
            JsonArray lg = o.has("logistics") ? o.getAsJsonArray("logistics") : new JsonArray(), proc = new JsonArray();
            proc.add(obj("description", "订单已提交", "create_time", s(o, "time")));
            if (paid) {
                proc.add(obj("description", "订单已支付", "create_time", s(o, "time")));
            }
            lg.forEach(l -> proc.add(obj("description", s(l.getAsJsonObject(), "context"), "create_time", s(l.getAsJsonObject(), "time"))));
            if (o.has("events")) {
                proc.addAll(o.getAsJsonArray("events"));
            }
            oi.add("periods", it.get("periods"));
            oi.add("current_need_pay", it.get("current_need_pay"));
            oi.addProperty("coupon_price", m(num(s(o, "coupon_price"), 0)));
            oi.add("subsidy", null);
            JsonObject a = o.has("address") ? o.getAsJsonObject("address") : defaultAddress(u);
            return ok(obj("order_info", oi, "payed", obj("residue", paid ? "0.00" : s(oi, "pay_price"), "have_payed", paid ? s(oi, "pay_price") : "0.00"),
                    "address", a == null ? obj("username", "", "mobile", "", "full_address", "") : a,
                    "latest_logistics", lg.size() == 0 ? "暂无物流信息" : s(lg.get(lg.size() - 1).getAsJsonObject(), "context"),
                    "order_process", proc, "ring_set", it.get("ring_set"), "diamond", it.get("diamond")));
        });
        on("/order/take_delivery", q -> {
            JsonObject o = mine(orders, user(q), n(q, "order_id"));
            refuse(n(o, "code") != 11, "当前订单不能确认收货");
            o.addProperty("code", 12);
            push(o, "events", obj("description", "已确认收货", "create_time", now()));
            return ok("确认收货成功", null);
        });
        on("/order/deleteOrder", q -> {
            JsonObject o = mine(orders, user(q), n(q, "order_id"));
            int c = n(o, "code");
            refuse(n(o, "pay_status") == 1 && c != 3 && c != 7 && c != 14 && c != 15, "订单进行中，不能删除");
            orders.remove(o);
            return ok("删除成功", null);
        });
        on("/order/reorder", q -> {
            JsonObject u = user(q), o = mine(orders, u, n(q, "order_id"));
            newOrder(u, o, linePrice(o), 0, o.has("address") ? o.getAsJsonObject("address") : defaultAddress(u));
            return ok("已重新下单，请尽快支付", null);
        });
        on("/order/logistics_info", q -> {
            JsonObject o = mine(orders, user(q), n(q, "order_id"));
            JsonArray lg = o.getAsJsonArray("logistics");
            return ok(lg == null ? "暂无物流信息" : "成功", obj("wuliu", lg, "title", "顺丰速运", "kuaidi_number", s(o, "kuaidi_number")));
        });

        // selling
        on("/sales/param", q -> {
            JsonObject c = cert(s(q, "report_no")), r;
            if (c == null) {
                r = ok("未查询到证书信息", null);
            } else {
                JsonObject d = new JsonObject();
                for (String k : G) {
                    d.addProperty(k, s(c, k));
                }
                d.remove("report_no");
                r = ok("查询成功", d);
            }
            r.add("type", obj("code", c == null ? "2" : "1"));
            return r;
        });
        on("/sales/sub_appraisal", q -> {
            refuse(num(s(q, "carat"), 0) <= 0, "请选择重量");
            return ok(obj("price", range(appraise(q, s(q, "old_or_new").equals("二手"), s(q, "hue")))));
        });
        on("/sales/sub_sales", q -> {
            JsonObject u = user(q);
            refuse(u.getAsJsonObject("identity") == null, 201, "请先实名认证");
            JsonObject sa = mine(sales, u).stream().filter(x -> s(x, "report_no").equals(s(q, "report_no")) && !x.has("order")).findFirst().orElse(null);
            if (sa == null) {
                sales.add(0, sa = obj("id", next++, "uid", n(u, "id"), "status", 3));
            }
            for (String k : new String[]{"report_no", "shape", "color", "clarity", "cut", "polish", "symmetry", "fluo", "voucher", "style", "location"}) {
                if (q.has(k)) {
                    sa.addProperty(k, s(q, k));
                }
            }
            sa.addProperty("carat", s(q, "carat").replace("Ct", ""));
            JsonArray il = new JsonArray();
            for (String id : s(q, "icon").split(",")) {
                if (uploads.containsKey(id)) {
                    il.add(obj("id", id, "path", uploads.get(id)));
                }
            }
            sa.add("icons", il);
            return ok("提交成功", null);
        });
        on("/sales/evaluate", q -> {
            JsonObject sa = sale(user(q), x -> s(x, "report_no").equals(s(q, "report_no")) && !x.has("order")), d = saleDia(sa);
            d.addProperty("type", 2);
            return ok(obj("diamond", d, "price", range(appraise(sa, true, ""))));
        });
        on("/sales/save_data", q -> {
            JsonObject sa = sale(user(q), x -> s(x, "report_no").equals(s(q, "report_no")) && !x.has("order"));
            double net = num(s(q, "net_proceeds"), 0);
            refuse(net <= 0, "净得价不能为空");
            sa.addProperty("price", net / 0.9);
            sa.addProperty("status", 0);
            if (!sa.has("deposit")) {
                sa.add("deposit", obj("order_number", "SD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + n(sa, "id"), "pay_status", 0));
            }
            return ok("保存成功", obj("order_number", s(sa.getAsJsonObject("deposit"), "order_number")));
        });
        on("/pay/pay_deposit", q -> {
            JsonObject sa = sale(user(q), x -> s(x.getAsJsonObject("deposit"), "order_number").equals(s(q, "order_number")));
            refuse(n(sa.getAsJsonObject("deposit"), "pay_status") != 0, "保证金已支付");
            return pay(s(q, "pay_type"), s(q, "order_number"), price(sa) * 0.02, "出售保证金", "");
        });
        on("/order/my_sold", q -> ok(obj("list", page(where(mine(sales, user(q)), x -> saleTab(x, s(q, "status"))), q, "limit",
                x -> obj("cash_deposit", deposit(x), "diamond", saleDia(x))))));
        on("/order/sold_order", q -> ok(obj("list", page(where(mine(sales, user(q)), x -> x.has("order") && saleTab(x, s(q, "status"))), q, "num",
                x -> obj("cash_deposit", deposit(x), "order_info", saleOrder(x), "diamond", saleDia(x))))));
        on("/order/del_my_sold", q -> {
            JsonObject sa = sale(user(q), x -> n(x, "id") == n(q, "diamond_id"));
            refuse(sa.has("order"), "该钻石已售出，不能删除");
            sales.remove(sa);
            return ok("删除成功", null);
        });
        on("/order/sold_order_detail", q -> {
            JsonObject sa = sale(user(q), x -> n(x, "id") == n(q, "order_id") && x.has("order"));
            return ok(obj("order_info", saleOrder(sa), "cash_deposit", deposit(sa), "order_process", saleProcess(sa), "diamond", saleDia(sa)));
        });
        on("/order/shipments", q -> {
            JsonObject u = user(q), sa = sale(u, x -> n(x, "id") == n(q, "order_id") && x.has("order")), a = defaultAddress(u);
            if (a != null) {
                a.addProperty("id", s(a, "id"));
            }
            return ok(obj("legem", seed.get("legem"), "buyer", a, "diamond", saleDia(sa)));
        });
        on("/order/confirm_delivery", q -> {
            JsonObject sa = sale(user(q), x -> n(x, "id") == n(q, "order_id") && x.has("order")), o = sa.getAsJsonObject("order");
            refuse(n(o, "code") != 2 && n(o, "code") != 4, "当前订单不能发货");
            refuse(s(q, "kuaidi_number").isEmpty(), "请输入快递单号");
            o.addProperty("code", 6);
            o.addProperty("kuaidi_number", s(q, "kuaidi_number"));
            o.addProperty("return_address", s(q, "return_address"));
            push(sa, "events", obj("description", "已发货，快递单号" + s(q, "kuaidi_number"), "create_time", now()));
            return ok("发货成功", null);
        });

        // posts and people
        on("/member/release_show", q -> {
            JsonObject u = user(q), o = by(mine(orders, u), n(q, "order_id"));
            JsonArray icons = new JsonArray();
            for (String id : s(q, "show_icon").split(",")) {
                if (uploads.containsKey(id)) {
                    icons.add(uploads.get(id));
                }
            }
            refuse(icons.size() == 0 || s(q, "show_title").isEmpty(), icons.size() == 0 ? "请至少发布一张图片" : "请输入发布标题");
            JsonObject p = obj("id", next++, "uid", n(u, "id"), "title", s(q, "show_title"), "show_content", s(q, "show_content"), "icons", icons,
                    "likes", new JsonArray(), "share_num", 0, "time", now(), "comments", new JsonArray());
            for (String k : new String[]{"diamond_id", "rsid", "texture_id", "size"}) {
                p.add(k, o == null ? new JsonPrimitive(0) : o.get(k));
            }
            posts.add(0, p);
            // The post is added to posts at once and appears in every listing, although the reply
            // says it is awaiting review.
            return ok("发布成功，等待后台审核", null);
        });
        on("/check/show_detail", q -> {
            JsonObject u = optUser(q), p = post(q), a = by(users, n(p, "uid"));
            JsonArray likes = p.getAsJsonArray("likes");
            int me = u == null ? -1 : n(u, "id");
            return ok(obj("comment", obj("total", String.valueOf(p.getAsJsonArray("comments").size()), "list", comments(p, new JsonObject())),
                    "user", obj("id", s(p, "uid"), "head_icon", head(a), "nickname", s(a, "nickname"), "follow", obj("code", follows(me, n(p, "uid")) ? 1 : 0)),
                    "liked", obj("code", likes.contains(new JsonPrimitive(me)) ? 1 : 0),
                    "show", obj("like_num", likes.size(), "share_num", s(p, "share_num"), "title", s(p, "title"), "show_content", s(p, "show_content"), "cover_icon", cover(p)),
                    "share_url", "/share/show/" + n(p, "id"), "ring_set", part(ringPart(p)), "diamond", part(diaPart(p))));
        });
        on("/check/get_comment", q -> ok(obj("list", comments(post(q), q))));
        on("/check/add_comment", q -> {
            JsonObject u = user(q), p = post(q);
            refuse(s(q, "content").isEmpty(), "请输入评论内容");
            p.getAsJsonArray("comments").add(obj("uid", n(u, "id"), "content", s(q, "content"), "time", now()));
            return ok("评论成功", null);
        });
        on("/check/add_like", q -> {
            JsonPrimitive me = new JsonPrimitive(n(user(q), "id"));
            JsonArray likes = post(q).getAsJsonArray("likes");
            if (likes.remove(me)) {
                return ok("已取消点赞", null);
            }
            likes.add(me);
            return ok("点赞成功", null);
        });
        on("/member/add_follow", q -> {
            JsonObject u = user(q);
            refuse(by(users, n(q, "follow_uid")) == null || n(q, "follow_uid") == n(u, "id"), "不能关注该用户");
            if (!follows(n(u, "id"), n(q, "follow_uid"))) {
                follows.add(obj("uid", n(u, "id"), "fid", n(q, "follow_uid")));
                messages.add(obj("id", next++, "uid", n(q, "follow_uid"), "title", "新增关注", "content", s(u, "nickname") + "关注了你", "time", System.currentTimeMillis()));
            }
            return ok("关注成功", null);
        });
        on("/member/cancel_follow", q -> {
            JsonObject u = user(q);
            follows.removeIf(f -> n(f, "uid") == n(u, "id") && n(f, "fid") == n(q, "follow_uid"));
            return ok("已取消关注", null);
        });
        on("/member/my_follow", q -> {
            JsonObject u = user(q);
            List<JsonObject> l = where(users, x -> follows(n(u, "id"), n(x, "id")) && s(x, "nickname").contains(s(q, "nickname")));
            return ok(obj("list", page(l, q, "limit", ShopServer::person)));
        });
        on("/member/my_dynamic", q -> {
            int uid = profileUid(q);
            JsonObject a = by(users, uid);
            refuse(a == null, "用户不存在");
            List<JsonObject> l = where(posts, p -> n(p, "uid") == uid);
            return ok(obj("user", person(a), "join_days", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(s(a, "join")), LocalDate.now())),
                    "liked_num", String.valueOf(l.stream().mapToInt(p -> p.getAsJsonArray("likes").size()).sum()),
                    "fans_num", String.valueOf(where(follows, f -> n(f, "fid") == uid).size()),
                    "follow_num", String.valueOf(where(follows, f -> n(f, "uid") == uid).size()), "list", page(l, q, "limit", this::show)));
        });
        on("/member/liked", q -> {
            int uid = profileUid(q);
            return ok(obj("list", page(where(posts, p -> p.getAsJsonArray("likes").contains(new JsonPrimitive(uid))), q, "limit", this::show)));
        });
    }
}
