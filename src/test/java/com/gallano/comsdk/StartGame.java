/*
 * Runs the whole start as one printed walk-through rather than as assertions. The launcher's gate
 * activity runs first, with each permission it requests granted in turn. MainActivity is then
 * built from the intent the gate starts, followed by SDK init, login, a role report, a payment and
 * a few utility queries. After each step tell() prints only the game messages that arrived since
 * the previous print, and print() shows return values.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gallano.comsdk.JoinPlatform.MCGClientIAP;
import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.gallano.comsdk.utils.MCGClientUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: opens it as the phone's launcher does, grants what the permission gate asks,
 * follows it to MainActivity, then plays the game's C# part through the public API.
 * Run: mvn -B -ntp test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartGame extends GameHarness {
    /**
     * Index of the first heard() entry not yet printed.
     */
    private int told;

    /** Prints what the game heard since the last call. */
    private void tell() {
        List<String> all = heard();
        for (; told < all.size(); told++) {
            System.out.println("game heard: " + all.get(told));
        }
    }

    private static void print(String call, Object value) {
        System.out.println(call + " -> " + value);
    }

    @Test
    public void play() throws Exception {
        Activity gate = launch().get();
        // Gives the gate time to make its first permission request.
        idleFor(100);
        // Stops when the gate has asked nothing or its last request is already granted; only the
        // first permission of a request is checked, but every permission in it is granted.
        for (ShadowActivity.PermissionsRequest asked; (asked = shadowOf(gate).getLastRequestedPermission()) != null
                && gate.checkSelfPermission(asked.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED; ) {
            System.out.println("user grants " + asked.requestedPermissions[0]);
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Covers the gate's delay before it starts the next activity.
        idleFor(1500);
        // Null here, and the next line fails, if the gate started nothing.
        Intent next = started();
        print("gate opened", next.getComponent().getShortClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        tell();

        MCGClientUser user = MCGClientUser.getInstance();
        user.init();
        idle();
        tell();
        user.login();
        idle();
        tell();
        print("getUserId", user.getUserId());
        print("getSessionId", user.getSessionId());
        user.exeExtFunc("UpLoadUserData", kv("DataType", "CREATE_ROLE", "ROLE_ID", "10001", "ROLE_LEVEL", "1",
                "ROLE_NAME", "Hero", "VIP_LEVEL", "0", "SERVER_NAME", "S1", "SERVER_ID", "1"));
        // Prints the latest QuickGameManager entry, read just after the role report.
        print("platform got", logs("QuickGameManager").get(logs("QuickGameManager").size() - 1));
        MCGClientIAP.getInstance().payForProduct(kv("Order_Id", "order-1", "Product_Name", "60 Gems",
                "Total_Fee", "0.99", "Product_IAPId", "com.gallano.gem.tw30", "Product_Price", "0.99",
                "Role_Id", "10001", "Role_Level", "1", "Role_Name", "Hero", "Server_Name", "S1", "Vip_Lv", "0"));
        idle();
        // Prints only the platform's onPay callback lines.
        for (String line : logs("TopGameSDK")) {
            if (line.startsWith("onPay")) print("payment", line);
        }
        tell();

        MCGClientUtil util = MCGClientUtil.getInstance();
        print("GetSystemInfo(2)", util.GetSystemInfo(2));
        print("getAppName", util.getAppName());
        print("GetNetworkState", util.GetNetworkState());
        print("formatFileSize(1536)", util.formatFileSize(1536, false));
    }
}
