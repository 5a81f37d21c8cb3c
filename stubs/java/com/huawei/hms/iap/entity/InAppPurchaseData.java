/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from its JSON text: the fields orderId, productId, purchaseToken,
 * developerPayload (strings) and purchaseState (a number; -1 when absent). Missing strings read as
 * null.
 */
public class InAppPurchaseData {

    private final String orderID;
    private final String productId;
    private final String purchaseToken;
    private final String developerPayload;
    private final int purchaseState;

    /** @throws JSONException if the text is null or not a JSON object */
    public InAppPurchaseData(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("No purchase data");
        }
        JSONObject object = new JSONObject(json);
        orderID = string(object, "orderId");
        productId = string(object, "productId");
        purchaseToken = string(object, "purchaseToken");
        developerPayload = string(object, "developerPayload");
        purchaseState = object.optInt("purchaseState", -1);
    }

    private static String string(JSONObject object, String name) {
        return object.isNull(name) ? null : object.optString(name);
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
