/*
 * Bridges a Unity game to the QuickGameManager account SDK and to AppsFlyer and TalkingData
 * analytics. initSDK sets up QuickGameManager's init callbacks and AppsFlyer tracking. login is
 * then gated by the isInitingSdk and isInitSdkOk flags that those callbacks update. The login and
 * logout callbacks store or clear the uid and token that getUserId and getSessionId return.
 * exeExtFunc and getExtFunc dispatch game-defined function names to the photo helper, the user
 * center, permission queries or analytics events. Activity lifecycle calls are forwarded to
 * QuickGameManager once sdkInstance exists, and pause and resume also go to TalkingData.
 */
package com.gallano.comsdk.user;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.gallano.comsdk.JoinPlatform.AbUserPlatform;
import com.gallano.comsdk.JoinPlatform.MCGClientUserCallback;
import com.gallano.comsdk.MResource;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SDKImplementUser extends AbUserPlatform {
	
	private static final String TAG = "TopGameSDK";

	/**
	 * Set by Talk_SetAccount; Talk_SetLevel and Talk_SetMissionState do nothing until it is
	 * non-null.
	 */
	TDGAAccount account = null;
	QuickGameManager sdkInstance;
	/**
	 * Filled by a successful onLoginFinished and reset to null by onLogout.
	 */
	private String sdk_userId = null;
	private String sdk_displayUserId = null;
	/**
	 * Starts as "" rather than null and returns to "" on logout, so getSessionId gives "" when no
	 * one is logged in.
	 */
	private String sdk_sessionId = "";
	private boolean isCreateRole = false;
	/**
	 * True from the start of initSdkCode until onInitFinished fires; login ignores calls while it
	 * is set.
	 */
	private boolean isInitingSdk = false;
	/**
	 * Becomes true only on a successful onInitFinished. While it is false, login retries
	 * initialisation instead of logging in.
	 */
	private boolean isInitSdkOk = false;	

	public SDKImplementUser() {
	}
								  

	@Override
	public void initSDK() {
		PermissionUtil.context = UnityPlayer.currentActivity;
		isCreateRole = false;
		sdkInstance = QuickGameManager.getInstance(); 
		// Must run after sdkInstance is assigned, because initSdkCode calls init on it; the SDK's
		// onCreate runs only after init and AppsFlyer setup.
		initSdkCode();
		initAppsFlyerSdk();
		sdkInstance.onCreate(UnityPlayer.currentActivity);
	}

	private void initAppsFlyerSdk() {
		Log.d(TAG, "TopGameSDK init initAppsFlyerSdk ----------------------------");
		// The AppsFlyer key and the sender id below come from string resources read through
		// MResource. The conversion listener methods are left empty, so attribution data is not
		// used here.
		String key = MResource.getStringByName("appsflyer_key");
        AppsFlyerLib.getInstance().init(key, new AppsFlyerConversionListener(){

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {

            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        }, UnityPlayer.currentActivity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(UnityPlayer.currentActivity.getApplication());


		String appsflyer_firebase_sender_id = MResource.getStringByName("appsflyer_firebase_sender_id");
		AppsFlyerLib.getInstance().enableUninstallTracking(appsflyer_firebase_sender_id);
        Log.d(TAG, "TopGameSDK init initAppsFlyerSdk end----------------------------");
	}

	private void initSdkCode() {
		Log.d(TAG, "TopGameSDK init initSdkCode----------------------------");
		String productCode = MResource.getStringByName("top_game_sdk_product_code");
		String adCode = MResource.getStringByName("top_game_sdk_ad_code");
		// Set before init so that a login arriving during initialisation is dropped rather than
		// starting a second init.
		isInitingSdk = true;
		sdkInstance.init(UnityPlayer.currentActivity,productCode, adCode,new QuickGameManager.SDKCallback() {
			
			@Override
			public void onLogout() {
				Log.d(TAG, "onLogout");
				sdk_userId = null;
				sdk_sessionId = "";
				MCGClientUserCallback.logoutSuccessCallback("退出登录");
			}
			
			@Override
			public void onLoginFinished(QGUserData userData, QGUserHolder stateCode) {
				// A state code of 1 counts as success; any other code reports a login failure and
				// leaves the stored ids unchanged.
				if (stateCode.getStateCode() == 1) {
					sdk_userId = userData.getUid();
					sdk_displayUserId = userData.getdisplayUid();
					sdk_sessionId = userData.getToken();
					Log.d(TAG, "onLoginFinished success");
					MCGClientUserCallback.loginSuccessCallback("登陆成功");
				} else {
					Log.d(TAG, "onLoginFinished fail");
					MCGClientUserCallback.loginFailCallback("登陆失败");
				}
			}
			
			@Override
			public void onInitFinished(boolean isInitSuccess) {
				// Cleared on both outcomes, so after a failed init the next login call starts
				// initSdkCode again.
				isInitingSdk = false;
				if (isInitSuccess == true) {
					Log.d(TAG, "onInitFinished success");
					MCGClientUserCallback.initSuccessCallback("initSuccess");
					isInitSdkOk = true;					
				} else {
					Log.d(TAG, "onInitFinished fail");
					MCGClientUserCallback.initFailCallback("initFail");
				}
			}
		});

		sdkInstance.setUserBindCallback(new QuickGameManager.QGUserBindCallback() {

			@Override
			public void onBindInfoChanged(String msg, boolean emailIsChanged,boolean emailIsVerify,boolean phoneIsChanged,boolean phoneIsVerify,boolean isFBbind,boolean isGGbind) {
				Log.d(TAG, "setUserBindCallback onBindInfoChanged------------");
			}
			@Override
			public void onexitUserCenter() {
				Log.d(TAG, "setUserBindCallback onBindInfoChanged 退出用户中心");
			}

		});

		Log.d(TAG, "TopGameSDK init initSdkCode end----------------------------");
	}


	@Override
	public void login() {
		// Returns without a callback, so the game must call login again once initialisation
		// finishes.
		if(isInitingSdk){
			return;
		}		
		// The retry only initialises; login itself needs a second call after initSuccessCallback.
		if(isInitSdkOk == false){
			Log.d(TAG, "re initSdk--------------------");
			initSdkCode();
			return;
		}
		Log.d(TAG, "SDKImplementUser login start----------------------------");
		sdkInstance.login(UnityPlayer.currentActivity);
		Log.d(TAG, "SDKImplementUser login end----------------------------");
	}

	@Override
	public void login(String token) {

	}

	@Override
	public void login(String userName, String pswd) {

	}

	@Override
	public String getSessionId() {
		return sdk_sessionId;
	}

	@Override
	public String getUserId() {
		return sdk_userId;
	}

	@Override
	public void logout() {
		if (sdkInstance != null) {
			sdkInstance.logout(UnityPlayer.currentActivity);
		}
		
	}


	@Override
	public void exit() {
		// Hands the exit request back to the game as a user-extension result, "touch_exit|1",
		// instead of closing anything here.
		MCGClientUserCallback.onResultCallback(MCGClientUserCallback.ACTION_RET_USEREXTENSION, "touch_exit|1");		
	}

	@Override
	public void createToolBar() {

	}

	@Override
	public boolean isLogined() {
		// Returns false in every state, whatever sdk_userId holds.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(sdkInstance != null){
			sdkInstance.onActivityResult(requestCode, resultCode, data);
		}
		// Forwarded even when sdkInstance is null, so photo picking still gets its activity
		// results before initSDK.
		MCPhotoUtil.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if(sdkInstance != null){
			sdkInstance.onDestroy(UnityPlayer.currentActivity);
		}
	}

	@Override
	public void onNewIntent(Intent newIntent) {

	}

	@Override
	public void onPause() {
		checkTalkingDataPause();
		if(sdkInstance != null){
			sdkInstance.onPause(UnityPlayer.currentActivity);
		}
	}


	@Override
	public void onResume() {
		checkTalkingDataResume();
		if(sdkInstance != null){
			sdkInstance.onResume(UnityPlayer.currentActivity);
		}
	}


	@Override
	public void onStart() {
		if(sdkInstance != null){
			sdkInstance.onStart(UnityPlayer.currentActivity);
		}
	}


	@Override
	public void onStop() {
		if(sdkInstance != null){
			sdkInstance.onStop(UnityPlayer.currentActivity);
		}
		
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void realNameRegister() {

	}

	@Override
	public void submitLoginGameRole(Map<String, String> roleData) {

	}

	@Override
	public void showToolBar() {

	}

	@Override
	public void hideToolbar() {

	}

	@Override
	public void destoryToolbar() {

	}

	@Override
	public void enterPlatform() {

	}

	@Override
	public void accountSwitch() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void exeExtFunc(String funName, Map<String, String> kv) {
		// Names are matched exactly and case-sensitively; the camera and photo names map to
		// takePhotoChoose and takePickChoose in that crossed order.
		if(funName.equals("TakeCameraChoose"))
		{
			MCPhotoUtil.getInstance().takePhotoChoose();
		}
		else if(funName.equals("TakePhotoChoose"))
		{
			MCPhotoUtil.getInstance().takePickChoose();
		}
		else if(funName.equals("openUserCenter"))
		{
			sdkInstance.enterUserCenter(UnityPlayer.currentActivity);
		}
		else 
		{
			// Every other name goes to both handlers. Each ignores names it does not recognise, so
			// one name can trigger AppsFlyer and TalkingData events at once.
			checkUploadData(funName,kv);
			checkTalkingDataDataSend(funName, kv);	
		}	
	}

	@Override
	public String getExtFunc(String funName, Map<String, String> kv) {
		// Unknown function names return "" rather than null.
		String ret="";
		if(funName.equals("getIsTWCurrency"))
		{
			ret = getBoolStr(getIsTWCurrency());
		}else if(funName.equals("getIsVoiceLock")){
			ret = PermissionUtil.getIsVoiceLock();
		}else if(funName.equals("getIsCameraLock")){
			ret = PermissionUtil.getIsCameraLock();
		}
		return ret;
	}

	private boolean getIsTWCurrency(){
		Locale currentLocale = null;
		// From API 24 the first entry of the locale list is used, and on older devices the single
		// configuration locale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			currentLocale = UnityPlayer.currentActivity.getResources().getConfiguration().getLocales().get(0);
		}else {
			currentLocale = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
		}

		String country = currentLocale.getCountry();
		// For example, a country code "TW" becomes "tw" and yields true, while an empty country
		// code yields false.
		String suffix = country.toLowerCase();
		if(suffix.equals("tw"))
		{
			return true;
		}
		return false;
	}

	private void checkUploadData(String funName, Map<String, String> kv) {
		// For UpLoadUserData, DataType must be present in the map, or the equals call below
		// throws.
		if(funName.equals("UpLoadUserData"))
		{
			String dataType = kv.get("DataType");
			String roleId = kv.get("ROLE_ID");
			String roleLevel = kv.get("ROLE_LEVEL");
			String roleName = kv.get("ROLE_NAME");
			String vipLevel = kv.get("VIP_LEVEL");
			String server_name = kv.get("SERVER_NAME");
			String serverid = kv.get("SERVER_ID");
			
			// CREATE_ROLE and ENTER_SERVER send the same role fields. They differ only in the
			// boolean passed to updateRoleInfo, and only CREATE_ROLE also sends af_createrole.
			if(dataType.equals("CREATE_ROLE"))
			{
				QGRoleInfo roleInfo = new QGRoleInfo();			
				roleInfo.setRoleId(roleId);
				roleInfo.setRoleLevel(roleLevel);
				roleInfo.setRoleName(roleName);
				roleInfo.setVipLevel(vipLevel);
				roleInfo.setServerName(server_name);
				roleInfo.setServerId(serverid);
				Log.d(TAG, "checkUploadData updateRoleInfo CREATE_ROLE--------------------");
				sdkInstance.updateRoleInfo(true, roleInfo);
				putAppsFlyerStringValue("af_createrole","SUCCESS");
			}			
			else if(dataType.equals("ENTER_SERVER"))
			{
				QGRoleInfo roleInfo = new QGRoleInfo();			
				roleInfo.setRoleId(roleId);
				roleInfo.setRoleLevel(roleLevel);
				roleInfo.setRoleName(roleName);
				roleInfo.setVipLevel(vipLevel);
				roleInfo.setServerName(server_name);
				roleInfo.setServerId(serverid);
				Log.d(TAG, "checkUploadData updateRoleInfo ENTER_SERVER--------------------");
				sdkInstance.updateRoleInfo(false, roleInfo);
			}
			else if(dataType.equals("UPDATE_LEVEL"))
			{
				// Levels are compared as strings, so only exactly "190" or "70" fires an event,
				// and "070" does not.
				if(roleLevel.equals("190")){
					Log.d(TAG, "checkUploadData UPDATE_LEVEL af_level_achieved--------------------");
					putAppsFlyerStringValue("af_level_achieved",roleLevel);
				}
				if(roleLevel.equals("70")){
					Log.d(TAG, "checkUploadData UPDATE_LEVEL af_turorial_completion--------------------");
					putAppsFlyerStringValue("af_turorial_completion","SUCCESS");
				}
			}
		}
		else if(funName.equals("UPDATE_VIP_LEVEL")){
			// Fires af_achievement_unlocked only when vipLv is exactly "4".
			if(kv.get("vipLv").equals("4")){
				Log.d(TAG, "checkUploadData UPDATE_VIP_LEVEL af_achievement_unlocked--------------------");
				putAppsFlyerStringValue("af_achievement_unlocked","SUCCESS");
			}
		}else if(funName.equals("SUCC_NEW_GUIDE")){

		}else if(funName.equals("BUY_MONTH_CARD")){
			Log.d(TAG, "checkUploadData BUY_MONTH_CARD af_subscribe--------------------");
			String level = kv.get("level");
			putAppsFlyerStringValue("af_subscribe",level);
		}else if(funName.equals("FIRST_BUY")){
			Log.d(TAG, "checkUploadData FIRST_BUY af_firstpay--------------------");
			String level = kv.get("level");
			putAppsFlyerStringValue("af_firstpay",level);
		}else if(funName.equals("SECOND_LEAVE")){

		}else if(funName.equals("SECOND_LEAVE_REWARD")){			
			Log.d(TAG, "checkUploadData SECOND_LEAVE_REWARD af_dailycheck--------------------");
			putAppsFlyerStringValue("af_dailycheck","SUCCESS");
		}else if(funName.equals("PAY_SUCCESS_RETURN")){		
			Log.d(TAG, "checkUploadData PAY_SUCCESS_RETURN putPayAppsFlyerInfo--------------------");
			String payMoney = kv.get("payMoney");
			String orderId = kv.get("orderId");
			putPayAppsFlyerInfo(payMoney,orderId);
		}
	}

	public void putPayAppsFlyerInfo(String payMoney,String product_id){
		String currency = "USD";

		float payAmount = 0;
		// The currency depends on the device locale, not on the order.
		boolean isTW = getIsTWCurrency();
		// Currency is "TWD" for devices with a Taiwan country code, otherwise "USD".
		if(isTW){
			currency = "TWD";
		}
        try {
            // A missing or non-numeric payMoney leaves payAmount at 0, so af_revenue is 0. For
            // example, "4.999" becomes 499.9 after moving the point two places, 499 after
            // intValue, and 4.99 after dividing by 100.
            payAmount = Float.parseFloat(payMoney);
        }catch (Exception ex){

        }
		// truncate to two decimal places
		float revenue = new BigDecimal(Float.toString(payAmount)).movePointRight(2).intValue() * 1.0f / 100;

		Map<String, Object> eventValue = new HashMap<>();
		eventValue.put("af_revenue", revenue);
		eventValue.put("af_content_type", "category_a");
		// The value passed as product_id is the game's orderId from PAY_SUCCESS_RETURN.
		eventValue.put("af_content_id", product_id);
		eventValue.put("af_currency", currency);

		AppsFlyerLib.getInstance().trackEvent(UnityPlayer.currentActivity,"af_purchase",eventValue);
	}


	/**
	 * Sends the event named by key with its value stored under the single parameter "eventValue".
	 */
	private void putAppsFlyerStringValue(String key,String value){
		Map<String, Object> eventValue = new HashMap<>();
		eventValue.put("eventValue", value);
		AppsFlyerLib.getInstance().trackEvent(UnityPlayer.currentActivity,key,eventValue);
	}

	
	private void checkTalkingDataResume() {
		if(SDKDataManager.NEED_TALKINGDATA) {
			TalkingDataGA.onResume(UnityPlayer.currentActivity);
		}	
	}

	
	private void checkTalkingDataPause() {
		if(SDKDataManager.NEED_TALKINGDATA) {
			TalkingDataGA.onPause(UnityPlayer.currentActivity);
		}	
	}


	private void checkTalkingDataDataSend(String funName, Map<String, String> kv) {
		if(SDKDataManager.NEED_TALKINGDATA) {
			// The "Talk_" substring check is only a quick filter; the exact names below select the
			// action.
			if(funName.indexOf("Talk_") != -1) {
				if(funName.equals("Talk_SetAccount")) {
					Talk_SetAccount(kv);
				}
				if(funName.equals("Talk_SetMissionState")) {
					Talk_SetMissionState(kv);
				}
				if(funName.equals("Talk_SetLevel")) {
					Talk_SetLevel(kv);
				}
	
			}
		}	
	}
	
	
	private void Talk_SetAccount(Map<String, String> kv) {
		String accountId = kv.get("Account");
		// The map's Account value is the TalkingData account id. If setAccount returns null, the
		// role details are skipped and account stays null.
		account = TDGAAccount.setAccount(accountId);
				
		if(account == null)
			return;
		
		account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		account.setAccountName(kv.get("RoleName"));
		
		// RoleLevel and Sex must be integer strings, or parseInt throws after the account has
		// already been set.
		int levels = Integer.parseInt(kv.get("RoleLevel"));
		account.setLevel(levels);
		
		int sex = Integer.parseInt(kv.get("Sex"));
		// A Sex of 1 maps to male and any other number to female.
		if(sex == 1)
			account.setGender(TDGAAccount.Gender.MALE);
		else 
			account.setGender(TDGAAccount.Gender.FEMALE);
		// The age is fixed at 18 rather than read from the map.
		account.setAge(18);		
		account.setGameServer(kv.get("Server"));		
	}

	
	private void Talk_SetLevel(Map<String, String> kv) {
		if(account == null)
			return;
		
		int levels = Integer.parseInt(kv.get("RoleLevel"));
		account.setLevel(levels);	
	}

	
	private void Talk_SetMissionState(Map<String, String> kv) {
		if(account == null)
			return;
		
		int state = Integer.parseInt(kv.get("State"));
		
		// Only state 2, which begins the mission, and state 4, which completes it, reach
		// TalkingData. States 0, 1 and 3 and any other value do nothing.
		switch(state) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			String missionId = kv.get("MissionId");
			TDGAMission.onBegin(missionId);
			break;
		case 3:
			break;
		case 4:
			String finishId = kv.get("MissionId");
			TDGAMission.onCompleted(finishId);
			break;
		}
	}

	@Override
	public void onCreate() {
		// Gives PermissionUtil an activity before initSDK runs, so the getIsVoiceLock and
		// getIsCameraLock queries can work early.
		PermissionUtil.context = UnityPlayer.currentActivity;
	}

	@Override
	public void antiAddictionQuery() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(sdkInstance != null){
			sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Produces the "true" or "false" text that getExtFunc returns to the game.
	 */
	private String getBoolStr(boolean b){
		if(b){
			return "true";
		}else{
			return "false";
		}
	}
}
