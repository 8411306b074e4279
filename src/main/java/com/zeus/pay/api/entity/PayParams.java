/*
 * A plain purchase bean filled through setters; PayInfo pairs it with a Zeus order id, and its
 * fields stay null or zero until set.
 */
package com.zeus.pay.api.entity;

/**
 * What the game pays for; the price is in fen.
 */
public class PayParams {
    private String productId;
    private String productName;
    /**
     * Example: 600 means 6 yuan; an int caps the price at 2147483647 fen, about 21.47 million
     * yuan.
     */
    private int price;
    private String orderId;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
