/*
 * Looks up the app package's resources by name, using the Activity and package name that init
 * stores. init must run before any getter, or p_activity is null. getIdentifier returns 0 for an
 * unknown name.
 */
package com.gallano.comsdk;

import android.app.Activity;

public class MResource {
    private static Activity p_activity;
    private static String packageName;

    public static void init(Activity activity)
    {
        p_activity = activity;
        packageName = activity.getPackageName();
    }
    public static int getResourceID(String resName, String resType) {
        return p_activity.getResources().getIdentifier(resName, resType, packageName);
    }

    public static String getStringByName(String name) {
        // When the id is 0, getString throws Resources.NotFoundException;
        // MCGClientUser.needStartMovie catches this.
        return p_activity.getString(p_activity.getResources().getIdentifier(name, "string", packageName));
    }

    public static int getIdByName(String name) {
        return p_activity.getResources().getIdentifier(name, "id", packageName);
    }

    public static int getLayoutByName(String name) {
        return p_activity.getResources().getIdentifier(name, "layout", packageName);
    }
}
