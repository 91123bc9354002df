package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics SDK (not served by any registry): logs each call
 * under the tag "TalkingData".
 */
public class TalkingDataGA {
    public static void onResume(Activity activity) {
        Log.i("TalkingData", "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i("TalkingData", "onPause " + activity.getClass().getSimpleName());
    }
}
