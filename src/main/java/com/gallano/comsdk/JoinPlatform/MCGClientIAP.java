/*
 * Hands payment requests to a payment implementation that is loaded by class name when the shared
 * instance is first created. payForProduct and resetPayState post their work to the UI thread of
 * UnityPlayer.currentActivity, while getOrderId answers on the caller's thread. If loading fails,
 * m_Iap stays null, the posted calls do nothing and getOrderId returns an empty string.
 */
package com.gallano.comsdk.JoinPlatform;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class MCGClientIAP {
    private static MCGClientIAP _instance;
    private AbIAPPlatform m_Iap;

    public MCGClientIAP(){
        try {
            // Only the three reflection exceptions are caught; a class that is not an
            // AbIAPPlatform throws ClassCastException out of the constructor.
            m_Iap = (AbIAPPlatform) Class.forName("com.gallano.comsdk.user.SDKImplementIAP").newInstance();
        }catch (ClassNotFoundException ex){
            ex.printStackTrace();
        }catch (InstantiationException ex){
            ex.printStackTrace();
        }catch (IllegalAccessException ex){
            ex.printStackTrace();
        }
    }

    public static MCGClientIAP getInstance()
    {
        if (_instance == null) {
            _instance = new MCGClientIAP();
        }
        return _instance;
    }

    //支付
    public void payForProduct(final Map<String, String> orders)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_Iap!=null) m_Iap.payForProduct(orders);
            }
        });
    }

    public String getOrderId(String Buffer)
    {
        if(m_Iap!=null) return m_Iap.getOrderId(Buffer);
        return "";
    }

    public void resetPayState()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_Iap!=null) m_Iap.resetPayState();
            }
        });
    }
}
