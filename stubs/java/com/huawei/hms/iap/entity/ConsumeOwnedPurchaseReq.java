/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap.entity;

/** Which purchase to consume. */
public class ConsumeOwnedPurchaseReq {

    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
