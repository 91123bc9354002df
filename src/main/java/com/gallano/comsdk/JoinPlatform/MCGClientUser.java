/*
 * Forwards user account, toolbar, extension and Activity lifecycle calls to a user-platform
 * implementation that is loaded by class name, through one lazily created shared instance. Most
 * calls wrap the work in a Runnable for UnityPlayer.currentActivity.runOnUiThread: from another
 * thread they return before the platform runs, and from the UI thread Android runs the task at
 * once. getUserId, getSessionId, getExtFunc and needStartMovie answer synchronously on the
 * caller's thread. When loading fails, m_user stays null, forwarded calls do nothing and the
 * getters return empty strings.
 */
package com.gallano.comsdk.JoinPlatform;

import android.content.Intent;

import com.gallano.comsdk.MResource;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class MCGClientUser {
    private static MCGClientUser _instance;
    private AbUserPlatform m_user;
    /**
     * Public and also returned by isThirdPlatform(); init's task sets it to true, and only when an
     * implementation was loaded.
     */
    public  boolean isThirdPlatform = false;
    public  boolean isTXPlatform = false;
    public MCGClientUser(){
        try {
            // The class must extend AbUserPlatform and have an accessible no-argument constructor;
            // a wrong type throws ClassCastException, which is not caught here.
            m_user = (AbUserPlatform) Class.forName("com.gallano.comsdk.user.SDKImplementUser").newInstance();
        }catch (ClassNotFoundException ex){
            ex.printStackTrace();
        }catch (InstantiationException ex){
            ex.printStackTrace();
        }catch (IllegalAccessException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the instance on the first call and returns that same object on later calls;
     * MainActivity first reaches it in onCreate.
     */
    public static MCGClientUser getInstance()
    {
        if (_instance == null) {
            _instance = new MCGClientUser();
        }
        return _instance;
    }

    public void init()
    {
        // If init() is called off the UI thread it returns before initSDK has run, so
        // isThirdPlatform() can still read false right after the call.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if(m_user!=null) {
                    m_user.initSDK();
                    // Set only after initSDK returns without throwing.
                    isThirdPlatform = true;
                }
            }
        });
    }

    public boolean isThirdPlatform()
    {
        return isThirdPlatform;
    }

    public boolean isTXPlatform()
    {
        return isTXPlatform;
    }

    public void login()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.login();
            }
        });
    }

    public void login(final String server_id)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.login(server_id);
            }
        });
    }
    /**
     * The parameters are final so the anonymous Runnable can capture them; each overload maps to
     * the AbUserPlatform login with the same arguments.
     */
    public void login(final String server_id, final String authLoginServer)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.login(server_id, authLoginServer);
            }
        });
    }

    /**
     * Not posted, so it reads whatever the implementation holds at the moment of the call, even if
     * a queued login has not run yet.
     */
    public String getUserId()
    {
        if(m_user!=null) return m_user.getUserId();
        return "";
    }

    public String getSessionId()
    {
        if(m_user!=null) return m_user.getSessionId();
        return "";
    }

    /**
     * MainActivity.onCreate calls this on the UI thread, where runOnUiThread runs the task at
     * once, so the platform's onCreate runs before init triggers initSDK.
     */
    public void onCreate()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onCreate();
            }
        });
    }

    public void onWindowFocusChanged(final boolean hasFocus)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onWindowFocusChanged(hasFocus);
            }
        });
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    public void logout()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.logout();
            }
        });
    }
    public void showToolBar()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.showToolBar();
            }
        });
    }
    public void hideToolbar()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.hideToolbar();
            }
        });
    }
    public void createToolBar()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.createToolBar();
            }
        });
    }

    public void accountSwitch()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.accountSwitch();
            }
        });
    }

    /**
     * Unless the implementation overrides exit, AbUserPlatform.exit sends
     * ACTION_RET_EXIT_WITH_DEFAULT to Unity with a fixed message.
     */
    public void exit()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.exit();
            }
        });
    }

    public void onResume()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onResume();
            }
        });
    }

    public void onPause()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onPause();
            }
        });
    }

    public void onStop()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onStop();
            }
        });
    }

    public void onDestroy()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onDestroy();
            }
        });
    }

    /**
     * The Intent is handed on unchanged, and Android may pass null when the result carries no
     * data.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    public void onNewIntent(final Intent intent)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onNewIntent(intent);
            }
        });
    }

    public void onStart()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onStart();
            }
        });
    }

    public void onRestart()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.onRestart();
            }
        });
    }

    public void exeExtFunc(final String Type, final Map<String, String> MapInfo)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_user!=null) m_user.exeExtFunc(Type, MapInfo);
            }
        });
    }

    /**
     * Kept synchronous so a value can be returned; the base AbUserPlatform returns an empty string
     * unless the implementation overrides it.
     */
    public String getExtFunc(String Type, Map<String, String> MapInfo)
    {
        if(m_user!=null) return m_user.getExtFunc(Type, MapInfo);
        return "";
    }

    /**
     * Defaults to true. Any exception while reading need_showmovie, such as a missing resource or
     * MResource not yet initialised, keeps "true". Only the exact text "false" returns false, so
     * "False" or "0" still return true.
     */
    public boolean needStartMovie()
    {
        String needMovie = "true";

        try {
            needMovie = MResource.getStringByName("need_showmovie");
        }catch (Exception e){}

        if(needMovie.equals("false")) return false;
        else return true;
    }

    public void submitLoginGameRole(Map<String, String> map)
    {
    }
}
