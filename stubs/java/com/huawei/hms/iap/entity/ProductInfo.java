/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap.entity;

/** One product's details. Never produced here: the product query always fails. */
public class ProductInfo {

    private String productId;
    private int priceType;
    private String productName;
    private String productDesc;
    private String price;
    private long originalMicroPrice;
    private String currency;

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /** The price as text to show. */
    public String getPrice() {
        return price;
    }

    /** The original price in millionths of the currency unit. */
    public long getOriginalMicroPrice() {
        return originalMicroPrice;
    }

    public String getCurrency() {
        return currency;
    }
}
