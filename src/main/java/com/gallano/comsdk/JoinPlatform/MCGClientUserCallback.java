/*
 * Reports SDK events to Unity as one text message each. Every helper picks an ACTION_RET code and
 * passes it with a message to onResultCallback, which builds the payload and sends it to the
 * UserExternalCall method of the GameObject named Shell. The receiving script must read the same
 * integer codes, so changing a value breaks the match on the Unity side.
 */
package com.gallano.comsdk.JoinPlatform;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MCGClientUserCallback {
    private static final String TAG = "MCGClientUserCallback";
    public static final int ACTION_RET_INIT_SUCCESS = 0;/*SDK初始化成功*/
    public static final int ACTION_RET_INIT_FAIL = 1;/*SDK初始化失败*/
    public static final int ACTION_RET_LOGIN_SUCCESS = 2;/*登陆成功*/
    public static final int ACTION_RET_LOGIN_TIMEOUT = 3;/*登陆超时*/
    public static final int ACTION_RET_LOGIN_NO_NEED = 4;/*登陆操作不需要*/
    public static final int ACTION_RET_LOGIN_FAIL = 5;/*登陆失败*/
    public static final int ACTION_RET_LOGIN_CANCEL = 6;/*登陆取消*/
    public static final int ACTION_RET_LOGOUT_SUCCESS = 7;/*登出成功*/
    public static final int ACTION_RET_LOGOUT_FAIL = 8;/*登出失败*/
    public static final int ACTION_RET_PLATFORM_ENTER = 9;/*平台中心进入*/
    public static final int ACTION_RET_PLATFORM_BACK = 10;/*平台中心返回*/
    public static final int ACTION_RET_PAUSE_PAGE = 11;/*暂停界面*/
    public static final int ACTION_RET_EXIT_PAGE = 12;/*退出游戏*/
    public static final int ACTION_RET_ANTIADDICTIONQUERY = 13;/*防沉迷查询*/
    public static final int ACTION_RET_REALNAMEREGISTER = 14;/*实名注册*/

    public static final int ACTION_RET_ACCOUNTSWITCH_SUCCESS = 15;/*切换账号成功*/
    public static final int ACTION_RET_ACCOUNTSWITCH_FAIL = 16;/*切换账号失败*/
    public static final int ACTION_RET_OPENSHOP = 17;/*游戏内打开商店*/
    public static final int ACTION_RET_LOWMEMORY = 18;/*返回低内存*/
    public static final int ACTION_RET_EXIT_WITH_DEFAULT = 19;/*默认退出回调*/

    /**
     * These two codes break from the consecutive 0 to 19 sequence. Of these two, only
     * ACTION_RET_PHOTO_DATA is sent by a helper here, through SendPhotoData.
     */
    public static final int ACTION_RET_PHOTO_DATA = 200;/*返回照片信息*/
    public static final int ACTION_RET_USEREXTENSION = 50000;/*用户扩展回调*/
    public static void onResultCallback(int iResult, String strResult) {
        Log.d(TAG, "send message to Unity3D, message result=, " + iResult + "msg=" + strResult);
        // Example: onResultCallback(2, "ok") sends "code=2&msg=ok". msg is inserted without
        // escaping, so an '&' or '=' inside it ends up in the payload as is, and a null msg
        // becomes the text "null".
        String str = String.format("%s=%s&%s=%s", "code", String.valueOf(iResult), "msg", strResult);
        // Both names must match a GameObject and a method on it in the running Unity scene for the
        // message to arrive.
        UnityPlayer.UnitySendMessage("Shell", "UserExternalCall", str);
    }

    public static void initSuccessCallback(String msg) {
        onResultCallback(ACTION_RET_INIT_SUCCESS, msg);
    }

    public static void initFailCallback(String msg) {
        onResultCallback(ACTION_RET_INIT_FAIL, msg);
    }

    public static void loginSuccessCallback(String msg) {
        onResultCallback(ACTION_RET_LOGIN_SUCCESS, msg);
    }

    public static void loginFailCallback(String msg) { onResultCallback(ACTION_RET_LOGIN_FAIL, msg); }

    public static void logoutSuccessCallback(String msg) {
        onResultCallback(ACTION_RET_LOGOUT_SUCCESS, msg);
    }

    public static void logoutFailCallback(String msg) {
        onResultCallback(ACTION_RET_LOGOUT_FAIL, msg);
    }

    public static void accountSwitchSuccessCallback(String msg) {
        onResultCallback(ACTION_RET_ACCOUNTSWITCH_SUCCESS, msg);
    }

    public static void exitCallback(String msg) {
        onResultCallback(ACTION_RET_EXIT_PAGE, msg);
    }

    public static void exitWithDefaultCallback(String msg) {
        onResultCallback(ACTION_RET_EXIT_WITH_DEFAULT, msg);
    }

    /**
     * Sends a fixed message; MainActivity.onLowMemory calls this.
     */
    public static void onLowMemory()
    {
        onResultCallback(ACTION_RET_LOWMEMORY, "lowMemory");
    }

    public static void SendPhotoData(String msg) {
        onResultCallback(ACTION_RET_PHOTO_DATA, msg);
    }
}
