package com.gallano.comsdk.user;

/**
 * Switches for the data SDKs this channel reports to.
 */
public class SDKDataManager {
    // TalkingData 统计开关
    public static boolean NEED_TALKINGDATA = true;
}
