/*
 * A Robolectric shadow for AppsFlyerLib that records calls in static collections the tests can
 * read. Being static, these outlive a test, so GameHarness calls reset() before each one.
 */
package com.gallano.comsdk;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records what the app hands AppsFlyer instead of sending it anywhere. */
@Implements(AppsFlyerLib.class)
public class ShadowAppsFlyerLib {
    public static final List<String> calls = new ArrayList<>();
    /**
     * Keyed by event name; a repeated name keeps only its last values.
     */
    public static final Map<String, Map<String, Object>> events = new HashMap<>();
    @RealObject
    private AppsFlyerLib real;

    @Implementation
    protected AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        calls.add("init " + key);
        // Returns the real instance so that calls chained on init's result still reach this
        // shadow.
        return real;
    }

    @Implementation
    protected void startTracking(Application application) {
        calls.add("startTracking");
    }

    @Implementation
    protected void enableUninstallTracking(String senderId) {
        calls.add("uninstall " + senderId);
    }

    @Implementation
    protected void trackEvent(Context context, String name, Map<String, Object> values) {
        events.put(name, values);
    }

    static void reset() {
        calls.clear();
        events.clear();
    }
}
