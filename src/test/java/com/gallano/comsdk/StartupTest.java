/*
 * Covers the launch path. The permission gate asks for storage and then camera, one at a time,
 * remembers a refusal for good in the permissionAlwayDenied preferences and starts MainActivity
 * after a delay. The splash screen has its own delay, and MainActivity hosts UnityPlayer and
 * forwards lifecycle events. The tests simulate permission answers by granting through the shadow
 * application or setting the rationale flag, then calling onRequestPermissionsResult as the system
 * would.
 */
package com.gallano.comsdk;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.gallano.comsdk.user.PermissionShowActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends GameHarness {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Null when nothing new was started.
     */
    private static String startedClass() {
        Intent next = started();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The user answers the permission the gate asks for now; a refusal for good shows no rationale. */
    private static void answer(Activity gate, String permission, boolean grant, boolean forGood) {
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        // Fails unless the gate asked for exactly this one permission.
        assertEquals(Arrays.asList(permission), Arrays.asList(asked.requestedPermissions));
        if (grant) {
            shadowOf(app()).grantPermissions(permission);
        } else {
            // A refusal for good is a denial after which no rationale would be shown: forGood true
            // sets the flag to false.
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, !forGood);
        }
        gate.onRequestPermissionsResult(asked.requestCode, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /**
     * Presses a button on the latest dialog, then runs whatever the click posted.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void launcherOpensMainActivityHostingUnityAndTheGameHearsInit() throws Exception {
        // With both permissions granted ahead of time, the gate asks for nothing and finishes once
        // the looper runs.
        shadowOf(app()).grantPermissions(STORAGE, CAMERA);
        Activity gate = launch().get();
        idle();
        assertTrue(gate.isFinishing());
        Intent next = started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertSame(main, UnityPlayer.currentActivity);
        // Exactly one message: MainActivity's start reports init success once.
        assertEquals(Arrays.asList(SHELL + "code=0&msg=initSuccess"), heard());
    }

    @Test
    public void gateAsksOneAtATimeThenOpensMainActivityAndRemembersACameraRefusal() throws Exception {
        Activity gate = launch().get();
        idleFor(100);
        answer(gate, STORAGE, true, false);
        // Storage is granted and camera is refused for good.
        answer(gate, CAMERA, false, true);
        assertEquals(1, app().getSharedPreferences("permissionAlwayDenied", 0).getInt(CAMERA, 0));
        assertEquals("請開啟懸浮窗權限", ShadowToast.getTextOfLatestToast());
        // 1400 ms after the answers nothing has started; the next 100 ms reach the gate's delay
        // and MainActivity opens.
        idleFor(1400);
        assertNull(startedClass());
        idleFor(100);
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(gate.isFinishing());

        // A second launch skips the remembered camera refusal and, with storage already granted,
        // requests nothing.
        Activity again = launch().get();
        idleFor(100);
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), startedClass());
    }

    @Test
    public void storageRefusalExplainsAndAsksAgainAndOnceRefusedForGoodOffersSettingsOrExit() throws Exception {
        ActivityController<Activity> controller = launch();
        Activity gate = controller.get();
        idleFor(100);
        // A plain refusal, so the rationale flag stays true.
        answer(gate, STORAGE, false, false);
        // Returning to the gate shows one dialog.
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowActivity.PermissionsRequest first = shadowOf(gate).getLastRequestedPermission();
        click(DialogInterface.BUTTON_POSITIVE);
        // A new request object shows that the positive button asked again.
        assertNotSame(first, shadowOf(gate).getLastRequestedPermission());

        answer(gate, STORAGE, false, true);
        assertEquals(1, app().getSharedPreferences("permissionAlwayDenied", 0).getInt(STORAGE, 0));
        // After a refusal for good, the positive button opens this app's settings page.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());

        // Coming back from settings shows the dialog again; its negative button closes the gate
        // without opening MainActivity.
        controller.pause().resume();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gate.isFinishing());
        assertNull(startedClass());
    }

    @Test
    public void splashOpensMainActivityAfterItsDelayUnlessBroughtToFront() {
        Activity splash = Robolectric.buildActivity(SplashWelcomActivity.class).setup().get();
        // 1900 ms is just short of the splash's delay; 100 ms more reaches 2000.
        idleFor(1900);
        assertNull(startedClass());
        idleFor(100);
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(splash.isFinishing());

        Intent front = new Intent(app(), SplashWelcomActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Brought to the front, the splash finishes in onCreate, and the empty check after 2000 ms
        // shows that MainActivity never opens.
        Activity resumed = Robolectric.buildActivity(SplashWelcomActivity.class, front).create().get();
        assertTrue(resumed.isFinishing());
        idleFor(2000);
        assertNull(startedClass());
    }

    @Test
    public void mainActivityForwardsLifecycleToTheSdkAndReportsLowMemory() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(MCGClientUser.getInstance().isThirdPlatform());
        // m_Context holds the application, not the activity.
        assertEquals(app(), MainActivity.m_Context);
        controller.pause().resume();
        idle();
        // TalkingData logs each resume and pause with the activity's simple name.
        assertEquals(Arrays.asList("onResume MainActivity", "onPause MainActivity", "onResume MainActivity"),
                logs("TalkingData"));
        controller.get().onLowMemory();
        // onLowMemory sends code 18 to the game.
        assertEquals(SHELL + "code=18&msg=lowMemory", lastHeard());
    }
}
