package com.gallano.comsdk.JoinPlatform;

import java.util.Map;

/**
 * Base class for a payment platform. MCGClientIAP loads com.gallano.comsdk.user.SDKImplementIAP by
 * name and casts it to this type, so that class needs a public no-argument constructor.
 */
public abstract class AbIAPPlatform {
    // 支付
    public abstract void payForProduct(Map<String, String> map);

    // 获取订单号
    public abstract String getOrderId(String Buffer);

    // 重置支付状态
    public abstract void resetPayState();
}
