/*
 * An empty application class that only inherits MultiDexApplication.
 */
package com.gallano.comsdk.user;

import android.support.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
}
