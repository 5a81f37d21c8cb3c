// Stand-in for the SDK's backend server, for local runs and tests: HTTP, body encoding, routing and main.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class BackendServer {

    /** An answer with the client's error code instead of 200. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One POST that no endpoint matched (tracking upload). */
    public record Event(String path, String body) {
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Accounts accounts;
    private final Payments payments;
    private final List<Event> events = new ArrayList<>();
    private final Properties settings;
    private final long startMillis = System.currentTimeMillis();

    private BackendServer(Properties settings) throws IOException {
        this.settings = settings;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(setting("port", "18080"))), 0);
        accounts = new Accounts(Long.parseLong(setting("token.expiresIn", "86400")),
                Boolean.parseBoolean(setting("delete.coolDown", "true")));
        payments = new Payments(accounts, setting("pay.secret", "local-pay-secret"));
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static BackendServer start(Properties settings) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            BackendServer server = new BackendServer(settings);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Accounts accounts() {
        return accounts;
    }

    public Payments payments() {
        return payments;
    }

    /** Tracking uploads received so far, oldest first. */
    public List<Event> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    String setting(String key, String def) {
        return settings.getProperty(key, def);
    }

    String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int code;
        try {
            if ("GET".equals(method) && path.startsWith("/pages/")) {
                String html = page(path.substring("/pages/".length()), query(ex.getRequestURI().getRawQuery()));
                code = html == null ? 404 : 200;
                send(ex, code, "text/html; charset=utf-8",
                        (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (!"POST".equals(method)) {
                code = 405;
                send(ex, code, "text/plain", new byte[0]);
            } else {
                code = post(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            send(ex, code, "text/plain", new byte[0]);
        }
        System.out.println(method + " " + path + " -> " + code);
    }

    /** Answers an API call (or records a tracking upload) and returns the code it sent. */
    private int post(HttpExchange ex, String path) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        boolean debug = "1".equals(ex.getRequestHeaders().getFirst("debug"));
        String prefix = path.indexOf('/', 1) > 0 ? path.substring(0, path.indexOf('/', 1)) : path;
        boolean sdk = List.of("/frame", "/framepay", "/account", "/accountpay").contains(prefix);
        if (!sdk) {
            record(path, gzipped(raw) ? new String(gunzip(raw), StandardCharsets.UTF_8) : new String(raw, StandardCharsets.UTF_8));
            send(ex, 200, "application/json", "{\"code\":0,\"msg\":\"success\"}".getBytes(StandardCharsets.UTF_8));
            return 0;
        }
        String body = debug || !gzipped(raw) ? new String(raw, StandardCharsets.UTF_8) : decode(raw);
        Map<String, Object> result = new LinkedHashMap<>();
        int code = 200;
        Object data = null;
        String msg = "success";
        try {
            JsonElement tree = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
            if (!tree.isJsonObject()) throw new ApiError(4001, "request body must be a JSON object");
            data = route(path, tree.getAsJsonObject());
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        } catch (com.google.gson.JsonParseException e) {
            code = 4001;
            msg = "bad request body";
        } catch (NoRoute e) {
            record(path, body);
        }
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        String json = ascii(GSON.toJson(result));
        send(ex, 200, "application/json", debug ? json.getBytes(StandardCharsets.US_ASCII) : encode(json));
        return code;
    }

    private static final class NoRoute extends RuntimeException {
    }

    private Object route(String path, JsonObject req) {
        synchronized (accounts) {
            switch (path) {
                case "/frame/sdk/init": return frameInit();
                case "/frame/login/verify": return accounts.frameVerify(req);
                case "/frame/token/refresh": return accounts.refresh(req);
                case "/frame/login/config": accounts.auth(req); return Map.of("afWhitelist", false);
                case "/frame/login/barrier": return barrier();
                case "/framepay/trade/order": return payments.frameOrder(req);
                case "/framepay/trade/update/status": return payments.updateStatus("frame", req);
                case "/framepay/firebase/uploadFcmToken":
                case "/account/firebase/uploadFcmToken": return accounts.fcmToken(req);
                case "/account/sdk/init": return accountInit();
                case "/account/visitor/login": return accounts.visitorLogin(req);
                case "/account/visitor/getVerifyCode": return pngDataUrl(accounts.imageCode(req));
                case "/account/mail/captcha": return accounts.captcha(req);
                case "/account/mail/verifyCaptcha": return accounts.verifyCaptcha(req);
                case "/account/mail/register": return accounts.register(req);
                case "/account/login/mail": return accounts.mailLogin(req);
                case "/account/login/autologin": return accounts.autoLogin(req);
                case "/account/thirdpartlogin/facebookLogin": return accounts.thirdLogin(Accounts.FACEBOOK, req);
                case "/account/thirdpartlogin/googleLogin": return accounts.thirdLogin(Accounts.GOOGLE, req);
                case "/account/thirdpartlogin/twitterLogin": return accounts.thirdLogin(Accounts.TWITTER, req);
                case "/account/yinjiCode/set": return accounts.setLeadCode(req);
                case "/account/yinjiCode/login": return accounts.leadCodeLogin(req);
                case "/account/uidAccount/bindList": return accounts.bindList(req);
                case "/account/uidAccount/third/bind": return accounts.thirdBind(req);
                case "/account/uidAccount/third/unbind": return accounts.thirdUnbind(req);
                case "/account/uidAccount/official/bind": return accounts.mailBind(req);
                case "/account/uidAccount/official/unbind": return accounts.mailUnbind(req);
                case "/account/pwd/mail/account/forgetPwd": return accounts.forgetPwd(req);
                case "/account/pwd/mail/account/modify": return accounts.changePwd(req);
                case "/account/user/delete/visitorCheck": return accounts.deleteCheck("visitor", req);
                case "/account/user/delete/officialCheck": return accounts.deleteCheck("official", req);
                case "/account/user/delete/yinjiCheck": return accounts.deleteCheck("yinji", req);
                case "/account/user/delete/thirdCheck": return accounts.deleteCheck("third", req);
                case "/account/user/delete/do": return accounts.delete(req);
                case "/account/token/refresh": return accounts.refresh(req);
                case "/accountpay/pay/trade/order": return payments.uiOrder(req, baseUrl());
                case "/accountpay/common/payment/list": return payments.paymentList(baseUrl());
                case "/accountpay/pay/notify/google": return payments.notify("google", req);
                case "/accountpay/pay/notify/huawei": return payments.notify("huawei", req);
                case "/accountpay/pay/trade/update/status": return payments.updateStatus("ui", req);
                default: throw new NoRoute();
            }
        }
    }

    private Map<String, Object> accountInit() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isVistorNeedUpgrad", false);
        m.put("onlyMail", false);
        m.put("tokenRefreshMins", Math.max(1, accounts.expiresIn() / 120));
        m.put("loginAccountTypes", List.of(Accounts.VISITOR, Accounts.MAIL, Accounts.FACEBOOK, Accounts.GOOGLE, Accounts.LEAD_CODE));
        m.put("isUserCenterHelp", false);
        m.put("userCenterItems", List.of(Map.of("type", 1), Map.of("type", 2), Map.of("type", 3), Map.of("type", 4)));
        return m;
    }

    private Map<String, Object> frameInit() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isCheckAgeSignals", false);
        m.put("isOpenCMP", Boolean.parseBoolean(setting("init.isOpenCMP", "false")));
        m.put("isIgnoreFileMissing", false);
        m.put("isShowStopServiceBaffle", Boolean.parseBoolean(setting("maintenance.inMaintenance", "false")));
        m.put("isUnsupportChangeVolume", false);
        m.put("isStartAcc", false);
        return m;
    }

    private Map<String, Object> barrier() {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean on = Boolean.parseBoolean(setting("maintenance.inMaintenance", "false"));
        m.put("inMaintenance", on);
        m.put("title", setting("maintenance.title", ""));
        m.put("subtitle", setting("maintenance.subtitle", ""));
        m.put("lines", List.of(setting("maintenance.lines", "").split("\\|")));
        if (on) {
            long end = startMillis + 1000 * Long.parseLong(setting("maintenance.endOffsetSeconds", "0"));
            m.put("endTimeStamp", end);
            m.put("countDownSeconds", Math.max(0, (end - System.currentTimeMillis()) / 1000));
        }
        return m;
    }

    private void record(String path, String body) {
        synchronized (events) {
            events.add(new Event(path, body));
        }
        String shown = body.replaceAll("\\s+", " ");
        System.out.println("event " + path + ": " + (shown.length() > 200 ? shown.substring(0, 200) + "..." : shown));
    }

    private String page(String name, Map<String, String> query) {
        String text;
        switch (name) {
            case "terms": text = "<h1>Terms of service</h1><p>Local test build. These terms are placeholder text.</p>"; break;
            case "privacy": text = "<h1>Privacy policy</h1><p>Local test build. No data leaves this machine.</p>"; break;
            case "delete": text = "<h1>Account deletion</h1><p>A deleted account can be restored by logging in again during the cool-down.</p>"; break;
            case "pay": text = payments.payPage(query.get("orderId")); break;
            default: return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>" + text + "</body></html>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- body encoding: gzip(swap(utf8(json))) both ways ----

    /** Exchanges bytes (0,1), (2,3), ... in place; an odd last byte stays. */
    static void swap(byte[] b) {
        for (int i = 0; i + 1 < b.length; i += 2) {
            byte t = b[i];
            b[i] = b[i + 1];
            b[i + 1] = t;
        }
    }

    static boolean gzipped(byte[] b) {
        return b.length > 2 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b;
    }

    static byte[] gzip(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] b) {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ApiError(4001, "body is not gzip");
        }
    }

    static String decode(byte[] body) {
        byte[] b = gunzip(body);
        swap(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Padded to an even length so no byte is left out of the swap. */
    static byte[] encode(String json) {
        byte[] b = (json.length() % 2 == 0 ? json : json + " ").getBytes(StandardCharsets.US_ASCII);
        swap(b);
        return gzip(b);
    }

    /** Escapes every non-ASCII char as \\uXXXX (they only occur inside JSON strings). */
    static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    // ---- image verify code ----

    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** Draws the digits as seven-segment figures into a PNG data URL (no fonts needed). */
    static String pngDataUrl(String digits) {
        BufferedImage img = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < digits.length(); i++) {
            int s = SEGMENTS[digits.charAt(i) - '0'], x = 8 + 24 * i, y = 6, w = 14, h = 14, t = 3;
            if ((s & 1) != 0) g.fillRect(x, y, w, t);
            if ((s & 2) != 0) g.fillRect(x + w - t, y, t, h);
            if ((s & 4) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((s & 8) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((s & 16) != 0) g.fillRect(x, y + h, t, h);
            if ((s & 32) != 0) g.fillRect(x, y, t, h);
            if ((s & 64) != 0) g.fillRect(x, y + h - 1, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- request field readers (ids may arrive as numbers or strings) ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Long lng(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.isBlank() ? null : new java.math.BigDecimal(s.trim()).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    }

    static Integer integer(JsonObject o, String key) {
        Long l = lng(o, key);
        return l == null ? null : l.intValue();
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    static String required(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.isBlank()) throw new ApiError(4001, key + " is required");
        return s.trim();
    }

    /** Args: [settings file] [key=value ...]; -Dbackend.key=value also overrides the file. */
    public static void main(String[] args) throws IOException {
        Path file = Path.of(args.length > 0 ? args[0] : "stubs/backend/backend.properties");
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("backend."))
                .forEach(k -> p.setProperty(k.substring("backend.".length()), System.getProperty(k)));
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) p.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        BackendServer server = start(p);
        System.out.println("backend stand-in listening on " + server.baseUrl()
                + " (/frame, /framepay, /account, /accountpay, /pages, tracking: any other POST)");
    }
}
