/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap.entity;

import java.util.Collections;
import java.util.List;

/** The products found. Never produced here: the product query always fails. */
public class ProductInfoResult {

    private final List<ProductInfo> productInfoList = Collections.emptyList();

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
