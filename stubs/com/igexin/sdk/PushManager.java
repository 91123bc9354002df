package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push SDK (not served by any registry): initialize registers this install and
 * gives it a client id, kept for the life of the process.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i("PushManager", "initialize " + context.getPackageName() + " " + serviceClass.getName() + " cid=" + clientId);
    }

    /** null until initialize has run. */
    public String getClientid(Context context) {
        return clientId;
    }
}
