/*
 * Base class for the Robolectric tests. Before each test it nulls the app's singleton fields,
 * clears the AppsFlyer recorder and FileProvider's root cache, and then offers helpers that launch
 * activities, drain the main looper and read what was logged. Tests observe the app through
 * ShadowLog: heard() reads the UnitySendMessage tag and logs(tag) reads any other, so assertions
 * compare logged strings rather than live objects.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.gallano.comsdk.JoinPlatform.MCGClientIAP;
import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.gallano.comsdk.user.MCPhotoUtil;
import com.gallano.comsdk.utils.MCGClientUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: fresh app singletons, MainActivity as the app opens it, what the game heard. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    /**
     * Every message to the game in heard() starts with this text: the GameObject and method names
     * followed by a space.
     */
    static final String SHELL = "Shell.UserExternalCall ";

    @Before
    public void freshSingletons() throws Exception {
        // Static singletons would otherwise carry one test's state into the next.
        clear(MCGClientUser.class, "_instance");
        clear(MCGClientIAP.class, "_instance");
        clear(MCGClientUtil.class, "mcUtil");
        clear(MCPhotoUtil.class, "_instance");
        ShadowAppsFlyerLib.reset();
        // FileProvider keeps its roots for the process; each test has its own storage folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Works only on static fields, since the object passed to set is null; setAccessible lets it
     * reach private ones.
     */
    static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the app as the phone's launcher does: the launch intent, resolved from the manifest. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws Exception {
        // Returns null, and the next line fails, when the manifest declares no launcher activity.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks MainActivity posted while starting, so the test sees their results.
        idle();
        return main;
    }

    /** The last activity started since the previous call, leaving out the system's permission prompts. */
    static Intent started() {
        Intent last = null;
        // Each call drains Robolectric's queue of started intents, so a second call returns null
        // unless something new was started.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) last = next;
        }
        return last;
    }

    static void idle() {
        // Runs only the tasks already due; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the looper's clock ahead and runs each task that comes due; for example, a 1500 ms
        // delay fires once the time added passes 1500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** Every UnitySendMessage, as "GameObject.Method message". */
    static List<String> heard() {
        return logs("UnitySendMessage");
    }

    static String lastHeard() {
        List<String> all = heard();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Arguments alternate key and value, so kv("a","1","b","2") gives {a=1, b=2}; an odd count
     * throws on the last key, and a repeated key keeps its last value.
     */
    static Map<String, String> kv(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** An activity for MResource whose string {@code name} reads as {@code value}, or is missing when null. */
    static Activity withString(final String name, final String value) {
        final Resources real = app().getResources();
        // The id of the real string resource; only this one id gets the overridden answer.
        final int id = real.getIdentifier(name, "string", app().getPackageName());
        final Resources res = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int resId) {
                if (resId != id) return super.getString(resId);
                // Makes the string look missing, as if the resource were absent.
                if (value == null) throw new NotFoundException(name);
                return value;
            }
        };
        // Never attached to the app, so it is fit only for code that reads the package name and
        // resources.
        return new Activity() {
            @Override
            public String getPackageName() {
                return app().getPackageName();
            }

            @Override
            public Resources getResources() {
                return res;
            }
        };
    }
}
