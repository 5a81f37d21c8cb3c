// Stand-in for the SDK's backend server, for local runs and tests: pay state (orders, notifies, status updates).
package backend;

import backend.BackendServer.ApiError;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.GSON;
import static backend.BackendServer.integer;
import static backend.BackendServer.required;
import static backend.BackendServer.str;

/** Guarded by the Accounts object's lock, like everything the server routes. */
public final class Payments {

    public static final class Order {
        public final String orderId;
        /** "frame" (/framepay/trade/order) or "ui" (/accountpay/pay/trade/order). */
        public final String side;
        public final long userId;
        public final String productId;
        public final Integer amount;
        public final int payChannelId;
        /** ui orders: the frame order id the client passed on as outOrderId. */
        public final String outOrderId;
        /** Frame orders: the stand-in's own; ui orders: as the client sent them. */
        public String sign;
        public String timestamp;
        public Integer status;
        public boolean paid;

        Order(String orderId, String side, long userId, JsonObject req) {
            this.orderId = orderId;
            this.side = side;
            this.userId = userId;
            productId = str(req, "productId");
            amount = integer(req, "amount");
            Integer channel = integer(req, "payChannelId");
            payChannelId = channel == null ? 0 : channel;
            outOrderId = str(req, "outOrderId");
            sign = str(req, "sign");
            timestamp = str(req, "timestamp");
        }
    }

    /** A delivered purchase (/pay/notify/google or /pay/notify/huawei). */
    public record Notify(String channel, String orderId, long userId, String productId, String purchaseToken, String channelOrderId) {
    }

    /** A /trade/update/status call; side is "frame" or "ui". */
    public record StatusUpdate(String side, String orderId, Integer status) {
    }

    private final Accounts accounts;
    private final String secret;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Notify> notifies = new ArrayList<>();
    private final List<StatusUpdate> statusUpdates = new ArrayList<>();
    private int seq;

    Payments(Accounts accounts, String secret) {
        this.accounts = accounts;
        this.secret = secret;
    }

    // ---- read accessors for tests ----

    public List<Order> orders() {
        synchronized (accounts) {
            return new ArrayList<>(orders.values());
        }
    }

    public Order order(String orderId) {
        synchronized (accounts) {
            return orders.get(orderId);
        }
    }

    public List<Notify> notifies() {
        synchronized (accounts) {
            return new ArrayList<>(notifies);
        }
    }

    public List<StatusUpdate> statusUpdates() {
        synchronized (accounts) {
            return new ArrayList<>(statusUpdates);
        }
    }

    /** HMAC-SHA256 (hex) of the order fields, as put in the frame order's extParams. */
    public String sign(String orderId, long userId, String productId, Integer amount, String timestamp) {
        String text = "amount=" + amount + "&orderId=" + orderId + "&productId=" + productId
                + "&timestamp=" + timestamp + "&userId=" + userId;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newId(String prefix) {
        return prefix + System.currentTimeMillis() + String.format("%04d", ++seq % 10000);
    }

    Map<String, Object> frameOrder(JsonObject req) {
        long userId = accounts.auth(req).userId;
        Order o = new Order(newId("F"), "frame", userId, req);
        o.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        o.sign = sign(o.orderId, userId, o.productId, o.amount, o.timestamp);
        orders.put(o.orderId, o);
        Map<String, String> ext = new LinkedHashMap<>();
        ext.put("sign", o.sign);
        ext.put("timestamp", o.timestamp);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.orderId);
        m.put("payNotifyUrl", str(req, "notifyUrl"));
        m.put("extParams", GSON.toJson(ext));
        return m;
    }

    Map<String, Object> uiOrder(JsonObject req, String baseUrl) {
        long userId = accounts.auth(req).userId;
        if (integer(req, "payChannelId") == null) throw new ApiError(4001, "payChannelId is required");
        Order o = new Order(newId("P"), "ui", userId, req);
        orders.put(o.orderId, o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payChannelId", o.payChannelId);
        m.put("orderId", o.orderId);
        m.put("payInfo", o.payChannelId == 5 ? baseUrl + "/pages/pay?orderId=" + o.orderId : "");
        m.put("payParameters", "");
        return m;
    }

    Map<String, Object> paymentList(String baseUrl) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("payChannelId", 5);
        card.put("paymentMethod", 1);
        card.put("paymentMethodName", "Card");
        return Map.of("payments", List.of(card), "webPrePayUrl", baseUrl + "/pages/pay");
    }

    private Order owned(String side, long userId, JsonObject req) {
        Order o = orders.get(required(req, "orderId"));
        if (o == null || !o.side.equals(side) || o.userId != userId) throw new ApiError(5100, "order not found");
        return o;
    }

    Object notify(String channel, JsonObject req) {
        long userId;
        try {
            userId = accounts.auth(req).userId;
        } catch (ApiError e) {
            throw e.code == 4032 ? new ApiError(5032, "token expired") : e;
        }
        Order o = owned("ui", userId, req);
        String purchaseToken = required(req, "purchaseToken");
        if (notifies.stream().anyMatch(n -> n.purchaseToken().equals(purchaseToken))) {
            throw new ApiError(5101, "purchase already delivered");
        }
        notifies.add(new Notify(channel, o.orderId, userId, str(req, "productId"), purchaseToken,
                str(req, "google".equals(channel) ? "googleOrderId" : "huaweiOrderId")));
        o.paid = true;
        System.out.println("order " + o.orderId + " paid via " + channel);
        return null;
    }

    Object updateStatus(String side, JsonObject req) {
        Order o = owned(side, accounts.auth(req).userId, req);
        o.status = integer(req, "status");
        statusUpdates.add(new StatusUpdate(side, o.orderId, o.status));
        return null;
    }

    String payPage(String orderId) {
        synchronized (accounts) {
            Order o = orderId == null ? null : orders.get(orderId);
            if (o == null) return "<h1>Payment</h1><p>No such order. Start the purchase in the game.</p>";
            return "<h1>Order " + escape(o.orderId) + "</h1><p>Product: " + escape(String.valueOf(o.productId))
                    + "<br>Amount: " + o.amount + "<br>Status: " + (o.paid ? "paid" : "not paid") + "</p>";
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
