/*
 * Turns a Unity purchase request, passed as a string map, into a QuickGameManager payment. It
 * first reports a charge request to TalkingData when SDKDataManager.NEED_TALKINGDATA is on. It
 * then builds a QGOrderInfo and a QGRoleInfo from the same map and hands both to
 * QuickGameManager.pay on the current Unity activity. The payment callbacks only write log lines.
 */
package com.gallano.comsdk.user;

import android.util.Log;

import com.gallano.comsdk.JoinPlatform.AbIAPPlatform;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class SDKImplementIAP extends AbIAPPlatform {

	private static final String TAG = "TopGameSDK";

	/**
	 * Holds the Total_Fee of the latest payForProduct call, parsed as a float.
	 */
	private float totalPay = 0.0F;

	@Override
	public void payForProduct(Map<String, String> kv) {				
		// Runs before the order is built, so the charge request is recorded even if a later parse
		// step throws.
		checkTalkingDataPay(kv);
		String orderId = kv.get("Order_Id");
		String productName = kv.get("Product_Name");
		String totalFee = kv.get("Total_Fee");
		String goodsId = kv.get("Product_IAPId");

		// the amount is the part of the goods id after ".tw"
		String[] numString = goodsId.split("\\.tw");
		// Example: the goods id "pkg.item.tw30" splits into ["pkg.item", "30"], giving an amount
		// of 30.0. An id without ".tw" stays whole, so the whole id must then parse as a number.
		double num = Double.valueOf(numString.length > 0? numString[numString.length - 1]:"0");

		QGOrderInfo orderInfo = new QGOrderInfo();

		orderInfo.setOrderSubject(productName);
		orderInfo.setProductOrderId(orderId);
		orderInfo.setExtrasParams("extra_paras");
		orderInfo.setAmount(num);
		orderInfo.setGoodsId(goodsId);
		orderInfo.setCallbackURL("http://pay.example:8009/notify");

		// roleinfo
    	QGRoleInfo roleInfo = new QGRoleInfo();

		roleInfo.setRoleId(kv.get("Role_Id"));
		roleInfo.setRoleLevel(kv.get("Role_Level"));
		roleInfo.setRoleName(kv.get("Role_Name"));
		roleInfo.setServerName(kv.get("Server_Name"));
		roleInfo.setVipLevel(kv.get("Vip_Lv"));
    	totalPay = Float.valueOf(totalFee);
		Log.d(TAG, "QGOrderInfo--------------" + orderInfo.toString());
		Log.d(TAG, "QGRoleInfo--------------" + roleInfo.toString());
    	QuickGameManager.getInstance().pay(UnityPlayer.currentActivity,orderInfo,roleInfo,new QuickGameManager.QGPaymentCallback() {
			
			@Override
			public void onPaySuccess(String orderId, String orderNo, String extrasParams) {
				Log.d(TAG, "onPaySuccess");
			}
			
			@Override
			public void onPayFailed(String orderId, String orderNo, String extrasParams) {
				Log.d(TAG, "onPayFailed ===== orderId = "+ orderId+ ", orderNo = "+orderNo +",  errorMessage = "+extrasParams);
			}
			
			@Override
			public void onPayCancel(String orderId, String orderNo, String extrasParams) {
				Log.d(TAG, "onPayCancel ===== orderId = "+ orderId+ ", orderNo = "+orderNo +",  errorMessage = "+extrasParams);
			}
		});
	}

	private void checkTalkingDataPay(Map<String, String> kv) {
		String orderId = kv.get("Order_Id");
		String productName = kv.get("Product_Name");
		String price = kv.get("Product_Price");
		double priceNum = Double.parseDouble(price);
		
		// The virtual currency sent is ten times the price, so a Product_Price of 6 reports 60.
		// Product_Price is parsed even when reporting is off, so it must be numeric in every case.
		if(SDKDataManager.NEED_TALKINGDATA) {
			// 账户充值请求
			TDGAVirtualCurrency.onChargeRequest(orderId, productName, priceNum, "CNY", priceNum * 10, "sdk支付");
		}		
	}

	@Override
	public void resetPayState() {

	}

	@Override
	public String getOrderId(String thirdSdkProductId) {
		// Returns null for every product id, since no order ids are kept here.
		return null;
	}

}
