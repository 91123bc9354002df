/*
 * Robolectric tests of the MCGClientUtil singleton. Each test first sets Android framework state
 * through Robolectric shadows: telephony, connectivity, StatFs, external storage, the activity
 * manager, preferences and dialogs. It then checks what the util reports or starts. Every test
 * except fileSizesUseTheLargestUnit calls startMain before using the singleton. The two private
 * helpers build the battery broadcast and the NetworkInfo fixtures that the device and network
 * tests feed in.
 */
package com.gallano.comsdk;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gallano.comsdk.user.PermissionShowActivity;
import com.gallano.comsdk.utils.MCGClientUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UtilTest extends GameHarness {
    /**
     * Sends the intent as an app-wide broadcast, then calls idle before returning, so the caller's
     * next check comes after that step.
     */
    private static void battery(Intent intent) {
        app().sendBroadcast(intent);
        idle();
    }

    /**
     * Builds a NetworkInfo of the given type and subtype that is always marked available, and is
     * connected or disconnected as asked. The shadow factory takes no subtype name, so it is
     * written by reflection into mSubtypeName; the WCDMA case below depends on that name.
     */
    private static NetworkInfo network(int type, int subtype, String subtypeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    @Test
    public void deviceInfoComesFromTelephonyBuildAndBattery() {
        MainActivity main = startMain();
        MCGClientUtil util = MCGClientUtil.getInstance();
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator is set before permission or device id; CheckSIM returns it unchanged
        // later.
        shadowOf(telephony).setSimOperator("46001");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE granted but no device id set yet, field 1 is expected to be an
        // empty string, not null.
        assertEquals("", util.GetSystemInfo(1));
        shadowOf(telephony).setDeviceId("860000000000001");
        assertEquals("860000000000001", util.GetSystemInfo(1));
        assertEquals(Build.MODEL, util.GetSystemInfo(2));
        assertEquals(Build.MODEL, util.getPhoneModel());
        assertEquals(Build.VERSION.RELEASE, util.GetSystemInfo(3));
        assertEquals(Build.VERSION.RELEASE, util.getOSVersion());
        assertEquals("", util.GetSystemInfo(4));
        assertEquals("46001", util.CheckSIM());
        // Worked number: level 37 on a scale of 50 is 37 * 100 / 50 = 74 percent.
        battery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 37)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(74, util.getBatterLevel());
        // A broadcast with neither level nor scale is expected to leave the reported level at the
        // last value, 74.
        battery(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(74, util.getBatterLevel());
    }

    @Test
    public void networkStateTellsNoneWifiAndMobileGenerations() {
        MainActivity main = startMain();
        MCGClientUtil util = MCGClientUtil.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all maps to state 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, util.GetNetworkState());
        // Wifi is registered both as the TYPE_WIFI entry and as the active network; state 1 means
        // wifi.
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, 0, "", true);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        assertEquals(1, util.GetNetworkState());
        // Before the mobile cases, the wifi entry is swapped for a disconnected one, so mobile is
        // the only connected network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, 0, "", false));
        // Each pair is a subtype code and its expected state: EDGE 2, HSPA 3, LTE 4, NR 0. Every
        // case is given the subtype name "NR", so the name does not override a known subtype code.
        int[][] subtypes = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_HSPA, 3},
                {TelephonyManager.NETWORK_TYPE_LTE, 4}, {TelephonyManager.NETWORK_TYPE_NR, 0}};
        for (int[] subtype : subtypes) {
            NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, subtype[0], "NR", true);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(connectivity).setActiveNetworkInfo(mobile);
            assertEquals(subtype[1], util.GetNetworkState());
        }
        // An unknown subtype code whose name is WCDMA is expected to count as 3, the same state as
        // HSPA.
        NetworkInfo wcdma = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, "WCDMA", true);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, wcdma);
        shadowOf(connectivity).setActiveNetworkInfo(wcdma);
        assertEquals(3, util.GetNetworkState());
    }

    @Test
    public void memoryAndStorageFigures() {
        MainActivity main = startMain();
        MCGClientUtil util = MCGClientUtil.getInstance();
        // The data directory gets 100 blocks, 20 free and 10 available; external storage gets 50,
        // 5 and 4. The assertions assume 4096-byte blocks. Total internal is 100 * 4096 = 409600,
        // and available internal uses the available count, 10 * 4096 = 40960, not the free count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 50, 5, 4);
        assertEquals(100 * 4096L, util.getTotalInternalMemorySize());
        assertEquals(10 * 4096L, util.getAvailableInternalMemorySize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(util.externalMemoryAvailable());
        assertEquals(4 * 4096L, util.getAvailableExternalMemorySize());
        // Once external storage is removed, the available external size is -1 rather than a byte
        // count.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(-1, util.getAvailableExternalMemorySize());
        // Total memory is only checked to be positive.
        assertTrue(util.getTotalMemorySize() > 0);
        // The same MemoryInfo is set on both the activity's and the application's ActivityManager,
        // so the result does not depend on which context the util asks.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 3L << 30;
        info.threshold = 216L << 20;
        info.lowMemory = true;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(3L << 30, util.getAvailableMemory());
        // Expected format is available MB;low-memory flag;threshold MB. 3 << 30 bytes is 3072 MB,
        // true becomes 1, and 216 << 20 bytes is 216 MB.
        assertEquals("3072;1;216", MCGClientUtil.getSystemMemory());
        // 1536 bytes is 1.5 KB, kept with one decimal when the flag is false.
        assertEquals("1.5K", util.formatFileSize(1536, false));
        // The library path is expected to be the app's data directory plus /lib/, ending in a
        // slash.
        assertEquals(main.getApplicationInfo().dataDir + "/lib/", util.GetApkDbPath());
    }

    @Test
    public void fileSizesUseTheLargestUnit() {
        MCGClientUtil util = MCGClientUtil.getInstance();
        // Zero prints as 0K, but 512 stays in bytes as 512B.
        assertEquals("0K", util.formatFileSize(0, false));
        assertEquals("512B", util.formatFileSize(512, false));
        // 3 << 20 is exactly 3 MB. 3L << 29 is 1.5 GB: with true it prints as the whole number 2G,
        // and with false it keeps the decimal, 1.5G.
        assertEquals("3M", util.formatFileSize(3 << 20, true));
        assertEquals("2G", util.formatFileSize(3L << 29, true));
        assertEquals("1.5G", util.formatFileSize(3L << 29, false));
    }

    @Test
    public void appInfoIsThisApps() {
        startMain();
        MCGClientUtil util = MCGClientUtil.getInstance();
        // Expected values are this test app's own package, label and version.
        assertEquals("com.gallano.comsdk", util.getAppPackageName());
        assertEquals("comsdk", util.getAppName());
        assertEquals("1.0", util.getVersionName());
        assertEquals(1, util.getVersionCode());
        // getAllAppInfo is comma-separated and starts with the app name, then the package.
        assertTrue(util.getAllAppInfo().startsWith("comsdk,com.gallano.comsdk,"));
    }

    @Test
    public void assetImagesComeBackAsPngBytesAndMissingOnesEmpty() {
        startMain();
        // The first two bytes checked, 0x89 and 'P', begin the standard PNG signature. A missing
        // asset gives an empty array, not null.
        byte[] png = MCGClientUtil.getInstance().getImage("icon.png");
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        assertEquals(0, MCGClientUtil.getInstance().getImage("missing.png").length);
    }

    @Test
    public void copiedTextLandsOnTheClipboard() {
        MainActivity main = startMain();
        MCGClientUtil.getInstance().copyStr("invite-42");
        assertEquals("invite-42", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void thePushClientIdIsThereOnceMainActivityStarted() {
        startMain();
        // Only non-emptiness is checked, because the client id is generated at random.
        assertFalse(MCGClientUtil.getInstance().getClientId().isEmpty());
    }

    @Test
    public void theStoredAdvertIdIsUsedUntilOneIsFetched() throws Exception {
        startMain();
        MCGClientUtil util = MCGClientUtil.getInstance();
        // Before anything is stored or fetched, the advert id is empty.
        assertEquals("", util.getAdverId());
        // commit writes synchronously, so the stored id is in place before startSetAdvertId runs.
        app().getSharedPreferences(MCGClientUtil.SHARE_KEY, 0).edit().putString(MCGClientUtil.SHARE_ADVERT_ID, "stored-id").commit();
        util.startSetAdvertId(app());
        // Waits for the background task by polling the MCSDK log for its onPostExecute line. It
        // makes up to 500 rounds, 10 ms apart (about 5 s), calling idle each round.
        for (int i = 0; i < 500 && logs("MCSDK").indexOf("onPostExecute------------advertId") < 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(logs("MCSDK").contains("onPostExecute------------advertId"));
        // No id was fetched, so the stored one is kept, and field 1 of GetSystemInfo then reports
        // it too.
        assertEquals("stored-id", util.getAdverId());
        assertEquals("stored-id", util.GetSystemInfo(1));
    }

    @Test
    public void dialogsAnswerTheGameOrOpenNetworkSettings() {
        startMain();
        MCGClientUtil util = MCGClientUtil.getInstance();
        // ShowMessage takes the title, the message, then an object name and a method name. The
        // answer heard is object.method followed by OK for the neutral button or CANCEL for the
        // negative one.
        util.ShowMessage("Title", "Body", "Dialog", "OnAnswer");
        idle();
        assertEquals("Body", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("Dialog.OnAnswer OK", lastHeard());
        // A fresh dialog is shown because clicking a button dismissed the first.
        util.ShowMessage("Title", "Body", "Dialog", "OnAnswer");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Dialog.OnAnswer CANCEL", lastHeard());
        // The positive button of the network dialog is expected to start the wireless settings
        // screen.
        util.setNetworkMethod();
        idle();
        AlertDialog network = ShadowAlertDialog.getLatestAlertDialog();
        network.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
    }

    @Test
    public void anUpdateGoesToTheInstallerAndEndsTheProcessButAMissingFileIsIgnored() throws Exception {
        startMain();
        // The file does not exist yet. Nothing is started and the process is not killed.
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        MCGClientUtil.getInstance().InstallAPK(apk.getPath());
        idle();
        assertNull(started());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // An empty file is enough. The install intent then carries a FileProvider content URI with
        // the external path and the APK MIME type, and the process is killed afterwards.
        new FileOutputStream(apk).close();
        MCGClientUtil.getInstance().InstallAPK(apk.getPath());
        idle();
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.gallano.comsdk.fileProvider/external/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartsStartTheLaunchIntent() throws Exception {
        MainActivity main = startMain();
        // restartApp2 is expected to start the launch activity with CLEAR_TOP set.
        MCGClientUtil.getInstance().restartApp2();
        Intent launch = started();
        assertEquals(PermissionShowActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // restartApplication finishes the activity at once but kills the process later. The loop
        // waits up to about 5 s for the kill before comparing the started component with the
        // launch one.
        MCGClientUtil.getInstance().restartApplication();
        assertTrue(main.isFinishing());
        for (int i = 0; i < 500 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(10);
        }
        assertEquals(launch.getComponent(), started().getComponent());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
