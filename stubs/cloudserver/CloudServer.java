// Stand-in for the app's cloud HTTP API, used for runs and tests: the HTTP server and its endpoints.
package cloudserver;

import cloudserver.State.Alarm;
import cloudserver.State.Device;
import cloudserver.State.Factor;
import cloudserver.State.Group;
import cloudserver.State.Relay;
import cloudserver.State.Token;
import cloudserver.State.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static cloudserver.Readings.map;

/**
 * Answers the app's API under the root path with {code, message, data}: 1000 on success; errors are
 * HTTP 200 with another code (1002 bad parameter, 1003 not found or refused, 1004 trial user,
 * 2000 missing or unknown token) and data null.
 */
public class CloudServer {
    static final int OK = 1000, PARAMS = 1002, API = 1003, PERMISSION = 1004, TOKEN = 2000;
    static final long TOKEN_SECONDS = 7200;
    static final List<String> HIDDEN = List.of("upper", "lower", "preUpper", "preLower", "base", "amp", "noise");
    /** Method of every endpoint that needs a token. */
    static final Map<String, String> ROUTES = new HashMap<>();
    static {
        for (String p : new String[]{"device/deviceList", "device/getDeviceByDeviceAddr", "factor/factorListByDeviceAddr",
                "factor/factorInfo", "data/realTimeData", "data/realTimeDataByDeviceAddr", "data/deviceStatusSum",
                "data/historyList", "data/getAlarmRecords", "relay/relayListByDeviceAddr",
                "sysDeviceCamera/cameraListByDeviceAddr", "group/groupList", "group/deviceListByGroupId"})
            ROUTES.put("app/" + p, "GET");
        for (String p : new String[]{"device/updateDevice", "factor/updateFactor", "data/handleAlarmRecord",
                "data/handleAlarmRecords", "data/delAlarmRecords", "deviceOperate/setRelay"})
            ROUTES.put("app/" + p, "POST");
    }

    public final State state;
    /** Requests answered so far, by path, so tests can count how often the app asks. */
    public final Map<String, Integer> served = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloudserver");
        t.setDaemon(true);
        return t;
    });
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Replies a test sets for a path, {status, content type, body}, each sent once in place of its own. */
    private final List<String[]> nextReplies = new ArrayList<>();

    /** For tests: the next requests to the path get this reply, as from a failing server or proxy. */
    public void replyNext(String path, int times, int status, String type, String body) {
        synchronized (nextReplies) {
            for (int i = 0; i < times; i++) nextReplies.add(new String[]{path, String.valueOf(status), type, body});
        }
    }

    static class ApiError extends RuntimeException {
        final int code, status;
        ApiError(int code, String message) { this(200, code, message); }
        ApiError(int status, int code, String message) { super(message); this.code = code; this.status = status; }
    }

    private CloudServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    public static CloudServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        CloudServer s = new CloudServer(http, State.load(
                "http://127.0.0.1:" + http.getAddress().getPort() + "/", System.currentTimeMillis()));
        http.createContext("/", s::handle);
        http.setExecutor(s.pool);
        http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        CloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> body;
        try (ex) {
            try {
                // The app's " app/..." path arrives trimmed; "/%20app/..." decodes to "/ app/..." and is trimmed here.
                String path = ex.getRequestURI().getPath().replaceFirst("^[/\\s]+", "");
                served.merge(path, 1, Integer::sum);
                if (path.startsWith("nodeImg/node")) {
                    send(ex, 200, "image/png", png(path));
                    return;
                }
                String[] reply = null;
                synchronized (nextReplies) {
                    for (String[] r : nextReplies) if (reply == null && r[0].equals(path)) reply = r;
                    nextReplies.remove(reply);
                }
                if (reply != null) {
                    send(ex, Integer.parseInt(reply[1]), reply[2], reply[3].getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                if ("POST".equals(ex.getRequestMethod()))
                    form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                String token = ex.getRequestHeaders().getFirst("token");
                Object data;
                synchronized (state) {  // turned into a JSON tree under the lock, so it is a consistent snapshot
                    data = gson.toJsonTree(route(ex.getRequestMethod(), path, p, token != null ? token : p.get("token")));
                }
                body = map("code", OK, "message", "success", "data", data);
            } catch (ApiError e) {
                status = e.status;
                body = map("code", e.code, "message", e.getMessage(), "data", null);
            } catch (Exception e) {
                body = map("code", API, "message", "服务器内部错误: " + e, "data", null);
            }
            send(ex, status, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A 48x48 PNG of one solid colour, picked from the icon name. */
    private static byte[] png(String name) throws IOException {
        int[] colours = {0x2E86DE, 0x10AC84, 0xEE5253, 0xFF9F43, 0x8854D0, 0x576574};
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int c = colours[Math.floorMod(name.hashCode(), colours.length)];
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, c);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new ApiError(PARAMS, "参数编码错误: " + kv);
            }
        }
    }

    private Object route(String method, String path, Map<String, String> p, String token) {
        long now = System.currentTimeMillis();
        if (path.equals("app/user/login")) {
            if (!method.equals("POST")) throw new ApiError(PARAMS, "请使用 POST");
            User u = state.users.get(req(p, "loginName"));
            if (u == null || !u.password.equals(req(p, "loginPassword"))) throw new ApiError(API, "用户名或密码错误");
            return session(u, now);
        }
        if (path.equals("app/user/getTrialUser")) {
            User u = state.users.values().stream().filter(x -> x.trial).findFirst()
                    .orElseThrow(() -> new ApiError(API, "没有试用账号"));
            return session(u, now);
        }
        String want = ROUTES.get(path);
        if (want == null) throw new ApiError(404, 1001, "接口不存在: " + path);
        Token t = token == null ? null : state.tokens.get(token);
        if (t != null && t.expiration <= now / 1000) state.tokens.remove(t.token);
        if (t == null || t.expiration <= now / 1000 || !state.users.containsKey(t.loginName))
            throw new ApiError(TOKEN, "token 无效或已过期，请重新登录");
        User user = state.users.get(t.loginName);
        if (!want.equals(method)) throw new ApiError(PARAMS, "请使用 " + want);
        if (want.equals("POST") && user.trial) throw new ApiError(PERMISSION, "试用账号不能修改数据");
        switch (path) {
            case "app/device/deviceList":
                return state.devices.values().stream().map(d -> device(d, now)).toList();
            case "app/device/getDeviceByDeviceAddr":
                return device(device(p), now);
            case "app/factor/factorListByDeviceAddr": {
                Device d = state.devices.get(intReq(p, "deviceAddr"));
                return d == null ? List.of() : factors(d);
            }
            case "app/factor/factorInfo": {
                Factor f = state.factor(req(p, "factorId"));
                if (f == null) throw new ApiError(API, "因子不存在");
                return factor(f);
            }
            case "app/factor/updateFactor":
                return updateFactor(p);
            case "app/device/updateDevice":
                return updateDevice(p);
            case "app/data/realTimeData":
                return state.devices.values().stream().map(d -> Readings.realtime(d, now)).toList();
            case "app/data/realTimeDataByDeviceAddr":
                return Readings.realtime(device(p), now);
            case "app/data/deviceStatusSum": {
                int total = 0, offline = 0, alarming = 0;
                for (Device d : state.devices.values()) {
                    String s = Readings.status(d, now);
                    total++;
                    if (s.equals("offline")) offline++;
                    if (s.equals("alarming")) alarming++;
                }
                return map("total", total, "online", total - offline, "offline", offline,
                        "alarming", alarming, "alarmming", alarming);
            }
            case "app/data/historyList": {
                Device d = state.devices.get(intReq(p, "deviceAddr"));
                String node = opt(p, "nodeid");
                return d == null ? List.of() : Readings.history(d, node == null ? null : toInt("nodeid", node),
                        time(p, "startTime"), time(p, "endTime"), now);
            }
            case "app/data/getAlarmRecords":
                return alarms(p);
            case "app/data/handleAlarmRecord": {
                Alarm a = alarm(req(p, "alarmRecordId"));
                if (a == null) throw new ApiError(API, "报警记录不存在");
                handle(a, p, user, now);
                return true;
            }
            case "app/data/handleAlarmRecords": {
                int found = 0;
                for (String id : req(p, "alarmRecords").split(",")) {  // bare recordIds; "addr_recordId" also taken
                    Alarm a = alarm(id.substring(id.indexOf('_') + 1).trim());
                    if (a != null) { handle(a, p, user, now); found++; }
                }
                if (found == 0) throw new ApiError(API, "报警记录不存在");
                return true;
            }
            case "app/data/delAlarmRecords":
                return delAlarms(req(p, "alarmIds"));
            case "app/deviceOperate/setRelay":
                return setRelay(p);
            case "app/relay/relayListByDeviceAddr": {
                Device d = state.devices.get(intReq(p, "deviceAddr"));
                return d == null ? List.of() : d.relays;
            }
            case "app/sysDeviceCamera/cameraListByDeviceAddr": {
                Device d = state.devices.get(intReq(p, "deviceAddr"));
                return d == null ? List.of() : d.cameras;
            }
            case "app/group/groupList":
                return state.groups;
            case "app/group/deviceListByGroupId": {
                Set<String> ids = new HashSet<>();
                String root = req(p, "groupId");
                for (Group g : state.groups) if (g.groupId.equals(root)) ids.add(root);
                for (boolean grew = !ids.isEmpty(); grew; ) {
                    grew = false;
                    for (Group g : state.groups) if (ids.contains(g.parentId)) grew |= ids.add(g.groupId);
                }
                return state.devices.values().stream().filter(d -> ids.contains(d.groupId)).map(d -> device(d, now)).toList();
            }
            default:
                throw new ApiError(404, 1001, "接口不存在: " + path);
        }
    }

    private Map<String, Object> session(User u, long now) {
        Token t = new Token();
        t.token = UUID.randomUUID().toString().replace("-", "");
        t.loginName = u.loginName;
        t.expiration = now / 1000 + TOKEN_SECONDS;
        state.tokens.put(t.token, t);
        return map("token", t.token, "expiration", t.expiration,
                "user", map("userId", u.userId, "loginName", u.loginName, "userName", u.userName));
    }

    // ---- JSON views ----

    private Map<String, Object> device(Device d, long now) {
        double[] pos = Readings.position(d, Readings.lastSample(d, now));
        return map("deviceAddr", d.deviceAddr, "deviceName", d.deviceName, "groupId", d.groupId, "lat", pos[0],
                "lng", pos[1], "savedatainterval", d.savedatainterval, "offlineinterval", d.offlineinterval,
                "alarmSwitch", d.alarmSwitch, "alarmRecord", d.alarmRecord, "useMarkLocation", d.useMarkLocation,
                "hasCamera", !d.cameras.isEmpty(), "factors", factors(d));
    }

    private List<JsonObject> factors(Device d) {
        return d.factors.stream().sorted(Comparator.<Factor>comparingInt(f -> f.nodeId)
                .thenComparingInt(f -> f.sort).thenComparingInt(f -> f.registerId)).map(this::factor).toList();
    }

    private JsonObject factor(Factor f) {
        JsonObject o = gson.toJsonTree(f).getAsJsonObject();
        HIDDEN.forEach(o::remove);
        return o;
    }

    // ---- updates ----

    private Object updateFactor(Map<String, String> p) {
        Factor f = state.factor(req(p, "factorId"));
        if (f == null) throw new ApiError(API, "因子不存在");
        if (opt(p, "deviceAddr") != null && intReq(p, "deviceAddr") != f.deviceAddr
                || opt(p, "nodeId") != null && intReq(p, "nodeId") != f.nodeId)
            throw new ApiError(PARAMS, "deviceAddr/nodeId 与因子不符");
        // Check every value before changing anything.
        String name = p.get("factorName"), icon = p.get("factorIcon"), unit = p.get("unit");
        if (name != null && name.trim().isEmpty()) throw new ApiError(PARAMS, "因子名称不能为空");
        float coefficient = p.containsKey("coefficient") ? toFloat(p, "coefficient") : f.coefficient;
        float offset = p.containsKey("offset") ? toFloat(p, "offset") : f.offset;
        int delay = p.containsKey("alarmDelay") ? range(p, "alarmDelay", 0, 86400) : f.alarmDelay;
        int rate = p.containsKey("alarmRate") ? range(p, "alarmRate", 0, 86400) : f.alarmRate;
        int digits = p.containsKey("digits") ? range(p, "digits", 0, 6) : f.digits;
        int sort = p.containsKey("sort") ? intReq(p, "sort") : f.sort;
        boolean enabled = p.containsKey("enabled") ? bool(p, "enabled") : f.enabled;
        if (name != null) f.factorName = name.trim();
        if (icon != null) f.factorIcon = icon;
        if (unit != null) f.unit = unit;
        f.coefficient = coefficient;
        f.offset = offset;
        f.alarmDelay = delay;
        f.alarmRate = rate;
        f.digits = digits;
        f.sort = sort;
        f.enabled = enabled;
        return true;
    }

    private Object updateDevice(Map<String, String> p) {
        Device d = device(p);
        String name = p.get("deviceName");
        if (name != null && name.trim().isEmpty()) throw new ApiError(PARAMS, "设备名称不能为空");
        int save = p.containsKey("savedatainterval") ? range(p, "savedatainterval", 1, 1440) : d.savedatainterval;
        int off = p.containsKey("offlineinterval") ? range(p, "offlineinterval", 1, 10080) : d.offlineinterval;
        int sw = p.containsKey("alarmSwitch") ? range(p, "alarmSwitch", 0, 3) : d.alarmSwitch;
        int rec = p.containsKey("alarmRecord") ? (bool(p, "alarmRecord") ? 1 : 0) : d.alarmRecord;
        boolean mark = p.containsKey("useMarkLocation") ? bool(p, "useMarkLocation") : d.useMarkLocation;
        if (name != null) d.deviceName = name.trim();
        d.savedatainterval = save;
        d.offlineinterval = off;
        d.alarmSwitch = sw;
        d.alarmRecord = rec;
        d.useMarkLocation = mark;
        return true;
    }

    /** opt 0 switches the relay on (state '1'), opt 1 switches it off: the app's convention. */
    private Object setRelay(Map<String, String> p) {
        Device d = device(p);
        int opt = range(p, "opt", 0, 1), no = intReq(p, "relayNo");
        Relay r = d.relays.stream().filter(x -> x.relayNo == no).findFirst()
                .orElseThrow(() -> new ApiError(API, "继电器不存在"));
        if (d.offlineSince > 0) throw new ApiError(API, "设备离线，无法操作");
        if (!r.enabled) throw new ApiError(API, "继电器未启用");
        r.openStatus = opt == 0 ? 1 : 0;
        return true;
    }

    // ---- alarm records ----

    private List<Alarm> alarms(Map<String, String> p) {
        int addr = intReq(p, "deviceAddr");
        String factorId = opt(p, "factorId");
        Long from = time(p, "beginTime"), to = time(p, "endTime");
        List<Alarm> out = new ArrayList<>();
        for (Alarm a : state.alarms)
            if (a.deviceAddr == addr && (factorId == null || factorId.equals(a.factorId))
                    && (from == null || a.recordTime >= from) && (to == null || a.recordTime <= to)) out.add(a);
        out.sort(Comparator.comparingLong((Alarm a) -> a.recordTime).thenComparingLong(a -> Long.parseLong(a.recordId)).reversed());
        return out;
    }

    private Alarm alarm(String id) {
        for (Alarm a : state.alarms) if (a.recordId.equals(id) || a.id.equals(id)) return a;
        return null;
    }

    /** Repeating is a no-op: the first handling stays. */
    private static void handle(Alarm a, Map<String, String> p, User user, long now) {
        if (a.handled) return;
        String msg = p.get("handMsg");
        a.handled = true;
        a.handleMsg = msg != null ? msg : p.getOrDefault("handleMsg", "");
        a.handleUser = user.loginName;
        a.handleTime = now;
    }

    /** Items are "deviceAddr_recordId" (split at the first '_') or bare recordIds; ids already deleted count as done. */
    private Object delAlarms(String ids) {
        boolean any = false;
        for (String item : ids.split(",")) {
            item = item.trim();
            int u = item.indexOf('_');
            String addr = u < 0 ? null : item.substring(0, u), rid = item.substring(u + 1);
            Alarm a = alarm(rid);
            if (a != null && (addr == null || addr.equals(String.valueOf(a.deviceAddr)))) {
                state.alarms.remove(a);
                any = true;
            } else if (a == null && rid.matches("\\d{1,18}") && Long.parseLong(rid) <= state.alarmSeq) {
                any = true;
            }
        }
        if (!any) throw new ApiError(API, "报警记录不存在");
        return true;
    }

    // ---- parameters ----

    private Device device(Map<String, String> p) {
        Device d = state.devices.get(intReq(p, "deviceAddr"));
        if (d == null) throw new ApiError(API, "设备不存在");
        return d;
    }

    /** A parameter's value, or null when it is absent or blank. */
    private static String opt(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String req(Map<String, String> p, String name) {
        String v = opt(p, name);
        if (v == null) throw new ApiError(PARAMS, "缺少参数 " + name);
        return v;
    }

    private static int toInt(String name, String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(PARAMS, "参数 " + name + " 不是整数: " + v);
        }
    }

    private static int intReq(Map<String, String> p, String name) { return toInt(name, req(p, name)); }

    private static int range(Map<String, String> p, String name, int min, int max) {
        int v = intReq(p, name);
        if (v < min || v > max) throw new ApiError(PARAMS, "参数 " + name + " 超出范围 " + min + "~" + max);
        return v;
    }

    private static float toFloat(Map<String, String> p, String name) {
        try {
            float v = Float.parseFloat(req(p, name));
            if (Float.isFinite(v)) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(PARAMS, "参数 " + name + " 不是数字");
    }

    private static boolean bool(Map<String, String> p, String name) {
        switch (req(p, name).toLowerCase()) {
            case "1": case "true": return true;
            case "0": case "false": return false;
            default: throw new ApiError(PARAMS, "参数 " + name + " 应为 1/0 或 true/false");
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" local time, parsed leniently (Feb 31 rolls over); also "yyyy-MM-dd HH:mm", a date, or epoch ms. */
    private static Long time(Map<String, String> p, String name) {
        String s = opt(p, name);
        if (s == null) return null;
        if (s.matches("\\d{11,15}")) return Long.parseLong(s);
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(true);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return d.getTime();
        }
        throw new ApiError(PARAMS, "参数 " + name + " 时间格式应为 yyyy-MM-dd HH:mm:ss: " + s);
    }
}
