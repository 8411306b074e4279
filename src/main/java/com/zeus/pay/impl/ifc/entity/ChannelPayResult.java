/*
 * A plain bean of a finished channel payment, handed to OnChannelPayListener.onPaySuccess: both
 * order ids, the product and the developer payload. All fields are strings, null until set, and
 * nothing here checks or relates them; orderId and zeusOrderId in particular are set
 * independently.
 */
package com.zeus.pay.impl.ifc.entity;

public class ChannelPayResult {
    private String orderId;
    private String zeusOrderId;
    private String productId;
    private String productName;
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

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

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
