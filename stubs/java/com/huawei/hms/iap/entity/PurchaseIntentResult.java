/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

/** Carries the status whose resolution opens the payment page. Never produced here. */
public class PurchaseIntentResult {

    private Status status;

    public Status getStatus() {
        return status;
    }
}
