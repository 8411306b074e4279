/*
 * An immutable pair of a Zeus order id and the PayParams it pays for; toString prints the product
 * id, so it requires a non-null payParams.
 */
package com.zeus.pay.impl.ifc.entity;

import com.zeus.pay.api.entity.PayParams;

public class PayInfo {
    private String zeusOrderId;
    private PayParams payParams;

    public PayInfo(String zeusOrderId, PayParams payParams) {
        this.zeusOrderId = zeusOrderId;
        this.payParams = payParams;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    @Override
    public String toString() {
        return "PayInfo{zeusOrderId='" + zeusOrderId + "', productId='" + payParams.getProductId() + "'}";
    }
}
