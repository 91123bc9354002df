/*
 * A plain order holder: only the product order id can be read back, and toString prints every
 * field.
 */
package com.torrora.android.sdk.bean;

/**
 * Stand-in for the platform SDK's order bean.
 */
public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    private String extrasParams;
    private double amount;
    private String goodsId;
    private String callbackURL;

    public void setOrderSubject(String orderSubject) { this.orderSubject = orderSubject; }

    public void setProductOrderId(String productOrderId) { this.productOrderId = productOrderId; }

    public String getProductOrderId() { return productOrderId; }

    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

    public void setAmount(double amount) { this.amount = amount; }

    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }

    public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }

    @Override
    public String toString() {
        return "QGOrderInfo{orderSubject=" + orderSubject + ", productOrderId=" + productOrderId
                + ", extrasParams=" + extrasParams + ", amount=" + amount + ", goodsId=" + goodsId
                + ", callbackURL=" + callbackURL + "}";
    }
}
