/*
 * init keeps the callback and hands the application context to QuickGameSDKImpl. init, login,
 * logout, enterUserCenter and pay answer through a Handler on the main looper, so no answer
 * arrives before the call returns. login and logout use the callback saved by init, so init must
 * come first. Each login makes a new guest from random UUIDs. pay always reports failure, with an
 * empty order number and extras "unpaid". The user-centre answer is dropped when no bind callback
 * is set. The lifecycle hooks do nothing.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

import java.util.UUID;

/**
 * Stand-in for the game platform SDK (sign-in and billing, no UI). Init succeeds when both codes
 * are given; login signs a guest in; the user centre closes at once; every payment answers
 * unpaid. Answers come on the main thread, after the call returns. Logs under "QuickGameManager".
 */
public class QuickGameManager {
    private static final String TAG = "QuickGameManager";
    private static final QuickGameManager instance = new QuickGameManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SDKCallback sdkCallback;
    private QGUserBindCallback bindCallback;

    public interface SDKCallback {
        void onInitFinished(boolean isInitSuccess);

        void onLoginFinished(QGUserData userData, QGUserHolder stateCode);

        void onLogout();
    }

    public interface QGUserBindCallback {
        void onBindInfoChanged(String msg, boolean emailIsChanged, boolean emailIsVerify, boolean phoneIsChanged,
                               boolean phoneIsVerify, boolean isFBbind, boolean isGGbind);

        void onexitUserCenter();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderNo, String extrasParams);

        void onPayFailed(String orderId, String orderNo, String extrasParams);

        void onPayCancel(String orderId, String orderNo, String extrasParams);
    }

    public static QuickGameManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String adCode, SDKCallback callback) {
        sdkCallback = callback;
        QuickGameSDKImpl.getInstance().setContext(activity.getApplicationContext());
        final boolean ok = productCode != null && !productCode.isEmpty() && adCode != null && !adCode.isEmpty();
        Log.i(TAG, "init productCode=" + productCode + " adCode=" + adCode + " ok=" + ok);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sdkCallback.onInitFinished(ok);
            }
        });
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        bindCallback = callback;
    }

    public void login(Activity activity) {
        final String uid = UUID.randomUUID().toString();
        final QGUserData user = new QGUserData(uid, "guest-" + uid.substring(0, 8), UUID.randomUUID().toString());
        Log.i(TAG, "login guest " + uid);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sdkCallback.onLoginFinished(user, new QGUserHolder(1));
            }
        });
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sdkCallback.onLogout();
            }
        });
    }

    public void enterUserCenter(Activity activity) {
        Log.i(TAG, "enterUserCenter");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bindCallback != null) bindCallback.onexitUserCenter();
            }
        });
    }

    public void updateRoleInfo(boolean isCreateRole, QGRoleInfo roleInfo) {
        Log.i(TAG, "updateRoleInfo create=" + isCreateRole + " " + roleInfo);
    }

    public void pay(Activity activity, final QGOrderInfo orderInfo, QGRoleInfo roleInfo, final QGPaymentCallback callback) {
        Log.i(TAG, "pay " + orderInfo + " " + roleInfo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPayFailed(orderInfo.getProductOrderId(), "", "unpaid");
            }
        });
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
