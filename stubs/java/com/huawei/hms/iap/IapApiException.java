/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

/** A failed purchase-service call, with its status. */
public class IapApiException extends Exception {

    private final Status status;

    public IapApiException(Status status, String message) {
        super(message);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
