/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap.entity;

import java.util.Collections;
import java.util.List;

/** The owned purchases, each as InAppPurchaseData JSON. Here there are none. */
public class OwnedPurchasesResult {

    private final List<String> inAppPurchaseDataList = Collections.emptyList();

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
