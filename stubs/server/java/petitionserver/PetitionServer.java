/*
 * Stand-in for the app's petition backend (贵州省手机信访). The real backend cannot be had, so this small
 * HTTP server (JDK HttpServer + gson) answers every ApiConfig URL at "/" + the field's name, plus
 * /versionUrl, /webSubmitUrl, /h5/<file> and /download/<file>. It keeps users, petitions, attachments,
 * ratings, SMS codes and push aliases in memory, seeded from the JSON files in its data folder
 * (system property "petition.server.data", default "stubs/server/data" under the working directory).
 *
 * Transport rules (from the app's callers): GET query and POST form (UTF-8) are both read; every endpoint
 * answers HTTP 200 with a "charset=UTF-8" content type, business errors included (static files: 200 or 404). Two reply dialects: {"tag":"success"|other,"msg":..}
 * and, for the rights-protection card pages, {"success":true|false,"msg":..}. "msg" is a string holding JSON
 * where the app parses it a second time, a real array where it calls getJSONArray("msg"), a real object where
 * it calls getJSONObject("msg"). The name/ID check answers the plain text true or false.
 *
 * Command line: java -cp <classes>:<gson.jar> petitionserver.PetitionServer [port]
 * In-process (tests): PetitionServer s = PetitionServer.start(port); ... s.stop(); read-back:
 * petitions(), ratings(), smsCode(..), user(..), aliases(..), attachment(..); setLatestVersion(..).
 */
package petitionserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PetitionServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int DEFAULT_PORT = 18866;

    /** Keys of the app's beans, in the order the replies list them. */
    static final String[] USER_KEYS = {"yhid", "username", "mm", "name", "sfzh", "sjh", "xb", "csrq", "dz", "dzyj",
            "gddh", "yzbm", "mbwt", "mbda"};
    static final String[] XF_KEYS = {"xfjbh", "xm", "xfrq", "xfxs", "tszt", "tsnr", "gkxx", "xfjzt", "bjbz", "clyj",
            "nrmydbz", "djjgdm", "k_czsj"};
    /** The rating keys ManYiDuActivity reads (the reply adds zrdwbmyyy, the name the app submits the reason under). */
    static final String[] RATING_KEYS = {"xfbmpj", "xfbmpjmyz", "xfbmpjnr", "xfbmbmyyy", "zrdwpj", "zrdwpjmyz",
            "zrdwpjnr", "zrdwpjbmyyy", "zrdwbnpjyy"};
    /** Card endpoint -> key of the record under the petition's "cards" (see data/petitions.json). */
    static final Map<String, String> CARD_KEYS = new LinkedHashMap<>();
    static {
        CARD_KEYS.put("penaltyAdviceStatusUrl", "shouli");     // RightBean2 初次受理办理
        CARD_KEYS.put("penaltyOpinionUrl", "dafu");            // RightBean3 答复（调解）意见书
        CARD_KEYS.put("getFilingStatusUrl", "fucha");          // RightBean4 申请复查
        CARD_KEYS.put("getFilingOpinionUrl", "fuchayijian");   // RightBean5 复查意见书
        CARD_KEYS.put("getReviewStatusUrl", "fuhe");           // RightBean6 申请复核
        CARD_KEYS.put("getReviewOpinionUrl", "fuheyijian");    // RightBean7 复核意见书
    }

    /** One request: its parameters (query and form merged) and its Host header. */
    static final class Req {
        final Map<String, String> params;
        final String host;
        Req(Map<String, String> params, String host) { this.params = params; this.host = host; }
        /** The parameter, "" when absent (the app's client drops null values). */
        String p(String key) { String v = params.get(key); return v == null ? "" : v; }
        String trim(String key) { return p(key).trim(); }
    }

    interface Endpoint { Object handle(Req r); }

    private final Path dataDir;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    // ---- state (guarded by this) ----
    private final Map<String, JsonObject> users = new LinkedHashMap<>();            // username -> UserBean keys
    private final Map<String, JsonObject> petitions = new LinkedHashMap<>();        // xfjbh -> petition
    private final Map<String, byte[]> attachments = new LinkedHashMap<>();          // fjmc -> file bytes
    private final Map<String, List<JsonObject>> regions = new HashMap<>();          // parentid -> CommonBean list
    private final Map<String, List<JsonObject>> categories = new HashMap<>();       // parentid -> CommonBean list
    private final List<JsonObject> policies = new ArrayList<>();
    private final List<JsonObject> ratings = new ArrayList<>();                     // accepted myEvaluationCreate bodies
    private final Map<String, String> smsCodes = new LinkedHashMap<>();             // mobile -> last code sent
    private final Map<String, List<String>> aliases = new LinkedHashMap<>();        // xfjbh -> push aliases
    private int nextYhid = 10001;

    /** The latest app version /versionUrl reports; tests may change it at any time with setLatestVersion. */
    private volatile int latestVersionCode;
    private volatile String latestVersionName;
    private volatile String latestApkName;

    public PetitionServer(Path dataDir) {
        this.dataDir = dataDir;
        loadSeed();
        routes.put("loginUrl", this::login);
        routes.put("registerUrl", this::register);
        routes.put("helloWorldUrl", this::nameMatchesId);
        routes.put("verifyCodeUrl", this::userNameTaken);
        routes.put("MODIFY_USER_URL", this::modifyUser);
        routes.put("fetchCodeUrl", this::mobileOfUser);
        routes.put("submitIssueUrl", this::sendResetSms);
        routes.put("resetAccountUrl", this::securityQuestion);
        routes.put("changePasswordUrl", this::changePassword);
        routes.put("appointmentUrl", this::sendComplaintSms);
        routes.put("contentCategoryUrl", r -> children(categories, r.trim("parentid"), "内容分类"));
        routes.put("matterTypeUrl", r -> children(regions, r.trim("parentid"), "行政区划"));
        routes.put("submitUrl", r -> submitPetition(json(r.p("Jsonstring"))));
        routes.put("webSubmitUrl", r -> submitPetition(json(r.p("username"))));
        routes.put("pushUrl", this::bindAlias);
        routes.put("queryUrl", this::query);
        routes.put("MY_XFJ_LIST_URL", this::myPetitions);
        routes.put("attachmentUrl", this::attachment);
        routes.put("myEvaluationUrl", this::rating);
        routes.put("myEvaluationCreateUrl", this::rate);
        routes.put("policyConfigUrl", this::policyPage);
        routes.put("policyDetailUrl", this::policyDetail);
        routes.put("getInvestigationStatusUrl", this::basicInfo);
        for (final Map.Entry<String, String> card : CARD_KEYS.entrySet()) {
            routes.put(card.getKey(), r -> card(r.trim("xfjbh"), card.getValue()));
        }
        routes.put("versionUrl", this::version);
    }

    // ---- Start / stop ----

    /** Starts a server on the port of system property petition.server.port (default 18866). */
    public static PetitionServer start() {
        return start(Integer.getInteger("petition.server.port", DEFAULT_PORT));
    }

    /** Starts a server on the port (0 = any free port) with the data folder from the system properties. */
    public static PetitionServer start(int port) {
        return start(port, Paths.get(System.getProperty("petition.server.data", "stubs/server/data")));
    }

    public static PetitionServer start(int port, Path dataDir) {
        PetitionServer server = new PetitionServer(dataDir);
        try {
            server.http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) {
        PetitionServer server = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
        System.out.println("Petition backend stand-in listening on http://127.0.0.1:" + server.port()
                + "/ (data: " + server.dataDir.toAbsolutePath().normalize() + ")");
    }

    // ---- Read-back for tests (copies, so a test cannot disturb the server's state) ----

    public synchronized List<JsonObject> petitions() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : petitions.values()) out.add(p.deepCopy());
        return out;
    }

    /** Every accepted rating, as the Jsonstring the app sent, oldest first. */
    public synchronized List<JsonObject> ratings() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : ratings) out.add(r.deepCopy());
        return out;
    }

    /** The last SMS code sent to this mobile (password reset or complaint), or null. */
    public synchronized String smsCode(String mobile) { return smsCodes.get(mobile); }

    public synchronized JsonObject user(String username) {
        JsonObject u = users.get(username);
        return u == null ? null : u.deepCopy();
    }

    public synchronized List<String> aliases(String xfjbh) {
        List<String> a = aliases.get(xfjbh);
        return a == null ? Collections.<String>emptyList() : new ArrayList<>(a);
    }

    public synchronized byte[] attachment(String fjmc) {
        byte[] b = attachments.get(fjmc);
        return b == null ? null : b.clone();
    }

    public void setLatestVersion(int versionCode, String versionName, String apkName) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        latestApkName = apkName;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();   // already percent-decoded
            if (path.startsWith("/download/")) {
                serveFile(ex, "download", path.substring("/download/".length()));
                return;
            }
            if (path.startsWith("/h5/")) {
                serveFile(ex, "h5", path.substring("/h5/".length()));
                return;
            }
            Endpoint endpoint = routes.get(path.substring(1));
            if (endpoint == null) {
                send(ex, 404, "application/json; charset=UTF-8", json(fail("没有这个接口：" + path)));
                return;
            }
            Req req = new Req(readParams(ex), ex.getRequestHeaders().getFirst("Host"));
            Object reply;
            synchronized (this) {
                reply = endpoint.handle(req);
            }
            if (reply instanceof String) {
                send(ex, 200, "text/plain; charset=UTF-8", (String) reply);
            } else {
                send(ex, 200, "application/json; charset=UTF-8", json((JsonElement) reply));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8", json(fail("服务器内部错误：" + e)));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0 && (type == null || !type.toLowerCase().startsWith("multipart/"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Static files: the H5 page and the apks; 404 for a file the data folder does not hold. */
    private void serveFile(HttpExchange ex, String folder, String name) throws IOException {
        Path file = dataDir.resolve(folder).resolve(name);
        boolean plainName = !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.equals("..");
        if (!plainName || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=UTF-8", "no such file: " + name);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    // ---- Reply shapes ----

    /** {"tag":"success","msg":msg}; msg a String (plain or JSON text) or a JsonElement (real array/object). */
    static JsonObject ok(Object msg) { return tagged("success", msg); }

    static JsonObject fail(String msg) { return tagged("error", msg); }

    /** Success whose msg is a string holding the JSON text (for callers that parse msg again). */
    static JsonObject okText(JsonElement msg) { return ok(GSON.toJson(msg)); }

    static JsonObject tagged(String tag, Object msg) {
        JsonObject o = new JsonObject();
        o.addProperty("tag", tag);
        if (msg instanceof JsonElement) o.add("msg", (JsonElement) msg);
        else o.addProperty("msg", String.valueOf(msg));
        return o;
    }

    /** The card pages' dialect: {"success":bool,"msg":"..."}. */
    static JsonObject dialectS(boolean success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        return o;
    }

    static String json(JsonElement e) { return GSON.toJson(e); }

    /** Parses a JSON object text; null when it is not one. */
    static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A member as a string, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    static JsonObject dataOf(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("data", items.deepCopy());
        return o;
    }

    /** Standard Base64 without line breaks, as the app writes it (BitmapUtils, NO_WRAP); throws when it is not that. */
    static byte[] base64(String text) {
        return Base64.getDecoder().decode(text);
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---- Accounts ----

    private Object login(Req r) {
        JsonObject u = users.get(r.trim("username"));
        if (u == null || r.trim("mm").isEmpty() || !s(u, "mm").equals(r.trim("mm"))) return fail("用户名或密码错误");
        return okText(pick(u, USER_KEYS));
    }

    /** Plain text true/false: a non-empty name, a valid 18-digit ID, and no stored person with that ID and another name. */
    private Object nameMatchesId(Req r) {
        String name = r.trim("xm");
        String id = r.trim("sfzh").toUpperCase();
        if (name.isEmpty() || !IdNumber.isValid(id)) return "false";
        for (JsonObject u : users.values()) {
            if (s(u, "sfzh").equalsIgnoreCase(id) && !s(u, "name").equals(name)) return "false";
        }
        return "true";
    }

    /** msg "false" = the name is taken, "true" = free. */
    private Object userNameTaken(Req r) {
        String name = r.trim("username");
        if (name.isEmpty()) return fail("用户名不能为空");
        return ok(users.containsKey(name) ? "false" : "true");
    }

    private Object register(Req r) {
        JsonObject j = json(r.p("Jsonstring"));
        if (j == null) return fail("注册数据格式错误");
        String username = s(j, "username").trim();
        if (username.isEmpty()) return fail("用户名不能为空");
        if (users.containsKey(username)) return fail("用户名已存在");
        if (s(j, "mm").isEmpty()) return fail("密码不能为空");
        JsonObject u = new JsonObject();
        u.addProperty("yhid", String.valueOf(nextYhid++));
        for (String k : new String[]{"username", "mm", "name", "sfzh", "sjh", "xb", "csrq", "dz", "gddh", "yzbm"}) {
            u.addProperty(k, s(j, k).trim());
        }
        u.addProperty("dzyj", s(j, "dzyx").trim());   // the app sends the e-mail as dzyx and reads it as dzyj
        u.addProperty("mbwt", s(j, "prop1"));          // security question ...
        u.addProperty("mbda", s(j, "prop2").trim());   // ... and its answer
        users.put(username, u);
        return ok("注册成功");
    }

    private Object modifyUser(Req r) {
        JsonObject j = json(r.p("Jsonstring"));
        if (j == null) return fail("用户数据格式错误");
        JsonObject u = users.get(s(j, "username").trim());
        if (u == null) return fail("用户不存在");
        for (String k : new String[]{"name", "sfzh", "sjh", "xb", "csrq", "dz", "gddh", "yzbm", "mbwt", "mbda"}) {
            if (j.has(k)) u.addProperty(k, s(j, k).trim());
        }
        if (j.has("dzyx")) u.addProperty("dzyj", s(j, "dzyx").trim());
        if (!s(j, "mm").trim().isEmpty()) u.addProperty("mm", s(j, "mm").trim());   // an empty mm keeps the password
        return okText(pick(u, USER_KEYS));
    }

    private Object mobileOfUser(Req r) {
        JsonObject u = users.get(r.trim("username"));
        if (u == null) return fail("用户不存在");
        if (s(u, "sjh").isEmpty()) return fail("该用户未绑定手机号");
        return ok(s(u, "sjh"));
    }

    /** Password reset by SMS: the app makes the code; the server "texts" it (records it for the user's mobile). */
    private Object sendResetSms(Req r) {
        JsonObject u = users.get(r.trim("username"));
        if (u == null) return fail("用户不存在");
        String mobile = r.trim("sjh");
        if (!mobile.equals(s(u, "sjh"))) return fail("手机号与该用户绑定的手机号不一致");
        if (r.trim("yzm").isEmpty()) return fail("验证码不能为空");
        smsCodes.put(mobile, r.trim("yzm"));
        return ok("验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
    }

    /** msg a real object: prop1 = question, prop2 = answer ("" when none). */
    private Object securityQuestion(Req r) {
        JsonObject u = users.get(r.trim("username"));
        if (u == null) return fail("用户不存在");
        JsonObject m = new JsonObject();
        m.addProperty("username", s(u, "username"));
        m.addProperty("prop1", s(u, "mbwt"));
        m.addProperty("prop2", s(u, "mbda"));
        return ok(m);
    }

    private Object changePassword(Req r) {
        JsonObject u = users.get(r.trim("username"));
        if (u == null) return fail("用户不存在");
        if (r.trim("password").isEmpty()) return fail("新密码不能为空");
        u.addProperty("mm", r.trim("password"));
        return ok("密码修改成功");
    }

    /** Complaint form SMS: records the app-made code for the mobile. */
    private Object sendComplaintSms(Req r) {
        String mobile = r.trim("sjh");
        if (!mobile.matches("1\\d{10}")) return fail("手机号码不正确");
        if (r.trim("yzm").isEmpty()) return fail("验证码不能为空");
        smsCodes.put(mobile, r.trim("yzm"));
        return ok("验证码已发送");
    }

    // ---- Pickers: regions and content categories (msg = JSON text of a CommonBean list) ----

    private Object children(Map<String, List<JsonObject>> tree, String parentId, String what) {
        String id = parentId.isEmpty() ? "0" : parentId;
        List<JsonObject> list = tree.get(id);
        if (list == null) return fail("没有编号为" + id + "的" + what);
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o.deepCopy());
        return okText(out);
    }

    // ---- Petitions ----

    /** submitUrl (complaint, suggestion) and webSubmitUrl (H5 page): stores the petition, msg = its new number. */
    private Object submitPetition(JsonObject j) {
        if (j == null) return fail("提交数据格式错误");
        if (s(j, "xm").trim().isEmpty()) return fail("姓名不能为空");
        if (s(j, "tsnr").trim().isEmpty()) return fail("内容不能为空");
        // decode the attachments first, so a bad one stores nothing
        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonElement fileList = j.get("file");
        if (fileList != null && fileList.isJsonArray()) {
            for (JsonElement e : fileList.getAsJsonArray()) {
                JsonObject f = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                String name = f.has("fileName") ? s(f, "fileName") : s(f, "imgName");
                String content = f.has("fileContent") ? s(f, "fileContent") : s(f, "imgContent");
                name = name.substring(name.lastIndexOf('/') + 1).trim();
                try {
                    if (name.isEmpty() || content.isEmpty()) throw new IllegalArgumentException();
                    files.put(name, base64(content));
                } catch (IllegalArgumentException bad) {
                    return fail("附件无法读取：" + name);
                }
            }
        }
        JsonObject p = new JsonObject();
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            if (!e.getKey().equals("file") && e.getValue().isJsonPrimitive()) p.add(e.getKey(), e.getValue());
        }
        String number = newPetitionNumber(s(j, "xzqhdm"));
        p.addProperty("xfjbh", number);
        p.addProperty("xfrq", now());
        p.addProperty("xfjzt", "0");       // 未接收
        p.addProperty("bjbz", "0");        // 未办结
        p.addProperty("clyj", "");
        p.addProperty("nrmydbz", "0");     // not yet part of the satisfaction rating
        p.addProperty("djjgdm", s(j, "djjgid"));
        if (s(p, "xfxs").isEmpty()) p.addProperty("xfxs", "03");
        if (s(p, "gkxx").isEmpty()) p.addProperty("gkxx", s(j, "tsnr"));
        JsonObject step = new JsonObject();
        step.addProperty("blfsmc", "登记");
        step.addProperty("bljg", "已登记");
        step.addProperty("blsj", s(p, "xfrq"));
        step.addProperty("qxjg", "");
        array(p, "banliliucheng").add(step);
        for (Map.Entry<String, byte[]> f : files.entrySet()) addAttachment(p, f.getKey(), f.getValue());
        normalize(p);
        petitions.put(number, p);
        return ok(number);
    }

    /** 信访件编号: region code (6 digits) + year + a 6-digit sequence above every number stored. */
    private String newPetitionNumber(String xzqhdm) {
        long max = 0;
        for (String n : petitions.keySet()) {
            if (n.matches("\\d{16}")) max = Math.max(max, Long.parseLong(n.substring(10)));
        }
        String region = xzqhdm.matches("\\d{6}") ? xzqhdm : "520000";
        return region + new SimpleDateFormat("yyyy").format(new Date()) + String.format("%06d", max + 1);
    }

    /** Stores the bytes under a unique fjmc and lists them as a FuJianBean of the petition; returns that entry. */
    private JsonObject addAttachment(JsonObject p, String name, byte[] bytes) {
        String fjmc = attachments.containsKey(name) ? s(p, "xfjbh") + "_" + name : name;
        attachments.put(fjmc, bytes);
        String lower = fjmc.toLowerCase();
        boolean image = lower.matches(".*\\.(png|jpg|jpeg|gif|bmp|webp)$");
        JsonObject f = new JsonObject();
        f.addProperty("bdfjlj", "/fujian/" + s(p, "xfjbh") + "/" + fjmc);
        f.addProperty("fjlxmc", image ? "图片" : "文档");
        f.addProperty("fjlybz", "1");   // 1 = provided by the petitioner
        f.addProperty("fjmc", fjmc);
        f.addProperty("wjm", fjmc);
        array(p, "fujian").add(f);
        return f;
    }

    /** Fills the keys every reader needs: the XFBean keys, the lists, the rating status. */
    private static void normalize(JsonObject p) {
        for (String k : XF_KEYS) if (!p.has(k) || p.get(k).isJsonNull()) p.addProperty(k, "");
        for (String k : new String[]{"banliliucheng", "fujian", "yfflcl", "wxjxx"}) array(p, k);
        JsonObject pj = p.has("pj") && p.get("pj").isJsonObject() ? p.getAsJsonObject("pj") : new JsonObject();
        for (String k : RATING_KEYS) if (!pj.has(k)) pj.addProperty(k, k.endsWith("pj") ? "1" : "");
        if (!pj.has("xfbmbmyyydm")) pj.addProperty("xfbmbmyyydm", "");
        if (!pj.has("zrdwbmyyydm")) pj.addProperty("zrdwbmyyydm", "");
        p.add("pj", pj);
    }

    private Object bindAlias(Req r) {
        String number = r.trim("xfjbh");
        if (!petitions.containsKey(number)) return fail("信访件不存在：" + number);
        String alias = r.trim("alias");
        if (alias.isEmpty()) return fail("推送别名为空");
        List<String> list = aliases.get(number);
        if (list == null) aliases.put(number, list = new ArrayList<>());
        if (!list.contains(alias)) list.add(alias);
        return ok("推送绑定成功");
    }

    /** By number; by name too when a name is given. msg = JSON text with the five sections. */
    private Object query(Req r) {
        JsonObject p = petitions.get(r.trim("xfjbh"));
        String name = r.trim("name");
        if (p == null || (!name.isEmpty() && !name.equals(s(p, "xm")))) {
            return fail("未查询到该信访件，请核对信访件编号和姓名");
        }
        JsonObject m = new JsonObject();
        m.add("jibenxinxi", pick(p, XF_KEYS));
        m.add("banliliucheng", dataOf(array(p, "banliliucheng")));
        m.add("fujian", dataOf(array(p, "fujian")));
        m.add("yfflcl", dataOf(array(p, "yfflcl")));
        m.add("wxjxx", dataOf(array(p, "wxjxx")));
        return okText(m);
    }

    /** A user's petitions, newest first, by date range (yyyy-MM-dd, inclusive) and channel; msg a real array. */
    private Object myPetitions(Req r) {
        String yhid = r.trim("yhid");
        if (yhid.isEmpty()) return fail("请先登录");
        String from = day(r.trim("fisttime"));
        String to = day(r.trim("lasttime"));
        if (from == null || to == null) return fail("日期格式不正确");
        String channel = r.trim("pt");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : petitions.values()) {
            String d = day(s(p, "xfrq"));
            if (!s(p, "yhglid").equals(yhid)) continue;
            if (!from.isEmpty() && (d == null || d.compareTo(from) < 0)) continue;
            if (!to.isEmpty() && (d == null || d.compareTo(to) > 0)) continue;
            if (!channel.isEmpty() && !channel.equals("全部") && !channel.equals(channel(s(p, "pt")))) continue;
            mine.add(p);
        }
        Collections.sort(mine, (a, b) -> s(b, "xfrq").compareTo(s(a, "xfrq")));
        JsonArray out = new JsonArray();
        for (JsonObject p : mine) {
            JsonObject row = pick(p, "bjbz", "tszt", "xfjbh", "xfjzt", "xfrq");
            row.addProperty("pt", channel(s(p, "pt")));
            out.add(row);
        }
        return ok(out);
    }

    /** "yyyyMMdd" from the first 8 digits of a date text, "" for "", null when it holds no date. */
    static String day(String text) {
        if (text.isEmpty()) return "";
        String digits = text.replaceAll("\\D", "");
        return digits.length() < 8 ? null : digits.substring(0, 8);
    }

    /** The channel label MyXfjActivity filters by: the app and its H5 page send "android" and "h5"; labels pass through. */
    static String channel(String pt) {
        switch (pt) {
            case "android": case "h5": return "手机app";
            default: return pt;
        }
    }

    private Object attachment(Req r) {
        byte[] bytes = attachments.get(r.trim("fjmc"));
        if (bytes == null) return fail("附件不存在");
        return ok(Base64.getEncoder().encodeToString(bytes));
    }

    // ---- Satisfaction rating ----

    /** msg = JSON text of the ten keys ManYiDuActivity reads (status "1" open, "0" rated, "2" not eligible, "3" overdue). */
    private Object rating(Req r) {
        JsonObject p = petitions.get(r.trim("xfjbh"));
        if (p == null) return fail("信访件不存在");
        if (!r.trim("djjgdm").isEmpty() && !r.trim("djjgdm").equals(s(p, "djjgdm"))) return fail("登记机构与信访件不符");
        if (s(p, "nrmydbz").equals("0")) return fail("该件尚未纳入满意度评价");
        JsonObject pj = p.getAsJsonObject("pj");
        JsonObject view = pick(pj, RATING_KEYS);
        view.addProperty("zrdwbmyyy", s(pj, "zrdwpjbmyyy"));
        return okText(view);
    }

    /** Stores a rating; a party given a level is then "0" (rated). The app sends 责任单位's reason as zrdwbmyyy. */
    private Object rate(Req r) {
        JsonObject j = json(r.p("Jsonstring"));
        if (j == null) return fail("评价数据格式错误");
        JsonObject p = petitions.get(s(j, "xfjbh"));
        if (p == null) return fail("信访件不存在");
        if (s(p, "nrmydbz").equals("0")) return fail("该件尚未纳入满意度评价");
        JsonObject pj = p.getAsJsonObject("pj");
        String x = s(j, "dxfbmpjmyz");
        String z = s(j, "dzrdwpjmyz");
        if (x.isEmpty() && z.isEmpty()) return fail("请选择评价等级");
        String why = partyRefusal(pj, "xfbmpj", x, "信访部门");
        if (why == null) why = partyRefusal(pj, "zrdwpj", z, "责任单位");
        if (why != null) return fail(why);
        if (!x.isEmpty()) {
            pj.addProperty("xfbmpj", "0");
            pj.addProperty("xfbmpjmyz", x);
            pj.addProperty("xfbmpjnr", s(j, "dxfbmpjnr"));
            pj.addProperty("xfbmbmyyy", s(j, "xfbmbmyyy"));
            pj.addProperty("xfbmbmyyydm", s(j, "xfbmbmyyydm"));
        }
        if (!z.isEmpty()) {
            pj.addProperty("zrdwpj", "0");
            pj.addProperty("zrdwpjmyz", z);
            pj.addProperty("zrdwpjnr", s(j, "dzrdwpjnr"));
            pj.addProperty("zrdwpjbmyyy", s(j, "zrdwbmyyy"));
            pj.addProperty("zrdwbmyyydm", s(j, "zrdwbmyyydm"));
        }
        ratings.add(j.deepCopy());
        return ok("评价成功");
    }

    private static String partyRefusal(JsonObject pj, String statusKey, String level, String party) {
        if (level.isEmpty()) return null;
        if (!level.equals("0") && !level.equals("1") && !level.equals("3")) return party + "评价等级不正确";
        String status = s(pj, statusKey);
        if (status.equals("2")) return party + "不满足评价标准";
        if (status.equals("3")) {
            String reason = statusKey.startsWith("zrdw") ? s(pj, "zrdwbnpjyy") : "";
            return reason.isEmpty() ? party + "评价超期，不可再评" : reason;
        }
        return null;
    }

    // ---- Policies and regulations ----

    /** 10 per page, page from 0; nrfl filters by category when given. msg a real array of LawListBean. */
    private Object policyPage(Req r) {
        int page;
        try {
            page = r.trim("page").isEmpty() ? 0 : Integer.parseInt(r.trim("page"));
        } catch (NumberFormatException e) {
            return fail("页码不正确");
        }
        if (page < 0) return fail("页码不正确");
        String nrfl = r.trim("nrfl");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject law : policies) if (nrfl.isEmpty() || nrfl.equals(s(law, "nrfl"))) all.add(law);
        JsonArray out = new JsonArray();
        for (int i = page * 10; i < Math.min(all.size(), page * 10 + 10); i++) {
            JsonObject row = pick(all.get(i), "cjsj", "id", "zcfgmc");
            row.addProperty("rownumber", String.valueOf(i + 1));
            out.add(row);
        }
        return ok(out);
    }

    /** msg = the article's HTML, entity-escaped (LawDetailActivity turns it back into markup with Html.fromHtml). */
    private Object policyDetail(Req r) {
        for (JsonObject law : policies) {
            if (s(law, "id").equals(r.trim("id"))) {
                return ok(s(law, "content").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        .replace("\"", "&quot;").replace("'", "&#39;"));
            }
        }
        return fail("未找到该政策法规");
    }

    // ---- Rights-protection card pages (dialect S) ----

    /** RightBean1, computed from the petition (sex and age from the ID number, at the petition's date). */
    private Object basicInfo(Req r) {
        JsonObject p = petitions.get(r.trim("xfjbh"));
        if (p == null) return dialectS(false, "未查询到该信访件");
        String id = s(p, "zjhm");
        boolean validId = IdNumber.isValid(id);
        JsonObject b = new JsonObject();
        b.addProperty("xm", s(p, "xm"));
        b.addProperty("dsr", s(p, "xm"));
        b.addProperty("dlr", s(p, "dlr"));
        b.addProperty("xb", validId ? IdNumber.sex(id) : "");
        b.addProperty("nl", validId ? String.valueOf(IdNumber.age(id, day(s(p, "xfrq")))) : "");
        b.addProperty("zfrs", s(p, "zfrs"));
        b.addProperty("sfzhm", id);
        b.addProperty("lxfs", s(p, "sjh").isEmpty() ? s(p, "gddh") : s(p, "sjh"));
        b.addProperty("sfr", s(p, "sfr"));
        b.addProperty("wtfsd", s(p, "wtsdmc").isEmpty() ? s(p, "zz") : s(p, "wtsdmc"));
        b.addProperty("zfrczd", s(p, "zz") + s(p, "xxzz"));
        b.addProperty("fyzywt", s(p, "tszt"));
        return dialectS(true, json(b));
    }

    /** RightBean2..7: the petition's handling record for that stage. */
    private Object card(String number, String key) {
        JsonObject p = petitions.get(number);
        if (p == null) return dialectS(false, "未查询到该信访件");
        JsonElement cards = p.get("cards");
        JsonElement record = cards != null && cards.isJsonObject() ? cards.getAsJsonObject().get(key) : null;
        if (record == null || !record.isJsonObject()) return dialectS(false, "该信访件暂无此环节的办理记录");
        return dialectS(true, json(record));
    }

    // ---- Update check ----

    /** msg a real object: the latest version and the apk's URL on this server (as the client addressed it). */
    private Object version(Req r) {
        String host = r.host == null || r.host.isEmpty() ? "127.0.0.1:" + port() : r.host;
        String apk = latestApkName;
        JsonObject m = new JsonObject();
        m.addProperty("versionCode", latestVersionCode);
        m.addProperty("versionName", latestVersionName);
        m.addProperty("name", apk);
        try {
            m.addProperty("url", "http://" + host + "/download/" + URLEncoder.encode(apk, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return ok(m);
    }

    // ---- Seed data ----

    private JsonObject load(String file) {
        Path path = dataDir.resolve(file);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed file " + path.toAbsolutePath(), e);
        }
    }

    private void loadSeed() {
        JsonObject version = load("version.json");
        setLatestVersion(version.get("versionCode").getAsInt(), s(version, "versionName"), s(version, "name"));
        for (JsonElement e : load("users.json").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "username"), u);
            nextYhid = Math.max(nextYhid, Integer.parseInt(s(u, "yhid")) + 1);
        }
        flatten(load("regions.json").getAsJsonArray("regions"), "0", "xzqhdm", regions);
        flatten(load("categories.json").getAsJsonArray("categories"), "0", "nrfldm", categories);
        for (JsonElement e : load("policies.json").getAsJsonArray("policies")) policies.add(e.getAsJsonObject());
        for (JsonElement e : load("petitions.json").getAsJsonArray("petitions")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray seedFiles = array(p, "fujian");
            p.add("fujian", new JsonArray());
            for (JsonElement fe : seedFiles) {
                JsonObject f = fe.getAsJsonObject();
                byte[] bytes;
                try {
                    bytes = f.has("file") ? Files.readAllBytes(dataDir.resolve(s(f, "file")))
                            : base64(s(f, "base64"));
                } catch (IOException ex) {
                    throw new UncheckedIOException("cannot read seed attachment " + s(f, "file"), ex);
                }
                JsonObject added = addAttachment(p, s(f, "fjmc"), bytes);
                if (f.has("fjlxmc")) added.addProperty("fjlxmc", s(f, "fjlxmc"));
                if (f.has("fjlybz")) added.addProperty("fjlybz", s(f, "fjlybz"));
            }
            normalize(p);
            petitions.put(s(p, "xfjbh"), p);
        }
    }

    /** Tree nodes -> parentid -> CommonBean list (id, name, code); every node gets an entry, leaves an empty one. */
    private static void flatten(JsonArray nodes, String parentId, String codeKey, Map<String, List<JsonObject>> out) {
        List<JsonObject> list = new ArrayList<>();
        out.put(parentId, list);
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            String code = s(node, codeKey);
            String id = node.has("id") ? s(node, "id") : code;
            JsonObject bean = new JsonObject();
            bean.addProperty("id", id);
            bean.addProperty("name", s(node, "name"));
            bean.addProperty(codeKey, code);
            list.add(bean);
            flatten(node.has("children") ? node.getAsJsonArray("children") : new JsonArray(), id, codeKey, out);
        }
    }

    // ---- 18-digit resident ID numbers (GB 11643): checksum, birth date, sex ----

    static final class IdNumber {
        private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        private static final String CHECK = "10X98765432";

        static boolean isValid(String id) {
            if (id == null || !id.toUpperCase().matches("\\d{17}[\\dX]")) return false;
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
            if (CHECK.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return false;
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            try {
                return f.parse(id.substring(6, 14)) != null;
            } catch (java.text.ParseException e) {
                return false;
            }
        }

        static String sex(String id) { return (id.charAt(16) - '0') % 2 == 1 ? "男" : "女"; }

        /** Full years at the given day (yyyyMMdd); today when null or "". */
        static int age(String id, String onDay) {
            String day = onDay == null || onDay.isEmpty() ? new SimpleDateFormat("yyyyMMdd").format(new Date()) : onDay;
            String birth = id.substring(6, 14);
            int years = Integer.parseInt(day.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4));
            return day.substring(4).compareTo(birth.substring(4)) < 0 ? years - 1 : years;
        }
    }
}
