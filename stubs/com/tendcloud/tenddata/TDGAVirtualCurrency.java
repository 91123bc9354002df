package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData virtual currency tracker: logs each call under the tag "TalkingData".
 */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
                                       String currencyType, double virtualCurrencyAmount, String paymentType) {
        Log.i("TalkingData", "onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " "
                + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }
}
