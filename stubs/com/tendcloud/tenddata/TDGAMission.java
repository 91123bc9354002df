package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData mission tracker: logs each call under the tag "TalkingData".
 */
public class TDGAMission {
    public static void onBegin(String missionId) {
        Log.i("TalkingData", "mission onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i("TalkingData", "mission onCompleted " + missionId);
    }
}
