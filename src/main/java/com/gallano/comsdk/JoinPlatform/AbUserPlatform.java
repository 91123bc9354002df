package com.gallano.comsdk.JoinPlatform;

import android.content.Intent;

import java.util.Map;

/**
 * Base class for a user platform. MCGClientUser loads com.gallano.comsdk.user.SDKImplementUser by
 * name and casts it to this type, so that class needs a public no-argument constructor.
 */
public abstract class AbUserPlatform {
    // 初始化平台
    public abstract void initSDK();

    // SDK 登录至游戏服务器
    public abstract void login(String serverId);

    // SDK 登录至游戏服务器
    public abstract void login(String serverId, String authLoginServer);

    // SDK 登录
    public abstract void login();

    // isLogined
    public abstract boolean isLogined();

    // getUserId
    public abstract String getUserId();

    // getSessionId
    public abstract String getSessionId();

    // 提交角色登录信息
    public abstract void submitLoginGameRole(Map<String, String> map);

    // SDK 显示悬浮窗
    public abstract void showToolBar();

    // SDK 隐藏悬浮窗
    public abstract void hideToolbar();

    // SDK 销毁悬浮窗
    public abstract void destoryToolbar();

    // SDK 创建悬浮窗
    public abstract void createToolBar();

    // SDK 切换账号
    public abstract void accountSwitch();

    // SDK 退出游戏
    public void exit() {
        // The default exit shows no platform UI. It only reports ACTION_RET_EXIT_WITH_DEFAULT (19)
        // to Unity with this message.
        MCGClientUserCallback.exitWithDefaultCallback("退出游戏");
    }

    // SDK 打开防沉迷查询界面
    public abstract void antiAddictionQuery();

    // SDK 实名注册
    public abstract void realNameRegister();

    // SDK 登出
    public abstract void logout();

    // SDK 游戏暂停
    public abstract void pause();

    // 调起第三方平台中心
    public abstract void enterPlatform();

    // 以下是与Activity生命周期对应的接口函数
    public abstract void onCreate();

    /**
     * All lifecycle hooks arrive on the UI thread after the activity's own super call, and
     * onCreate arrives before initSDK.
     */
    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Optional extension hooks. By default exeExtFunc does nothing and getExtFunc returns an empty
     * string.
     */
    public void exeExtFunc(String Type, Map<String, String> MapInfo) {
    }

    public String getExtFunc(String Type, Map<String, String> MapInfo) {
        return "";
    }
}
