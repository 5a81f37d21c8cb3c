/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap.util;

import android.content.Intent;

public final class IapClientHelper {

    private IapClientHelper() {
    }

    /**
     * Always 503 (service unavailable): no page of the purchase service was ever started, so no
     * intent can carry its answer.
     */
    public static int parseRespCodeFromIntent(Intent data) {
        return 503;
    }
}
