package com.torrora.android.sdk.utils.log;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the platform SDK's log capture: logs that capture starts or stops.
 */
public class LogManager {
    private static LogManager instance;

    public static LogManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void start() {
        Log.i("LogManager", "log capture start");
    }

    public void stop() {
        Log.i("LogManager", "log capture stop");
    }
}
