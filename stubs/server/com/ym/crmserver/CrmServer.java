// Stand-in for the company's CRM server (the endpoints of ApiStores), which can't be had here.
package com.ym.crmserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working CRM server on 127.0.0.1: JDK HttpServer, data in memory (Db), replies shaped
 * like the app's models. Status "0" is success, "1" a refusal with a Chinese message. Pages are
 * 1-based, 10 rows each; an empty page ends the list.
 */
public class CrmServer {
    private static final int PAGE_SIZE = 10;
    private static final String[] CUSTOMER_FIELDS = {"realName", "weixinAccount", "birthday", "sex",
            "courseTypeSubclassName", "learning", "character", "address", "marriage", "workPlace", "duty",
            "workPhone", "comment"};
    private static final String[] ORDER_FIELDS = {"realname", "mobile", "address", "payType", "productName",
            "productId", "courseTypeSubclassName", "types", "remark", "imageList"};

    /** The stored data; tests may read it (synchronized on it while the server runs). */
    public final Db db = Db.load();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final HttpServer http;

    /** A refusal, answered with status "1" and this message. */
    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private CrmServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "crm-server");
            t.setDaemon(true);
            return t;
        }));
        // account
        routes.put("api/employee/login", this::login);
        routes.put("api/sms/sendmobile", this::sendCode);
        routes.put("api/employee/register", this::register);
        routes.put("api/employee/update", this::updateInfo);
        routes.put("api/employee/single", this::userInfo);
        routes.put("api/employee/android/version", this::version);
        routes.put("api/upload/single", p -> ok("上传成功", files(p).get(0)));
        routes.put("api/upload/multi", p -> ok("上传成功", files(p)));
        // customers and calls
        routes.put("api/employeeCustomer/select", this::customers);
        routes.put("api/employeeCustomer/selectCustomer", this::customerDes);
        routes.put("api/employeeCustomer/updateCS", this::updateCs);
        routes.put("api/employeeCustomer/updateCustomer", this::updateCustomer);
        routes.put("api/employeeCustomer/list", this::track);
        routes.put("api/call/save/customer", this::addCustomer);
        routes.put("api/record/quickOrder/verifyCustomer", this::quickCustomer);
        routes.put("api/record/call/save", this::saveCall);
        routes.put("api/record/call/saveAll", this::uploadCalls);
        routes.put("api/record/call/update", this::callRemark);
        routes.put("api/record/call/list", this::callRecords);
        routes.put("api/call/exist", this::callExist);
        // public pool
        routes.put("api/seaCustomer/listCategory", this::seaCategories);
        routes.put("api/seaCustomer/list", this::seaCustomers);
        routes.put("api/seaCustomer/selectConfig", this::seaConfig);
        routes.put("api/seaCustomer/acquire", this::acquire);
        routes.put("api/seaCustomer/multi/acquire", this::acquireBatch);
        routes.put("api/seaCustomer/selectSystem", p -> rows(p, "others"));
        // courses, templates
        routes.put("api/course/types/list", p -> rows(p, "courseTypes"));
        routes.put("api/course/list", this::courses);
        routes.put("api/message/listMessages", p -> rows(p, "templates"));
        // orders, refunds, contracts
        routes.put("api/record/orders/save", this::saveOrder);
        routes.put("api/record/orders/updateOrders", this::updateOrder);
        routes.put("api/record/orders/updateLock", this::lock);
        routes.put("api/record/orders/single", this::orderDes);
        routes.put("api/record/orders/list", this::orders);
        routes.put("api/record/orders/update", this::orderStatus);
        routes.put("api/record/suborders/save", this::saveSuborder);
        routes.put("api/record/orders/updateSubRecord", this::updateSuborder);
        routes.put("api/record/list/customer", this::refundCustomers);
        routes.put("api/orders/refund/save", this::saveRefund);
        routes.put("api/orders/refund/list", this::refunds);
        routes.put("api/orders/refund/update", this::refundStatus);
        routes.put("api/orders/list/contract", this::contracts);
        routes.put("api/orders/update/contract", this::editContract);
        // messages
        routes.put("api/employeeMessage/select", this::messages);
        routes.put("api/employeeMessage/save", this::addRemind);
        routes.put("api/employeeMessage/updateRead", p -> {
            get("messages", s(p, "messageId"), "消息不存在").addProperty("isRead", 1);
            return ok("操作成功", null);
        });
        // statistics and targets
        routes.put("api/statistics/single", this::statistics);
        routes.put("api/statistics/list", this::ranking);
        routes.put("api/employee/listRank", this::rankData);
        routes.put("api/employee/single/target", this::target);
        routes.put("api/employee/saveTarget", this::saveTarget);
    }

    public static CrmServer start(int port) {
        try {
            CrmServer server = new CrmServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The last SMS code sent to this mobile (there is no SMS gateway), or null. */
    public String codeFor(String mobile) {
        synchronized (db) {
            return db.codes.get(mobile);
        }
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json;charset=UTF-8";
        int code = 200;
        byte[] out;
        try {
            synchronized (db) {
                Function<JsonObject, JsonObject> route = routes.get(path);
                if (path.startsWith("files/") && db.files.containsKey(path.substring(6))) {
                    out = db.files.get(path.substring(6));
                    type = "application/octet-stream";
                } else if (route == null) {
                    code = 404;
                    out = gson.toJson(reply("1", "接口不存在")).getBytes(StandardCharsets.UTF_8);
                } else {
                    JsonObject reply;
                    try {
                        reply = route.apply(params(ex));
                    } catch (Fail f) {
                        reply = reply("1", f.getMessage());
                    }
                    out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            out = gson.toJson(reply("1", "服务器出错: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query parameters plus the fields of a JSON body; a multipart body's files are stored ("files": URLs). */
    private JsonObject params(HttpExchange ex) {
        JsonObject p = new JsonObject();
        String q = ex.getRequestURI().getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.addProperty(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            p.add("files", saveUploads(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")));
        } else if (body.length > 0) {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) p.add(f.getKey(), f.getValue());
            }
        }
        return p;
    }

    /** Keeps each file part of a multipart body; returns the URLs they are served under. */
    private JsonArray saveUploads(byte[] body, String boundary) {
        JsonArray urls = new JsonArray();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0) break;
            if (headEnd > 0 && headEnd < next) {
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"")
                        .matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
                if (m.find()) {
                    String name = db.newId() + "-" + m.group(1).replaceAll("[^\\w.-]", "_");
                    db.files.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                    urls.add(url() + "files/" + name);
                }
            }
            pos = next;
        }
        return urls;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject reply(String status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject r = reply("0", message);
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    private static JsonArray arr(Collection<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    /** One page (param "page", 1-based) of the rows. */
    private static JsonArray page(List<JsonObject> rows, JsonObject p) {
        int from = (int) Math.max(0, (n(p, "page") - 1) * PAGE_SIZE);
        return arr(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())));
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String field, boolean newestFirst) {
        Comparator<JsonObject> c = Comparator.comparingLong(o -> n(o, field));
        rows.sort(newestFirst ? c.reversed() : c);
        return rows;
    }

    private static String s(JsonObject o, String f) {
        return Db.str(o, f);
    }

    /** A number field (money is kept in whole yuan); 0 when missing. */
    private static long n(JsonObject o, String f) {
        return num(s(o, f));
    }

    private static long num(String v) {
        try {
            return Math.round(Double.parseDouble(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean in(String v, String... set) {
        return Arrays.asList(set).contains(v);
    }

    /** True when cond is empty or one of the fields contains it. */
    private static boolean like(String cond, JsonObject o, String... fields) {
        for (String f : fields) {
            if (s(o, f).contains(cond)) return true;
        }
        return cond.isEmpty();
    }

    private JsonObject get(String table, String id, String missing) {
        JsonObject o = db.find(table, "id", id);
        if (o == null) throw new Fail(missing);
        return o;
    }

    /** The employee holding the request's token. */
    private JsonObject me(JsonObject p) {
        if (s(p, "token").isEmpty()) throw new Fail("请先登录");
        JsonObject e = db.find("employees", "token", s(p, "token"));
        if (e == null) throw new Fail("登录已过期，请重新登录");
        return e;
    }

    /** A whole table, for a logged-in caller. */
    private JsonObject rows(JsonObject p, String table) {
        me(p);
        return ok(arr(db.table(table)));
    }

    /** Sales staff see their own rows, the other roles everyone's. */
    private static boolean mine(JsonObject me, JsonObject row) {
        return !s(me, "position").equals("销售") || s(row, "employeeId").equals(s(me, "id"));
    }

    /** Ms of a time text: a ms number or "y-M-d[ H:m[:s]]" with any separators; -1 if none. */
    static long time(String t) {
        List<Integer> g = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(t);
        while (m.find()) {
            if (m.group().length() >= 10) return Long.parseLong(m.group());
            g.add(Integer.parseInt(m.group()));
        }
        if (g.size() < 3) return -1;
        while (g.size() < 6) g.add(0);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(g.get(0), g.get(1) - 1, g.get(2), g.get(3), g.get(4), g.get(5));
        return c.getTimeInMillis();
    }

    /** Start of the current day, week (Calendar.WEEK_OF_YEAR) or month (Calendar.MONTH). */
    private static long since(int field) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.WEEK_OF_YEAR) c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        if (field == Calendar.MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- account

    private JsonObject login(JsonObject p) {
        JsonObject e = db.find("employees", "mobile", s(p, "mobile"));
        if (e == null) throw new Fail("该手机号未注册");
        if (p.has("password")) {
            if (!s(p, "password").equals(s(e, "password"))) throw new Fail("密码错误");
        } else {
            useCode(s(p, "mobile"), s(p, "verification"));
        }
        e.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject v = new JsonObject();
        for (String f : new String[]{"id", "name", "token", "position", "courseTypeSubclassName"}) {
            if (e.has(f)) v.add(f, e.get(f));
        }
        return ok("登录成功", v);
    }

    private void useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(db.codes.get(mobile))) throw new Fail("验证码错误");
        db.codes.remove(mobile);
    }

    /** types "1" = registering (the mobile must be new), otherwise login/reset (it must be known). */
    private JsonObject sendCode(JsonObject p) {
        String mobile = s(p, "mobile");
        if (!md5(mobile + s(p, "timestamp")).equalsIgnoreCase(s(p, "sign"))) throw new Fail("签名错误");
        boolean known = db.find("employees", "mobile", mobile) != null;
        if (s(p, "types").equals("1") == known) throw new Fail(known ? "该手机号已注册" : "该手机号未注册");
        db.codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok("发送成功", null);
    }

    /** A company owner registers and becomes its 经理. */
    private JsonObject register(JsonObject p) {
        if (db.find("employees", "mobile", s(p, "mobile")) != null) throw new Fail("该手机号已注册");
        useCode(s(p, "mobile"), s(p, "code"));
        JsonObject e = new JsonObject();
        e.addProperty("name", s(p, "companyOwnerName"));
        e.addProperty("mobile", s(p, "mobile"));
        e.addProperty("password", s(p, "password"));
        e.addProperty("position", "经理");
        db.insert("employees", e);
        return ok("注册成功", null);
    }

    /** New password, proven by the SMS code of the mobile. */
    private JsonObject updateInfo(JsonObject p) {
        JsonObject e = db.find("employees", "mobile", s(p, "mobile"));
        if (e == null) throw new Fail("该手机号未注册");
        useCode(s(p, "mobile"), s(p, "verification"));
        e.addProperty("password", s(p, "password"));
        return ok("修改成功", null);
    }

    private JsonObject userInfo(JsonObject p) {
        JsonObject me = me(p);
        JsonObject v = db.config.getAsJsonObject("flags").deepCopy();
        for (String f : new String[]{"id", "name", "mobile", "position", "teamId", "teamLeader"}) {
            if (me.has(f)) v.add(f, me.get(f));
        }
        return ok(v);
    }

    /** An update exists when a stored version is newer than code; count = forced ones among them. */
    private JsonObject version(JsonObject p) {
        JsonObject latest = null;
        int forced = 0;
        for (JsonObject v : db.table("versions")) {
            if (n(v, "code") <= n(p, "code")) continue;
            if (latest == null || n(v, "code") > n(latest, "code")) latest = v;
            if (s(v, "force").equals("true")) forced++;
        }
        if (latest == null) throw new Fail("当前已是最新版本");
        JsonObject r = ok(s(latest, "notes"), new JsonPrimitive(url() + "files/" + s(latest, "file")));
        r.addProperty("count", forced);
        return r;
    }

    private static JsonArray files(JsonObject p) {
        JsonArray f = p.getAsJsonArray("files");
        if (f == null || f.size() == 0) throw new Fail("请选择要上传的图片");
        return f;
    }

    // ---------------------------------------------------------------- customers and calls

    /** Active (not archived) relation of a customer with an employee, or null. */
    private JsonObject holder(String customerId) {
        for (JsonObject ec : db.where("relations", "customerId", customerId)) {
            if (!ec.has("archived")) return ec;
        }
        return null;
    }

    /** The caller's relation by its id, or by the customer id. */
    private JsonObject relation(JsonObject me, String id, String customerId) {
        for (JsonObject ec : db.where("relations", "employeeId", s(me, "id"))) {
            if (!ec.has("archived") && (s(ec, "id").equals(id) || s(ec, "customerId").equals(customerId))) return ec;
        }
        throw new Fail("客户不存在");
    }

    /** Customer + relation as one row (CustomerModel / CustomerDesModel). */
    private JsonObject view(JsonObject c, JsonObject ec) {
        JsonObject v = c.deepCopy();
        v.addProperty("customerId", s(c, "id"));
        v.addProperty("id", s(ec, "id"));
        v.addProperty("employeeCustomerId", s(ec, "id"));
        v.addProperty("status", n(ec, "status"));
        v.addProperty("grade", n(ec, "grade"));
        v.addProperty("addtime", n(ec, "addtime"));
        // "0" never dialled, "1" reached, "2" dialled but never reached
        String dial = "0";
        for (JsonObject call : db.where("calls", "customerId", s(c, "id"))) {
            if (n(call, "types") == 0 && s(call, "employeeId").equals(s(ec, "employeeId"))) {
                dial = n(call, "callTime") > 0 || dial.equals("1") ? "1" : "2";
            }
        }
        v.addProperty("isdial", dial);
        List<JsonObject> logs = logs(s(c, "id"));
        if (!logs.isEmpty()) {
            long last = n(logs.get(0), "addtime");
            v.addProperty("lasttime", String.valueOf(last));
            v.addProperty("days", (System.currentTimeMillis() - last) / Db.DAY);
        }
        List<String> bought = new ArrayList<>();
        for (JsonObject o : db.where("orders", "customerId", s(c, "id"))) {
            if (in(s(o, "status"), "1", "2", "3")) bought.add(s(o, "productName"));
        }
        v.addProperty("buyCourses", String.join("、", bought));
        return v;
    }

    /** Calls and notes about a customer, newest first. */
    private List<JsonObject> logs(String customerId) {
        return sorted(db.where("calls", "customerId", customerId), "addtime", true);
    }

    /** status "0".."6" = that state; "7" = all but the blacklisted. */
    private JsonObject customers(JsonObject p) {
        JsonObject me = me(p);
        String status = s(p, "status"), grade = s(p, "grade"), dial = s(p, "isdial");
        long from = -1, to = Long.MAX_VALUE;
        switch (s(p, "times")) {
            case "1": from = since(Calendar.DATE); break;
            case "2": from = since(Calendar.WEEK_OF_YEAR); break;
            case "3": from = since(Calendar.MONTH); break;
            case "4":
                from = time(s(p, "startTime"));
                to = time(s(p, "endTime")) < 0 ? to : time(s(p, "endTime")) + Db.DAY;
                break;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ec : db.where("relations", "employeeId", s(me, "id"))) {
            JsonObject v = view(db.find("customers", "id", s(ec, "customerId")), ec);
            long st = n(ec, "status"), t = n(ec, "addtime");
            if (ec.has("archived") || (status.equals("7") ? st >= 5 : !status.isEmpty() && st != n(p, "status"))
                    || !in(grade, "", "0") && !grade.equals(s(ec, "grade"))
                    || !in(dial, "", "-1") && !dial.equals(s(v, "isdial")) || t < from || t >= to
                    || !inAddress(s(v, "address"), s(p, "address"))
                    || !inMajors(s(v, "courseTypeSubclassName"), s(p, "courseTypeSubclassName"))
                    || !like(s(p, "condition"), v, "realName", "mobile")) continue;
            rows.add(v);
        }
        return ok(page(sorted(rows, "addtime", true), p));
    }

    /** Each word of the filter ("省 市 区") occurs in the address. */
    private static boolean inAddress(String address, String filter) {
        for (String w : filter.trim().split("\\s+")) {
            if (!address.contains(w)) return false;
        }
        return true;
    }

    /** The filter lists course types or subclasses ("A, B"); empty = all. */
    private boolean inMajors(String subclass, String filter) {
        if (filter.trim().isEmpty()) return true;
        for (String name : filter.split(",")) {
            if (name.trim().equals(subclass)) return true;
            for (JsonObject type : db.where("courseTypes", "courseTypeName", name.trim())) {
                if (type.getAsJsonArray("sublist").toString().contains("\"" + subclass + "\"")) return true;
            }
        }
        return false;
    }

    private JsonObject customerDes(JsonObject p) {
        JsonObject c = get("customers", s(p, "customerId"), "客户不存在");
        JsonObject ec = db.find("relations", "id", s(p, "employeeCustomerId"));
        JsonObject v = view(c, ec != null ? ec : holder(s(c, "id")));
        v.addProperty("id", s(c, "id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : page(logs(s(c, "id")), p)) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            JsonObject emp = db.find("employees", "id", s(l, "employeeId"));
            l.addProperty("employeeName", s(emp, "name"));
            l.addProperty("identity", s(emp, "position"));
            l.addProperty("headImgUrl", s(emp, "headImgUrl"));
            list.add(l);
        }
        v.add("list", list);
        if (!v.has("accuracyAll")) v.addProperty("accuracyAll", "0%");
        if (!v.has("accuracyChapter")) v.addProperty("accuracyChapter", "0%");
        return ok(v);
    }

    /** status: 1 blacklist, 5 super blacklist, 3 not reached, 4 stars (type = 1..3), 2 archive (type 1 removed → pool, 2 invalid, 3 empty number). */
    private JsonObject updateCs(JsonObject p) {
        apply(relation(me(p), s(p, "id"), s(p, "customerId")), s(p, "status"), s(p, "type"));
        return ok("操作成功", null);
    }

    private void apply(JsonObject ec, String action, String type) {
        switch (action) {
            case "1": ec.addProperty("status", 5); break;
            case "5": ec.addProperty("status", 6); break;
            case "3": ec.addProperty("status", 1); break;
            case "4":
                ec.addProperty("status", 3);
                ec.addProperty("grade", num(type));
                break;
            case "2":
                ec.addProperty("archived", type);
                if (type.equals("1")) {
                    JsonObject c = db.find("customers", "id", s(ec, "customerId"));
                    c.addProperty("seaId", c.has("fromSea") ? s(c, "fromSea") : s(db.config, "defaultSea"));
                    c.addProperty("seaTime", System.currentTimeMillis());
                }
                break;
            default:
                throw new Fail("未知的操作");
        }
    }

    /** Profile edit; statustypes (edit-number screen): 1 blacklist, 1.1 super, 2/2.1/2.2 archive removed/empty/invalid, 3 not reached, 4 intention. */
    private JsonObject updateCustomer(JsonObject p) {
        JsonObject me = me(p);
        JsonObject c = get("customers", s(p, "id"), "客户不存在");
        JsonObject ec = relation(me, "", s(c, "id"));
        copy(p, c);
        if (p.has("grade")) ec.addProperty("grade", n(p, "grade"));
        switch (s(p, "statustypes")) {
            case "1": apply(ec, "1", ""); break;
            case "1.1": apply(ec, "5", ""); break;
            case "2": apply(ec, "2", "1"); break;
            case "2.1": apply(ec, "2", "3"); break;
            case "2.2": apply(ec, "2", "2"); break;
            case "3": apply(ec, "3", ""); break;
            case "4": apply(ec, "4", s(p, "grade")); break;
        }
        return ok("保存成功", null);
    }

    private static void copy(JsonObject p, JsonObject c) {
        if (p.has("birthDay")) p.add("birthday", p.get("birthDay"));
        for (String f : CUSTOMER_FIELDS) {
            if (p.has(f)) c.add(f, p.get(f));
        }
    }

    private JsonObject newCustomer(JsonObject p) {
        JsonObject c = new JsonObject();
        c.addProperty("mobile", s(p, "mobile"));
        copy(p, c);
        return db.insert("customers", c);
    }

    /** The employee takes the customer over (out of the pool if it was there). */
    private JsonObject own(JsonObject me, JsonObject c, JsonObject p) {
        if (c.has("seaId")) c.add("fromSea", c.remove("seaId"));
        JsonObject ec = new JsonObject();
        ec.addProperty("employeeId", s(me, "id"));
        ec.addProperty("customerId", s(c, "id"));
        ec.addProperty("status", 0);
        ec.addProperty("grade", n(p, "grade"));
        return db.insert("relations", ec);
    }

    private JsonObject addCustomer(JsonObject p) {
        JsonObject me = me(p);
        if (db.find("customers", "mobile", s(p, "mobile")) != null) throw new Fail("该手机号的客户已存在");
        own(me, newCustomer(p), p);
        return ok("添加成功", null);
    }

    /** Quick order step 1: finds the customer by mobile (or adds it) and makes sure the caller holds it. */
    private JsonObject quickCustomer(JsonObject p) {
        JsonObject me = me(p);
        JsonObject c = db.find("customers", "mobile", s(p, "mobile"));
        JsonObject ec = c == null ? null : holder(s(c, "id"));
        if (ec != null && !s(ec, "employeeId").equals(s(me, "id"))) throw new Fail("该客户已由其他同事跟进");
        if (c == null) c = newCustomer(p);
        else copy(p, c);
        if (ec == null) ec = own(me, c, p);
        JsonObject v = new JsonObject();
        v.addProperty("customerId", s(c, "id"));
        v.addProperty("employeeCostomerId", s(ec, "id"));
        // an unnamed customer has no name (null)
        if (!s(c, "realName").isEmpty()) v.addProperty("realname", s(c, "realName"));
        v.addProperty("mobile", s(c, "mobile"));
        return ok(v);
    }

    /** Stores a call (types 0, callTime in seconds) or a note (types 1); a first call moves a new customer to 已拨打/未接通. */
    private void call(JsonObject me, JsonObject c, JsonObject ec, String mobile, JsonObject p) {
        JsonObject call = new JsonObject();
        call.addProperty("employeeId", s(me, "id"));
        call.addProperty("customerId", s(c, "id"));
        call.addProperty("ecId", s(ec, "id"));
        call.addProperty("mobile", mobile);
        call.addProperty("types", n(p, "types"));
        call.addProperty("callTime", n(p, "callTime"));
        if (p.has("remark")) call.add("remark", p.get("remark"));
        if (time(s(p, "startTime")) >= 0) call.addProperty("addtime", time(s(p, "startTime")));
        db.insert("calls", call);
        if (ec != null && n(p, "types") == 0 && n(ec, "status") == 0) {
            ec.addProperty("status", n(p, "callTime") > 0 ? 2 : 1);
        }
    }

    private JsonObject saveCall(JsonObject p) {
        JsonObject me = me(p);
        JsonObject c = get("customers", s(p, "customerId"), "客户不存在");
        call(me, c, db.find("relations", "id", s(p, "employeeCostomerId")), s(c, "mobile"), p);
        return ok("保存成功", null);
    }

    /** Call records from the phone (crList: mobile, callTime, startTime), matched to customers by mobile. */
    private JsonObject uploadCalls(JsonObject p) {
        JsonObject me = me(p);
        int k = 0;
        for (JsonElement e : p.has("crList") ? p.getAsJsonArray("crList") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            JsonObject c = db.find("customers", "mobile", s(r, "mobile"));
            JsonObject ec = holder(s(c, "id"));
            call(me, c, ec != null && s(ec, "employeeId").equals(s(me, "id")) ? ec : null, s(r, "mobile"), r);
            k++;
        }
        return ok("上传成功" + k + "条", null);
    }

    private JsonObject callRemark(JsonObject p) {
        get("calls", s(p, "id"), "记录不存在").addProperty("remark", s(p, "remark"));
        return ok("保存成功", null);
    }

    private JsonObject callRecords(JsonObject p) {
        JsonObject me = me(p);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.where("calls", "employeeId", s(me, "id"))) {
            if (n(c, "types") != 0) continue;
            JsonObject cu = db.find("customers", "id", s(c, "customerId"));
            JsonObject v = new JsonObject();
            v.addProperty("id", s(c, "id"));
            v.addProperty("customerId", s(c, "customerId"));
            v.addProperty("customerName", s(cu, "realName"));
            v.addProperty("customerMobile", cu == null ? s(c, "mobile") : s(cu, "mobile"));
            v.addProperty("callTime", n(c, "callTime"));
            v.addProperty("addtime", n(c, "addtime"));
            v.addProperty("employeeCostomerId", s(c, "ecId"));
            if (like(s(p, "condition"), v, "customerName", "customerMobile")) rows.add(v);
        }
        return ok(page(sorted(rows, "addtime", true), p));
    }

    private JsonObject callExist(JsonObject p) {
        JsonObject me = me(p);
        JsonObject c = db.find("customers", "mobile", s(p, "mobile"));
        JsonObject ec = holder(s(c, "id"));
        if (ec == null || !s(ec, "employeeId").equals(s(me, "id"))) throw new Fail("该号码不是您的客户");
        JsonObject v = new JsonObject();
        v.addProperty("customerId", s(c, "id"));
        v.addProperty("id", s(ec, "id"));
        return ok(v);
    }

    /** Education follow-up: customers with paid orders, by class (productId), major and keyword. */
    private JsonObject track(JsonObject p) {
        me(p);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : db.table("orders")) {
            if (!in(s(o, "status"), "2", "3") || !in(s(p, "productId"), "", s(o, "productId"))
                    || !in(s(p, "courseTypeSubclassName"), "", s(o, "courseTypeSubclassName"))
                    || !like(s(p, "condition"), o, "realname", "mobile")) continue;
            List<JsonObject> logs = logs(s(o, "customerId"));
            JsonObject v = new JsonObject();
            v.addProperty("id", s(holder(s(o, "customerId")), "id"));
            v.addProperty("customerId", s(o, "customerId"));
            v.addProperty("realName", s(db.find("customers", "id", s(o, "customerId")), "realName"));
            v.addProperty("courseTypeSubclassName", s(o, "courseTypeSubclassName"));
            v.addProperty("productName", s(o, "productName"));
            v.addProperty("lasttime", logs.isEmpty() ? n(o, "addtime") : n(logs.get(0), "addtime"));
            rows.add(v);
        }
        return ok(page(sorted(rows, "lasttime", true), p));
    }

    // ---------------------------------------------------------------- public pool

    /** How many more customers the employee may hold (config seaLimit minus the ones held). */
    private long claimable(JsonObject me) {
        long held = 0;
        for (JsonObject ec : db.where("relations", "employeeId", s(me, "id"))) {
            if (!ec.has("archived") && n(ec, "status") < 5) held++;
        }
        return Math.max(0, n(db.config, "seaLimit") - held);
    }

    private JsonObject seaCategories(JsonObject p) {
        me(p);
        JsonArray a = new JsonArray();
        for (JsonObject cat : db.table("seaCategories")) {
            JsonObject v = cat.deepCopy();
            for (JsonElement sub : v.getAsJsonArray("list")) {
                JsonObject o = sub.getAsJsonObject();
                o.addProperty("count", db.where("customers", "seaId", s(o, "id")).size());
            }
            a.add(v);
        }
        return ok(a);
    }

    private JsonObject seaCustomers(JsonObject p) {
        me(p);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : sorted(db.where("customers", "seaId", s(p, "secondaryId")), "seaTime", true)) {
            JsonObject v = c.deepCopy();
            v.addProperty("addtime", n(c, "seaTime"));
            rows.add(v);
        }
        return ok(page(rows, p));
    }

    /** types 3: the other products; otherwise count = customers the caller may still claim. */
    private JsonObject seaConfig(JsonObject p) {
        JsonObject me = me(p);
        JsonArray data = new JsonArray();
        if (s(p, "types").equals("3")) {
            for (JsonObject group : db.table("others")) data.addAll(group.getAsJsonArray("list"));
        }
        JsonObject r = ok(data);
        if (!s(p, "types").equals("3")) r.addProperty("count", claimable(me));
        return r;
    }

    private JsonObject acquire(JsonObject p) {
        JsonObject me = me(p);
        JsonObject c = get("customers", s(p, "customerId"), "客户不存在");
        if (s(c, "seaId").isEmpty()) throw new Fail("该客户已被领取");
        if (claimable(me) <= 0) throw new Fail("可领取的客户数已达上限");
        own(me, c, new JsonObject());
        return ok("领取成功", null);
    }

    private JsonObject acquireBatch(JsonObject p) {
        JsonObject me = me(p);
        long wanted = n(p, "count");
        if (wanted > claimable(me)) throw new Fail("最多可领取" + claimable(me) + "个客户");
        int got = 0;
        for (JsonObject c : db.where("customers", "seaId", s(p, "secondaryId"))) {
            if (got < wanted && inAddress(s(c, "address"), s(p, "address"))
                    && inMajors(s(c, "courseTypeSubclassName"), s(p, "courseTypeSubclassName"))) {
                own(me, c, new JsonObject());
                got++;
            }
        }
        if (got == 0) throw new Fail("暂无可领取的客户");
        return ok("成功领取" + got + "个客户", null);
    }

    private JsonObject courses(JsonObject p) {
        me(p);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.table("courses")) {
            if (in(s(p, "types"), "", s(c, "types"))
                    && in(s(p, "courseTypeSubclassName"), "", s(c, "courseTypeSubclassName"))) rows.add(c);
        }
        if (rows.isEmpty()) throw new Fail("当前专业无更多班次");
        return ok(arr(rows));
    }

    // ---------------------------------------------------------------- orders
    // status: 0 未审核, 1 定金已确认, 2 已收款, 3 成交(已开课), 4 已取消, 5 退款中, 6 退款完成, 7 被驳回
    // moneytypes: 1 全款, 2 定金, 3 定金 + 尾款; openCourse: 1 waiting for the class, 2 started

    private void fill(JsonObject o, JsonObject p) {
        for (String f : ORDER_FIELDS) {
            if (p.has(f)) o.add(f, p.get(f));
        }
        for (String f : new String[]{"accountTotal", "money", "moneytypes"}) {
            if (p.has(f)) o.addProperty(f, n(p, f));
        }
        JsonObject course = db.find("courses", "id", s(p, "productId"));
        if (course != null) o.addProperty("productName", s(course, "name"));
    }

    private void checkLock(JsonObject me, JsonObject o) {
        if (!in(s(o, "lockBy"), "", s(me, "id"))) throw new Fail("订单正在被他人编辑");
    }

    private JsonObject saveOrder(JsonObject p) {
        JsonObject me = me(p);
        JsonObject c = get("customers", s(p, "customerId"), "客户不存在");
        JsonObject o = new JsonObject();
        o.addProperty("employeeId", s(me, "id"));
        o.addProperty("customerId", s(c, "id"));
        o.addProperty("ecId", s(p, "employeeCostomerId"));
        o.addProperty("status", "0");
        o.addProperty("openCourse", 0);
        fill(o, p);
        db.insert("orders", o);
        JsonObject ec = db.find("relations", "id", s(p, "employeeCostomerId"));
        if (ec != null && n(ec, "status") < 5) ec.addProperty("status", 4);
        return ok("提交成功", null);
    }

    /** Edited orders go back to review (status 0). */
    private JsonObject updateOrder(JsonObject p) {
        JsonObject me = me(p);
        JsonObject o = get("orders", s(p, "id"), "订单不存在");
        checkLock(me, o);
        if (in(s(o, "status"), "3", "4", "5", "6")) throw new Fail("当前订单状态不能修改");
        fill(o, p);
        o.addProperty("status", "0");
        o.remove("rejectionReason");
        return ok("修改成功", null);
    }

    /** islock 1 locks the order for the caller's edit (refused while it is locked), 2 unlocks it. */
    private JsonObject lock(JsonObject p) {
        JsonObject me = me(p);
        JsonObject o = get("orders", s(p, "orderId"), "订单不存在");
        checkLock(me, o);
        if (s(p, "islock").equals("1") && o.has("lockBy")) throw new Fail("订单正在编辑中");
        if (s(p, "islock").equals("1")) o.addProperty("lockBy", s(me, "id"));
        else o.remove("lockBy");
        return ok("操作成功", null);
    }

    private JsonObject orderDes(JsonObject p) {
        me(p);
        JsonObject o = get("orders", s(p, "ordersId"), "订单不存在").deepCopy();
        JsonObject e = db.find("employees", "id", s(o, "employeeId"));
        o.addProperty("employeeName", s(e, "name"));
        o.addProperty("employeeMobile", s(e, "mobile"));
        return ok(o);
    }

    /** Without category: the caller's orders; category 1.1/1.2/1 finance pending/done/all, 2.1/2.2/2 class opening. */
    private JsonObject orders(JsonObject p) {
        JsonObject me = me(p);
        String cat = s(p, "category");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : db.table("orders")) {
            if ((cat.isEmpty() ? mine(me, o) : inCategory(o, cat)) && n(o, "addtime") >= time(s(p, "fromtime"))
                    && like(s(p, "condition"), o, "realname", "mobile", "productName")) rows.add(o);
        }
        return ok(page(sorted(rows, "addtime", !s(p, "issort").equals("2")), p));
    }

    private static boolean inCategory(JsonObject o, String cat) {
        String st = s(o, "status");
        boolean pending = st.equals("0") || st.equals("1") && n(o, "moneytypes") == 3;
        switch (cat) {
            case "1.1": return pending;
            case "1.2": return !pending && !st.equals("4");
            case "2.1": return st.equals("2") && n(o, "openCourse") == 1;
            case "2.2": return st.equals("3");
            case "2": return n(o, "openCourse") > 0;
            default: return true;
        }
    }

    /** status: 1 confirm the payment (moneytypes 3 + finalMoney: the balance), 2 cancel, 3 class started, 4 reject. */
    private JsonObject orderStatus(JsonObject p) {
        if (p.has("token")) me(p);
        JsonObject o = get("orders", s(p, "id"), "订单不存在");
        String st = s(o, "status");
        boolean pending = st.equals("0") || st.equals("1") && n(o, "moneytypes") == 3;
        switch (s(p, "status")) {
            case "1":
                if (!pending) throw new Fail("该订单已处理");
                if (s(p, "moneytypes").equals("3") && o.has("suborders")) {
                    o.getAsJsonObject("suborders").addProperty("finalMoney", n(p, "finalMoney"));
                }
                boolean full = n(o, "moneytypes") != 2;
                o.addProperty("status", full ? "2" : "1");
                if (full) o.addProperty("openCourse", 1);
                notify(o, full ? "的订单已确认收款" : "的订单已确认收到定金");
                break;
            case "2":
                if (!st.equals("0")) throw new Fail("订单已审核，不能取消");
                o.addProperty("status", "4");
                break;
            case "3":
                if (!st.equals("2") || n(o, "openCourse") != 1) throw new Fail("该订单不能开课");
                o.addProperty("status", "3");
                o.addProperty("openCourse", 2);
                notify(o, "已开课");
                break;
            case "4":
                if (!pending) throw new Fail("该订单已处理");
                o.addProperty("status", "7");
                o.addProperty("rejectionReason", s(p, "rejectionReason"));
                notify(o, "的订单被驳回：" + s(p, "rejectionReason"));
                break;
            default:
                throw new Fail("未知的操作");
        }
        return ok("操作成功", null);
    }

    private static void fillSub(JsonObject sub, JsonObject p) {
        for (String f : new String[]{"payType", "remark", "subImgList"}) {
            if (p.has(f)) sub.add(f, p.get(f));
        }
        sub.addProperty("finalMoney", n(p, "finalMoney"));
    }

    /** The balance of a deposit order (moneytypes 2 → 3). */
    private JsonObject saveSuborder(JsonObject p) {
        JsonObject o = get("orders", s(p, "ordersId"), "订单不存在");
        if (n(o, "moneytypes") != 2 || in(s(o, "status"), "4", "7")) throw new Fail("该订单无需补交尾款");
        JsonObject sub = new JsonObject();
        sub.addProperty("id", db.newId());
        fillSub(sub, p);
        o.add("suborders", sub);
        o.addProperty("moneytypes", 3);
        return ok("提交成功", null);
    }

    private JsonObject updateSuborder(JsonObject p) {
        JsonObject sub = get("orders", s(p, "ordersId"), "订单不存在").getAsJsonObject("suborders");
        if (sub == null) throw new Fail("该订单没有尾款记录");
        fillSub(sub, p);
        return ok("修改成功", null);
    }

    /** A message in the employee's list (types 0 system, 1 to-do; status 1 = about an order, 2 = about a customer). */
    private JsonObject message(String employeeId, String title, String label, int types, long addtime) {
        JsonObject m = new JsonObject();
        m.addProperty("employeeId", employeeId);
        m.addProperty("title", title);
        m.addProperty("label", label);
        m.addProperty("types", types);
        m.addProperty("status", 0);
        m.addProperty("isRead", 0);
        m.addProperty("addtime", addtime);
        return db.insert("messages", m);
    }

    private void notify(JsonObject o, String text) {
        JsonObject m = message(s(o, "employeeId"), s(o, "realname") + text, "订单", 0, System.currentTimeMillis());
        m.addProperty("status", 1);
        m.addProperty("ordersId", s(o, "id"));
    }

    // ---------------------------------------------------------------- refunds and contracts

    /** The caller's customers, each with its paid orders (maybe none). */
    private JsonObject refundCustomers(JsonObject p) {
        JsonObject me = me(p);
        JsonArray rows = new JsonArray();
        for (JsonObject ec : db.where("relations", "employeeId", s(me, "id"))) {
            if (ec.has("archived")) continue;
            JsonObject v = new JsonObject();
            v.addProperty("customrId", s(ec, "customerId"));
            v.addProperty("realname", s(db.find("customers", "id", s(ec, "customerId")), "realName"));
            JsonArray list = new JsonArray();
            for (JsonObject o : db.where("orders", "customerId", s(ec, "customerId"))) {
                if (!in(s(o, "status"), "1", "2", "3")) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", s(o, "id"));
                list.add(item);
            }
            v.add("list", list);
            rows.add(v);
        }
        return ok(rows);
    }

    /** Refund status: 0 applying, 1 withdrawn, 2 done; the order is 退款中 meanwhile. */
    private JsonObject saveRefund(JsonObject p) {
        JsonObject o = get("orders", s(p, "ordersId"), "请选择订单");
        if (!in(s(o, "status"), "1", "2", "3")) throw new Fail("该订单当前不能退款");
        JsonObject r = new JsonObject();
        for (String f : new String[]{"customerId", "ordersId", "refundReason", "paytype", "remark", "imgurl", "refundTime"}) {
            if (p.has(f)) r.add(f, p.get(f));
        }
        r.addProperty("refundMoney", n(p, "refundMoney"));
        r.addProperty("status", 0);
        r.addProperty("employeeId", s(o, "employeeId"));
        db.insert("refunds", r);
        o.addProperty("prevStatus", s(o, "status"));
        o.addProperty("status", "5");
        return ok("提交成功", null);
    }

    /** Without category: the caller's refunds; category 1.1 pending, 1.2 handled, 1 all. */
    private JsonObject refunds(JsonObject p) {
        JsonObject me = me(p);
        String cat = s(p, "category");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : db.table("refunds")) {
            JsonObject v = r.deepCopy();
            JsonObject c = db.find("customers", "id", s(r, "customerId"));
            for (String f : new String[]{"mobile", "workPlace"}) v.addProperty(f, s(c, f));
            v.addProperty("realname", s(c, "realName"));
            boolean shown = cat.equals("1.1") ? n(r, "status") == 0 : cat.equals("1.2") ? n(r, "status") != 0
                    : !cat.isEmpty() || mine(me, r);
            if (shown && n(r, "addtime") >= time(s(p, "fromtime")) && like(s(p, "condition"), v, "realname", "mobile")) {
                rows.add(v);
            }
        }
        return ok(page(sorted(rows, "addtime", !s(p, "issort").equals("2")), p));
    }

    /** status 1 withdraws a pending refund (the order gets its state back), 2 completes it. */
    private JsonObject refundStatus(JsonObject p) {
        me(p);
        JsonObject r = get("refunds", s(p, "id"), "退款记录不存在");
        if (n(r, "status") != 0) throw new Fail("该退款已处理");
        JsonObject o = db.find("orders", "id", s(r, "ordersId"));
        switch (s(p, "status")) {
            case "1":
                o.addProperty("status", s(o, "prevStatus"));
                break;
            case "2":
                for (String f : new String[]{"confirmRemark", "confirmImg"}) {
                    if (p.has(f)) r.add(f, p.get(f));
                }
                o.addProperty("status", "6");
                notify(o, "的退款已完成");
                break;
            default:
                throw new Fail("未知的操作");
        }
        r.addProperty("status", n(p, "status"));
        return ok("操作成功", null);
    }

    private JsonObject contracts(JsonObject p) {
        JsonObject me = me(p);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.table("contracts")) {
            if (mine(me, c) && n(c, "startTime") >= time(s(p, "fromtime"))
                    && like(s(p, "condition"), c, "title", "numberNo", "realname")) rows.add(c);
        }
        return ok(page(sorted(rows, "addtime", !s(p, "issort").equals("2")), p));
    }

    private JsonObject editContract(JsonObject p) {
        JsonObject c = get("contracts", s(p, "id"), "合同不存在");
        for (String f : new String[]{"title", "numberNo", "remark"}) {
            if (p.has(f)) c.add(f, p.get(f));
        }
        for (String f : new String[]{"startTime", "endtime"}) {
            if (time(s(p, f)) >= 0) c.addProperty(f, String.valueOf(time(s(p, f))));
        }
        return ok("保存成功", null);
    }

    // ---------------------------------------------------------------- messages

    /** isdo 0 system, 1 to-do, 3 or none all; time = one day ("y-M-d"). */
    private JsonObject messages(JsonObject p) {
        JsonObject me = me(p);
        String isdo = s(p, "isdo");
        long day = time(s(p, "time"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : db.where("messages", "employeeId", s(me, "id"))) {
            long t = n(m, "addtime");
            if (in(isdo, "", "3", s(m, "types")) && (day < 0 || t >= day && t < day + Db.DAY)) rows.add(m);
        }
        return ok(page(sorted(rows, "addtime", true), p));
    }

    /** A to-do reminder, listed at its remind time. */
    private JsonObject addRemind(JsonObject p) {
        JsonObject me = me(p);
        if (!s(p, "remindTime").matches("(\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2})?")) throw new Fail("提醒时间格式错误");
        long t = time(s(p, "remindTime"));
        message(s(me, "id"), s(p, "title"), "提醒", 1, t >= 0 ? t : System.currentTimeMillis());
        return ok("添加成功", null);
    }

    // ---------------------------------------------------------------- statistics

    /** {calls, call seconds, notes, deposit money, paid orders, order money} of an employee in [from, to). */
    private long[] figures(String employeeId, long from, long to) {
        long[] f = new long[6];
        for (JsonObject c : db.where("calls", "employeeId", employeeId)) {
            if (n(c, "addtime") < from || n(c, "addtime") >= to) continue;
            if (n(c, "types") == 0) {
                f[0]++;
                f[1] += n(c, "callTime");
            } else {
                f[2]++;
            }
        }
        for (JsonObject o : db.where("orders", "employeeId", employeeId)) {
            if (n(o, "addtime") < from || n(o, "addtime") >= to || in(s(o, "status"), "4", "7")) continue;
            if (n(o, "moneytypes") != 1) f[3] += n(o, "money");
            if (in(s(o, "status"), "1", "2", "3")) f[4]++;
            if (!s(o, "status").equals("6")) f[5] += n(o, "money") + n(o.getAsJsonObject("suborders"), "finalMoney");
        }
        return f;
    }

    private static long minutes(long seconds) {
        return (seconds + 59) / 60;
    }

    /** Today's and this month's calls, call minutes, notes (visits), deposits and paid orders (students). */
    private JsonObject statistics(JsonObject p) {
        String id = s(me(p), "id");
        long[] d = figures(id, since(Calendar.DATE), Long.MAX_VALUE), m = figures(id, since(Calendar.MONTH), Long.MAX_VALUE);
        JsonObject v = new JsonObject();
        v.addProperty("dayCallTotal", d[0]);
        v.addProperty("dayCallTime", minutes(d[1]));
        v.addProperty("dayVisitTotal", d[2]);
        v.addProperty("dayEarnestTotal", d[3]);
        v.addProperty("monthCallTotal", m[0]);
        v.addProperty("monthCallTime", minutes(m[1]));
        v.addProperty("monthStudentTotal", String.valueOf(m[4]));
        v.addProperty("monthEarnestTotal", m[3]);
        return ok(v);
    }

    private List<JsonObject> salesStaff() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : db.table("employees")) {
            if (in(s(e, "position"), "销售", "经理")) l.add(e);
        }
        return l;
    }

    /** time 1 today, 4 yesterday, 5 the day before, else this month; issort 1 by order money, else by calls. */
    private JsonObject ranking(JsonObject p) {
        me(p);
        long day = since(Calendar.DATE), from = since(Calendar.MONTH), to = Long.MAX_VALUE;
        switch (s(p, "time")) {
            case "1": from = day; break;
            case "4": from = day - Db.DAY; to = day; break;
            case "5": from = day - 2 * Db.DAY; to = day - Db.DAY; break;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : salesStaff()) {
            long[] f = figures(s(e, "id"), from, to);
            JsonObject v = new JsonObject();
            v.addProperty("id", s(e, "id"));
            v.addProperty("realname", s(e, "name"));
            v.addProperty("callTotal", f[0]);
            v.addProperty("callTime", minutes(f[1]));
            v.addProperty("visitTotal", String.valueOf(f[2]));
            v.addProperty("accountTotal", f[5]);
            rows.add(v);
        }
        return ok(page(sorted(rows, s(p, "issort").equals("1") ? "accountTotal" : "callTotal", true), p));
    }

    /** This month's order money by team (isteam 1) or by employee. */
    private JsonObject rankData(JsonObject p) {
        me(p);
        boolean teams = s(p, "isteam").equals("1");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject e : salesStaff()) {
            JsonObject team = db.find("teams", "id", s(e, "teamId"));
            JsonObject v = rows.computeIfAbsent(teams ? s(e, "teamId") : s(e, "id"), k -> new JsonObject());
            v.addProperty("teamName", s(team, "name"));
            if (!teams) v.addProperty("employeeName", s(e, "name"));
            v.addProperty("employeeImg", teams ? "" : s(e, "headImgUrl"));
            v.addProperty("finishMoney", n(v, "finishMoney") + figures(s(e, "id"), since(Calendar.MONTH), Long.MAX_VALUE)[5]);
        }
        return ok(arr(sorted(new ArrayList<>(rows.values()), "finishMoney", true)));
    }

    private JsonObject targetOf(String field, String owner) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (JsonObject t : db.where("targets", field, owner)) {
            if (s(t, "month").equals(month)) return t;
        }
        return null;
    }

    /** This month's target, done order money and the rest, of the caller or of team teamId. */
    private JsonObject target(JsonObject p) {
        JsonObject me = me(p);
        String team = s(p, "teamId");
        long done = 0;
        for (JsonObject e : team.isEmpty() ? Collections.singletonList(me) : db.where("employees", "teamId", team)) {
            done += figures(s(e, "id"), since(Calendar.MONTH), Long.MAX_VALUE)[5];
        }
        long target = n(team.isEmpty() ? targetOf("employeeId", s(me, "id")) : targetOf("teamId", team), "targetMoney");
        JsonObject v = new JsonObject();
        v.addProperty("targetMoney", String.valueOf(target));
        v.addProperty("finishMoney", String.valueOf(done));
        v.addProperty("unfinishedMoney", String.valueOf(Math.max(0, target - done)));
        return ok(v);
    }

    /** Once a month, for oneself or (team leader) for one's team. */
    private JsonObject saveTarget(JsonObject p) {
        JsonObject me = me(p);
        String team = s(p, "teamId");
        if (!team.isEmpty() && !(s(me, "teamLeader").equals("1") && s(me, "teamId").equals(team))) {
            throw new Fail("只有组长可以设置小组目标");
        }
        String field = team.isEmpty() ? "employeeId" : "teamId", owner = team.isEmpty() ? s(me, "id") : team;
        if (targetOf(field, owner) != null) throw new Fail("本月目标已设置，每月只能填写一次");
        JsonObject t = new JsonObject();
        t.addProperty(field, owner);
        t.addProperty("month", new SimpleDateFormat("yyyy-MM").format(new Date()));
        t.addProperty("targetMoney", n(p, "targetMoney"));
        db.insert("targets", t);
        return ok("提交成功", null);
    }
}
