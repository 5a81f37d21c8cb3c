// Stand-in for the SDK's backend server, for local runs and tests: account state (users, captchas, tokens, bindings, deletion).
package backend;

import backend.BackendServer.ApiError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import static backend.BackendServer.bool;
import static backend.BackendServer.integer;
import static backend.BackendServer.lng;
import static backend.BackendServer.required;
import static backend.BackendServer.str;

/** All methods run under this object's lock (the server routes every call through it). */
public final class Accounts {

    public static final int VISITOR = 1, MAIL = 10, FACEBOOK = 11, TWITTER = 12, GOOGLE = 13, LEAD_CODE = 14;

    public static final class User {
        public final long userId;
        public final int registrationAccountType;
        public final long registerTime = System.currentTimeMillis();
        public String identity;
        public String pwd;
        public String leadCode;
        public String fcmToken;
        public boolean deleted;
        boolean frameJoined;
        public String imageCode;
        /** accountType -> {lookup key, shown account} for mail and third-party bindings. */
        final Map<Integer, String[]> bindings = new LinkedHashMap<>();

        User(long userId, int registrationAccountType) {
            this.userId = userId;
            this.registrationAccountType = registrationAccountType;
        }

        /** The bound account of that type (mail address, Facebook id, ...), or null. */
        public String account(int type) {
            String[] b = bindings.get(type);
            return b == null ? null : b[1];
        }
    }

    /** A mail captcha as issued (and printed). */
    public record Captcha(String account, int captchaType, String code) {
    }

    private record Session(long userId, long expiresAt) {
    }

    private static final class Issued {
        final String code;
        boolean verified;

        Issued(String code) {
            this.code = code;
        }
    }

    private final long expiresIn;
    private final boolean coolDown;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> index = new HashMap<>();
    private final Map<String, Issued> pending = new HashMap<>();
    private final List<Captcha> captchas = new ArrayList<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<String, Long> deleteUuids = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10000001;

    Accounts(long expiresIn, boolean coolDown) {
        this.expiresIn = expiresIn;
        this.coolDown = coolDown;
    }

    long expiresIn() {
        return expiresIn;
    }

    // ---- read accessors for tests ----

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User user(long userId) {
        return users.get(userId);
    }

    public synchronized User userByMail(String mail) {
        Long id = index.get(MAIL + ":" + mailKey(mail));
        return id == null ? null : users.get(id);
    }

    public synchronized List<Captcha> captchas() {
        return new ArrayList<>(captchas);
    }

    /** The newest captcha issued for the account and type, or null. */
    public synchronized String lastCaptcha(String account, int captchaType) {
        for (int i = captchas.size() - 1; i >= 0; i--) {
            Captcha c = captchas.get(i);
            if (c.captchaType() == captchaType && mailKey(c.account()).equals(mailKey(account))) return c.code();
        }
        return null;
    }

    /** Links a third-party account to the user, as a sign-in on another device would (none succeeds here). */
    public synchronized void linkElsewhere(long userId, int type, String account) {
        bind(users.get(userId), type, account, account);
    }

    // ---- tokens and logins ----

    /** The user whose userId + token the request carries. */
    User auth(JsonObject req) {
        String token = str(req, "token");
        if (token == null || token.isBlank() || "null".equals(token)) throw new ApiError(4030, "not logged in");
        Session s = tokens.get(token);
        Long id = lng(req, "userId");
        if (s == null || s.expiresAt() < System.currentTimeMillis() || (id != null && id != s.userId())) {
            throw new ApiError(4032, "token expired or unknown");
        }
        User u = users.get(s.userId());
        if (u == null || u.deleted) throw new ApiError(4031, "user not found");
        return u;
    }

    private String newToken(long userId) {
        String token = "t" + hex(16);
        tokens.put(token, new Session(userId, System.currentTimeMillis() + 1000 * expiresIn));
        return token;
    }

    private Map<String, Object> login(User u, int accountType, boolean reactivate, boolean created) {
        if (u.deleted) {
            if (!reactivate) throw new ApiError(4117, "account is in the deletion cool-down");
            u.deleted = false;
            System.out.println("account " + u.userId + " reactivated");
        }
        String refresh = "r" + hex(16);
        refreshTokens.put(refresh, u.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", newToken(u.userId));
        m.put("expiresIn", expiresIn);
        m.put("refreshToken", refresh);
        m.put("userId", u.userId);
        m.put("accountType", accountType);
        m.put("registrationAccountType", u.registrationAccountType);
        m.put("updateTime", System.currentTimeMillis());
        m.put("identity", u.identity);
        // A guest or transfer-code account has no bound name: the screens show its user id.
        m.put("account", Objects.requireNonNullElse(u.account(accountType), String.valueOf(u.userId)));
        m.put("needActivate", false);
        m.put("firstJoin", created);
        return m;
    }

    private User create(int type) {
        User u = new User(nextUserId++, type);
        users.put(u.userId, u);
        return u;
    }

    private void bind(User u, int type, String key, String account) {
        u.bindings.put(type, new String[]{key, account});
        index.put(type + ":" + key, u.userId);
    }

    private String unbind(User u, int type) {
        String[] b = u.bindings.remove(type);
        if (b == null) throw new ApiError(4106, "no such account is bound");
        index.remove(type + ":" + b[0]);
        return b[1];
    }

    Map<String, Object> visitorLogin(JsonObject req) {
        String identity = str(req, "identity");
        Long id = lng(req, "userId");
        Long found = identity != null ? index.get(VISITOR + ":" + identity) : null;
        if (found == null && identity == null && id != null && users.containsKey(id)
                && users.get(id).registrationAccountType == VISITOR) found = id;
        User u = found == null ? null : users.get(found);
        boolean created = u == null;
        if (created) {
            u = create(VISITOR);
            u.identity = identity != null ? identity : UUID.randomUUID().toString();
            index.put(VISITOR + ":" + u.identity, u.userId);
        }
        return login(u, VISITOR, bool(req, "reactivate"), created);
    }

    Map<String, Object> autoLogin(JsonObject req) {
        String token = required(req, "token");
        Session s = tokens.get(token);
        Long id = lng(req, "userId");
        if (s == null || s.expiresAt() < System.currentTimeMillis() || (id != null && id != s.userId())) {
            throw new ApiError(4032, "token expired or unknown");
        }
        User u = users.get(s.userId());
        if (u == null) throw new ApiError(4031, "user not found");
        Integer type = integer(req, "accountType");
        return login(u, type != null ? type : u.registrationAccountType, bool(req, "reactivate"), false);
    }

    Map<String, Object> refresh(JsonObject req) {
        Long owner = refreshTokens.get(required(req, "refreshToken"));
        Long id = lng(req, "userId");
        if (owner == null || (id != null && !owner.equals(id))) throw new ApiError(4033, "refresh token expired or unknown");
        User u = users.get(owner);
        if (u == null || u.deleted) throw new ApiError(4031, "user not found");
        return Map.of("token", newToken(owner), "expiresIn", expiresIn);
    }

    /** Frame login: checks the ui userId + token and opens a game session with its own tokens. */
    Map<String, Object> frameVerify(JsonObject req) {
        User u = auth(req);
        String refresh = "r" + hex(16);
        refreshTokens.put(refresh, u.userId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", String.valueOf(u.userId));
        info.put("firstJoin", !u.frameJoined);
        info.put("registerTime", u.registerTime);
        info.put("realNameStatus", false);
        u.frameJoined = true;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sessionId", UUID.randomUUID().toString());
        m.put("token", newToken(u.userId));
        m.put("refreshToken", refresh);
        m.put("expiresIn", expiresIn);
        m.put("userInfo", info);
        return m;
    }

    Object fcmToken(JsonObject req) {
        auth(req).fcmToken = required(req, "fcmToken");
        return null;
    }

    // ---- mail accounts and captchas ----

    private static String mailKey(String mail) {
        return mail.trim().toLowerCase();
    }

    private boolean registered(String mail) {
        return index.containsKey(MAIL + ":" + mailKey(mail));
    }

    Object captcha(JsonObject req) {
        String account = required(req, "account");
        Integer type = integer(req, "captchaType");
        if (type == null || type < 1 || type > 6) throw new ApiError(4001, "captchaType must be 1..6");
        boolean fresh = type == 1 || type == 3;
        if (fresh && registered(account)) throw new ApiError(4101, "mail is already registered");
        if (!fresh && !registered(account)) throw new ApiError(4102, "mail is not registered");
        String code = String.format("%06d", random.nextInt(1_000_000));
        pending.put(type + ":" + mailKey(account), new Issued(code));
        captchas.add(new Captcha(account, type, code));
        System.out.println("captcha for " + account + " (type " + type + "): " + code);
        return null;
    }

    Object verifyCaptcha(JsonObject req) {
        Issued i = pending.get(integer(req, "captchaType") + ":" + mailKey(required(req, "account")));
        if (i == null || !i.code.equals(required(req, "captcha"))) throw new ApiError(4100, "wrong captcha");
        i.verified = true;
        return null;
    }

    /** Uses up a captcha that /mail/verifyCaptcha accepted. */
    private void takeVerified(String account, int type) {
        String key = type + ":" + mailKey(account);
        Issued i = pending.get(key);
        if (i == null || !i.verified) throw new ApiError(4100, "captcha not verified");
        pending.remove(key);
    }

    /** Uses up a captcha sent along with the request itself. */
    private void takeCaptcha(String account, int type, String captcha) {
        String key = type + ":" + mailKey(account);
        Issued i = pending.get(key);
        if (i == null || !i.code.equals(captcha)) throw new ApiError(4100, "wrong captcha");
        pending.remove(key);
    }

    private String[] mailOf(User u, String account) {
        String[] b = u.bindings.get(MAIL);
        if (b == null || !b[0].equals(mailKey(account))) throw new ApiError(4106, "mail is not bound to this user");
        return b;
    }

    Map<String, Object> register(JsonObject req) {
        String account = required(req, "account"), pwd = required(req, "pwd");
        if (registered(account)) throw new ApiError(4101, "mail is already registered");
        takeVerified(account, 1);
        User u = create(MAIL);
        bind(u, MAIL, mailKey(account), account);
        u.pwd = pwd;
        return login(u, MAIL, false, true);
    }

    Map<String, Object> mailLogin(JsonObject req) {
        Long id = index.get(MAIL + ":" + mailKey(required(req, "account")));
        if (id == null) throw new ApiError(4102, "mail is not registered");
        User u = users.get(id);
        if (!required(req, "pwd").equalsIgnoreCase(u.pwd)) throw new ApiError(4103, "wrong password");
        return login(u, MAIL, bool(req, "reactivate"), false);
    }

    Object forgetPwd(JsonObject req) {
        String account = required(req, "account"), pwd = required(req, "pwd");
        Long id = index.get(MAIL + ":" + mailKey(account));
        if (id == null) throw new ApiError(4102, "mail is not registered");
        takeVerified(account, 2);
        users.get(id).pwd = pwd;
        return null;
    }

    Object changePwd(JsonObject req) {
        User u = auth(req);
        String account = required(req, "account"), pwd = required(req, "pwd");
        mailOf(u, account);
        takeVerified(account, 6);
        u.pwd = pwd;
        return null;
    }

    /** Binds answer a whole login: the client makes the answer its current user, token included. */
    Map<String, Object> mailBind(JsonObject req) {
        User u = auth(req);
        String account = required(req, "account"), pwd = required(req, "pwd");
        if (registered(account)) throw new ApiError(4101, "mail is already registered");
        if (u.bindings.containsKey(MAIL)) throw new ApiError(4105, "a mail account is already bound");
        takeVerified(account, 3);
        bind(u, MAIL, mailKey(account), account);
        u.pwd = pwd;
        return login(u, MAIL, false, false);
    }

    Map<String, Object> mailUnbind(JsonObject req) {
        User u = auth(req);
        String account = required(req, "account");
        mailOf(u, account);
        takeCaptcha(account, 4, required(req, "captcha"));
        unbind(u, MAIL);
        u.pwd = null;
        return remaining(u);
    }

    /** The account the user is known by after an unbind: the first one still bound, else the one it was made with. */
    private static Map<String, Object> remaining(User u) {
        int type = u.bindings.isEmpty() ? u.registrationAccountType : u.bindings.keySet().iterator().next();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("accountType", type);
        m.put("account", u.account(type));
        return m;
    }

    // ---- third-party bindings and lead codes ----

    private static int thirdType(JsonObject req) {
        Integer t = integer(req, "accountType");
        if (t != null && (t == FACEBOOK || t == TWITTER || t == GOOGLE)) return t;
        if (str(req, "fbUserId") != null) return FACEBOOK;
        if (str(req, "idToken") != null) return GOOGLE;
        if (str(req, "twUserId") != null) return TWITTER;
        throw new ApiError(4001, "accountType is required");
    }

    /** {lookup key, shown account}; a Google id token is keyed by its "sub" claim when it has one. */
    private static String[] thirdKey(int type, JsonObject req) {
        if (type == FACEBOOK) {
            String id = required(req, "fbUserId");
            return new String[]{id, id};
        }
        if (type == TWITTER) {
            String id = required(req, "twUserId"), name = str(req, "twUsername");
            return new String[]{id, name != null ? name : id};
        }
        String idToken = required(req, "idToken"), sub = null, email = null;
        String[] parts = idToken.split("\\.");
        if (parts.length >= 2) {
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                sub = str(claims, "sub");
                email = str(claims, "email");
            } catch (RuntimeException ignored) {
                // not a JWT: the raw token is the key
            }
        }
        String key = sub != null ? sub : idToken;
        return new String[]{key, email != null ? email : key};
    }

    Map<String, Object> thirdLogin(int type, JsonObject req) {
        String[] ka = thirdKey(type, req);
        Long id = index.get(type + ":" + ka[0]);
        User u = id == null ? null : users.get(id);
        boolean created = u == null;
        if (created) {
            u = create(type);
            bind(u, type, ka[0], ka[1]);
        }
        return login(u, type, bool(req, "reactivate"), created);
    }

    Map<String, Object> thirdBind(JsonObject req) {
        User u = auth(req);
        int type = thirdType(req);
        String[] ka = thirdKey(type, req);
        if (index.containsKey(type + ":" + ka[0])) throw new ApiError(4105, "this account is already bound");
        if (u.bindings.containsKey(type)) throw new ApiError(4105, "an account of this type is already bound");
        bind(u, type, ka[0], ka[1]);
        return login(u, type, false, false);
    }

    Map<String, Object> thirdUnbind(JsonObject req) {
        User u = auth(req);
        unbind(u, thirdType(req));
        return remaining(u);
    }

    /** Array of {userId, accountType, account}; null when nothing is bound (the client reads a JsonArray). */
    List<Map<String, Object>> bindList(JsonObject req) {
        User u = auth(req);
        List<Map<String, Object>> list = new ArrayList<>();
        u.bindings.forEach((type, b) -> list.add(Map.of("userId", u.userId, "accountType", type, "account", b[1])));
        return list.isEmpty() ? null : list;
    }

    Object setLeadCode(JsonObject req) {
        auth(req).leadCode = required(req, "yinjiCode");
        return null;
    }

    Map<String, Object> leadCodeLogin(JsonObject req) {
        Long id = lng(req, "userId");
        if (id == null) throw new ApiError(4001, "userId is required");
        User u = users.get(id);
        if (u == null) throw new ApiError(4102, "account not found");
        if (u.leadCode == null || !u.leadCode.equals(required(req, "yinjiCode"))) throw new ApiError(4104, "wrong lead code");
        return login(u, LEAD_CODE, bool(req, "reactivate"), false);
    }

    // ---- account deletion ----

    /** Remembers a new 4-digit code for the visitor check and returns it (the server draws the PNG). */
    String imageCode(JsonObject req) {
        User u = auth(req);
        u.imageCode = String.format("%04d", random.nextInt(10_000));
        System.out.println("verify code for user " + u.userId + ": " + u.imageCode);
        return u.imageCode;
    }

    /** kind: visitor, official, yinji or third; returns the uuid that /user/delete/do takes. */
    String deleteCheck(String kind, JsonObject req) {
        User u = auth(req);
        switch (kind) {
            case "visitor":
                if (u.imageCode == null || !u.imageCode.equalsIgnoreCase(required(req, "verifyCode"))) {
                    throw new ApiError(4100, "wrong verify code");
                }
                u.imageCode = null;
                break;
            case "official":
                String account = required(req, "account");
                mailOf(u, account);
                takeCaptcha(account, 5, required(req, "captcha"));
                break;
            case "yinji":
                if (u.leadCode == null || !u.leadCode.equals(required(req, "yinjiCode"))) throw new ApiError(4104, "wrong lead code");
                break;
            default:
                int type = thirdType(req);
                String[] b = u.bindings.get(type);
                if (b == null || !b[0].equals(thirdKey(type, req)[0])) throw new ApiError(4106, "this account is not bound to the user");
        }
        String uuid = UUID.randomUUID().toString();
        deleteUuids.put(uuid, u.userId);
        return uuid;
    }

    Object delete(JsonObject req) {
        User u = auth(req);
        Long id = deleteUuids.remove(required(req, "uuid"));
        if (id == null || id != u.userId) throw new ApiError(4001, "unknown uuid: run a delete check first");
        if (coolDown) {
            u.deleted = true;
        } else {
            users.remove(u.userId);
            index.values().removeIf(owner -> owner == u.userId);
            tokens.values().removeIf(s -> s.userId() == u.userId);
            refreshTokens.values().removeIf(owner -> owner == u.userId);
        }
        System.out.println("account " + u.userId + (coolDown ? " deleted (cool-down)" : " deleted for good"));
        return null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
