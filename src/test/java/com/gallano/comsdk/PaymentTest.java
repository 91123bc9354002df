/*
 * Checks MCGClientIAP.payForProduct with a full order map. A valid order goes to TalkingData and
 * to the platform's pay call, whose failure callback reports it as unpaid. An order with no price
 * throws before either is reached.
 */
package com.gallano.comsdk;

import com.gallano.comsdk.JoinPlatform.MCGClientIAP;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;

public class PaymentTest extends GameHarness {
    /**
     * Every field an order carries, with only the price varying; null gives a map that holds a
     * null price.
     */
    private static Map<String, String> order(String price) {
        return kv("Order_Id", "o-9", "Product_Name", "Gems", "Total_Fee", "6.5", "Product_IAPId", "com.game.gem.tw30",
                "Product_Price", price, "Role_Id", "7", "Role_Level", "3", "Role_Name", "Ann", "Server_Name", "S1",
                "Vip_Lv", "1");
    }

    @Test
    public void anOrderIsChargedToAnalyticsAndHandedToThePlatformWhichAnswersUnpaid() {
        startMain();
        MCGClientIAP iap = MCGClientIAP.getInstance();
        iap.payForProduct(order("6"));
        idle();
        // Entry 0 is MainActivity's onResume, so entry 1 is the charge.
        assertEquals(Arrays.asList("onChargeRequest o-9 Gems 6.0 CNY 60.0 sdk支付"), logs("TalkingData").subList(1, 2));
        assertEquals(Arrays.asList("pay QGOrderInfo{orderSubject=Gems, productOrderId=o-9, extrasParams=extra_paras, "
                + "amount=30.0, goodsId=com.game.gem.tw30, callbackURL=http://pay.example:8009/notify} "
                + "QGRoleInfo{roleId=7, roleLevel=3, roleName=Ann, vipLevel=1, serverName=S1, serverId=null}"),
                logs("QuickGameManager").subList(1, 2));
        assertTrue(logs("TopGameSDK").contains("onPayFailed ===== orderId = o-9, orderNo = ,  errorMessage = unpaid"));
        assertNull(iap.getOrderId("gem"));
        iap.resetPayState();
    }

    @Test
    public void anOrderWithoutAPriceFailsBeforeAnythingIsSent() {
        startMain();
        try {
            MCGClientIAP.getInstance().payForProduct(order(null));
            fail();
        } catch (NullPointerException expected) {
        }
        // Only the startup entry: the throw came before anything reached TalkingData.
        assertEquals(Collections.singletonList("onResume MainActivity"), logs("TalkingData"));
        // The count is unchanged from startup, so no pay call reached the platform.
        assertEquals(1, logs("QuickGameManager").size());
    }
}
