package com.torrora.android.sdk;

import android.content.Context;

/**
 * Stand-in for the platform SDK's core: holds the app context that QuickGameManager.init kept.
 */
public class QuickGameSDKImpl {
    private static final QuickGameSDKImpl instance = new QuickGameSDKImpl();
    private Context context;

    public static QuickGameSDKImpl getInstance() {
        return instance;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
