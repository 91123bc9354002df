/*
 * Sends HTTP requests to a list of base URLs with failover, through one shared instance.
 * postRequest tries each base URL in turn, starting from the one that last answered, and records
 * the working one in currentIndex so later calls start there. fetchBackupDomains asks one fixed
 * host for its server list. A null from HttpHelper is turned into a JSON object with result false
 * and an error message.
 */
package com.torrora.android.sdk.net;

import android.util.Base64;
import android.util.Log;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.utils.log.LogManager;

import java.util.Map;

import org.json.JSONObject;

public class ConnectManager {
    /**
     * Base URLs that a route is appended to directly, so each should end with a slash; the array
     * is public and replaceable at runtime.
     */
    public static String[] accessUrls = { "https://api.game-host.example/" };

    /**
     * Position in accessUrls of the last base URL that returned a response; shared by every
     * postRequest call.
     */
    private int currentIndex = 0;

    private ConnectManager(){

    }

    /**
     * The holder class is only initialised on first use here, so the single instance is created
     * lazily by the JVM.
     */
    public static ConnectManager getInstance(){
       return InstanceHolder.instance;
    }

    /* 获取备用域名
    */
    public JSONObject fetchBackupDomains(){
        Log.d("QGConnectManager", "开始获取备用域名地址...");
        String backupDomain = "http://api.game-host.example";
        // NO_WRAP keeps the encoded host free of line breaks so it fits in one query parameter.
        String encodedDomains = Base64.encodeToString(backupDomain.getBytes(), Base64.NO_WRAP);
        Log.d("QGConnectManager","Base64---->" +encodedDomains);
        String url =backupDomain.replaceFirst("^http://", "https://")+"/api/serverlist?host="+encodedDomains;
        Log.d("QGConnectManager", "final url = "+ url);
        JSONObject jo = HttpHelper.get(url);
        if (jo == null) {
            Log.d("QGConnectManager", "result is null!");
            try {
                jo = new JSONObject();
                jo.put("result", false);
                jo.put("error", "Connection failed, please check your network.");
                return jo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    public JSONObject postRequest(String route, Map<String, String> params) {
        // For this route, log capture runs only around the request and only when the first base
        // URL contains either marker string.
        if(route.contains("postGooglePlayVerify")&&(accessUrls[0].contains("springgame")||accessUrls[0].contains("topgame"))) {
            LogManager.getInstance(QuickGameSDKImpl.getInstance().getContext()).start();
        }
        for (int i = 0; i< accessUrls.length; i++){//check into log
            Log.d("Overseas", "ACCESS_URLS = "+accessUrls[i]);
        }
        int index = this.currentIndex;
        int retryTime = 0;
        JSONObject jo = null;
        // each url is tried up to 2 times before moving on to the next one
        do{
            retryTime++;
            // With three URLs and currentIndex 1 the order is 1, 1, 2, 2, 0, 0; the next step
            // wraps back to 1 and breaks with jo still null.
            if (retryTime > 2 ){//retry operation
                // The post below is this url's first attempt.
                retryTime = 1;
                index++;
                if (index  >= accessUrls.length ){
                    index = 0;//wrap around to the first url
                }
                if (index == currentIndex )//all urls tried
                    break;
            }
            // accessUrls is public and may be replaced by a shorter array, so the stored index can
            // fall outside it: both start again at the first url.
            if(index  >= accessUrls.length )
                index = currentIndex = 0;
            String url = String.format("%s%s", ConnectManager.accessUrls[index], route);
            Log.d("QGConnectManager", "post request===" + url);
            // The first URL alone picks the posting method for every URL in the list.
            if( accessUrls[0].contains("springgame")||accessUrls[0].contains("topgame")) {
                jo = HttpHelper.postToOverseasHost(url, params);
            }else{
                jo = HttpHelper.post(url, params);
            }

        }while(jo == null );
        if (jo == null) {
            try{
                jo = new JSONObject();
                jo.put("result", false);
                jo.put("error", "Connection failed, please check your network.");
            }catch(Exception e) {
                e.printStackTrace();
            }
        }else{// access this network successfully
            // Saving the index makes the next call begin at the URL that just worked.
            if(index != currentIndex){
                currentIndex = index;
            }
        }
        if(route.contains("postGooglePlayVerify")&&(accessUrls[0].contains("springgame")||accessUrls[0].contains("topgame"))){
            LogManager.getInstance(QuickGameSDKImpl.getInstance().getContext()).stop();
        }
        return jo;
    }
    private static class InstanceHolder{
        private static ConnectManager instance = new ConnectManager();
    }
}
