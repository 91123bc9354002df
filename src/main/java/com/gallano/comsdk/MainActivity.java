/*
 * Unity host activity that starts the push service and the user platform, then forwards each
 * lifecycle, result, focus and permission callback to MCGClientUser after calling the superclass.
 * onCreate must run MResource.init before anything reads resources, and it sets the static
 * m_Context and m_currActivity fields that other classes can read. Low-memory events go straight
 * to Unity through MCGClientUserCallback.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;
import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.gallano.comsdk.JoinPlatform.MCGClientUserCallback;
import com.gallano.comsdk.utils.MCGClientUtil;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity {
    public static Activity m_currActivity;
    public static Context m_Context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Placed right after super so everything later in onCreate, including the platform
        // callbacks, can read resources by name.
        MResource.init(this);

        // 初始化推送服务
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);

        // On the UI thread this runs the platform's onCreate at once, before initClient triggers
        // initSDK.
        MCGClientUser.getInstance().onCreate();
        onCreateNormal(savedInstanceState);
    }

    private void onCreateNormal(Bundle savedInstanceState)
    {
        // Reads through UnityPlayer.currentActivity, which MCGClientUser also uses to post work,
        // so that field must already be set at this point.
        m_Context = UnityPlayer.currentActivity.getApplicationContext();
        m_currActivity = this;

        initClient();
    }

    /**
     * MCGClientUser.init marks the third platform as active only when its implementation was
     * loaded; MCGClientUtil is set up right after.
     */
    public void initClient()
    {
        MCGClientUser.getInstance().init();
        MCGClientUtil.getInstance().init();
    }

    @Override
    public void onLowMemory() {
        Log.e("memory", " onLowMemory ... ");
        MCGClientUserCallback.onLowMemory();
    }


    @Override
    protected void onStart() {
        super.onStart();
        MCGClientUser.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MCGClientUser.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCGClientUser.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MCGClientUser.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MCGClientUser.getInstance().onStop();
    }


    @Override
    protected void onDestroy()
    {
        // As in every lifecycle override here, super runs first, so the platform hears of each
        // event after the Unity activity has handled it.
        super.onDestroy();
        MCGClientUser.getInstance().onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MCGClientUser.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        MCGClientUser.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MCGClientUser.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MCGClientUser.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
