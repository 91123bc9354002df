/*
 * Checks MCGClientUser and the SDK behind it from the game's side. This covers results reaching
 * the game as code and message, init, login and logout, exit and the user center. It also covers
 * role reports, the AppsFlyer and TalkingData events that exeExtFunc calls trigger, and the string
 * answers from getExtFunc. Most tests start MainActivity first and then read the ShadowLog tags
 * and the ShadowAppsFlyerLib records, where events are compared as maps keyed by event name.
 */
package com.gallano.comsdk;

import android.Manifest;
import android.support.v7.app.AlertDialog;

import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.gallano.comsdk.JoinPlatform.MCGClientUserCallback;
import com.gallano.comsdk.user.SDKImplementUser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends GameHarness {
    /**
     * AppsFlyer events here carry a single eventValue entry.
     */
    private static Map<String, Object> value(Object eventValue) {
        return Collections.singletonMap("eventValue", eventValue);
    }

    private static void send(String funName, String... pairs) {
        MCGClientUser.getInstance().exeExtFunc(funName, kv(pairs));
    }

    @Test
    public void resultsReachTheGameAsCodeAndMessage() {
        MCGClientUserCallback.onResultCallback(2, "a b&c");
        MCGClientUserCallback.SendPhotoData(null);
        // The message is passed on as it is, so the & inside "a b&c" stays unescaped, and a null
        // photo arrives as the text null.
        assertEquals(Arrays.asList(SHELL + "code=2&msg=a b&c", SHELL + "code=200&msg=null"), heard());
    }

    @Test
    public void initReportsSuccessAndStartsAppsFlyerWithTheGamesKeys() {
        startMain();
        MCGClientUser.getInstance().init();
        idle();
        // Two reports: one from MainActivity's start and one from this init.
        assertEquals(Arrays.asList(SHELL + "code=0&msg=initSuccess", SHELL + "code=0&msg=initSuccess"), heard());
        // Entries 3 to 5 are the ones this init adds; the earlier entries are left out of the
        // check.
        assertEquals(Arrays.asList("init APPSFLYER_KEY", "startTracking", "uninstall FIREBASE_SENDER_ID"),
                ShadowAppsFlyerLib.calls.subList(3, 6));
        assertTrue(MCGClientUser.getInstance().isThirdPlatform());
    }

    @Test
    public void loginKeepsTheUserAndLogoutIsReported() {
        startMain();
        MCGClientUser user = MCGClientUser.getInstance();
        user.login();
        idle();
        assertEquals(SHELL + "code=2&msg=登陆成功", lastHeard());
        assertFalse(user.getUserId().isEmpty());
        assertFalse(user.getSessionId().isEmpty());
        user.logout();
        idle();
        assertEquals(SHELL + "code=7&msg=退出登录", lastHeard());
    }

    @Test
    public void loginIsDroppedWhileInitIsPendingAndStartsInitAgainAfterAFailedOne() {
        MainActivity main = startMain();
        SDKImplementUser sdk = new SDKImplementUser();
        // An empty product code makes initSDK fail.
        MResource.init(withString("top_game_sdk_product_code", ""));
        sdk.initSDK();
        // A login while init is pending is dropped, so the last message is still the failure.
        sdk.login();
        idle();
        assertEquals(SHELL + "code=1&msg=initFail", lastHeard());
        MResource.init(main);
        // After a failed init, login starts init again instead of logging in, so there is no user
        // yet.
        sdk.login();
        idle();
        assertEquals(SHELL + "code=0&msg=initSuccess", lastHeard());
        assertNull(sdk.getUserId());
        sdk.login();
        idle();
        assertEquals(SHELL + "code=2&msg=登陆成功", lastHeard());
        assertNotNull(sdk.getUserId());
    }

    @Test
    public void exitTellsTheGame() {
        startMain();
        MCGClientUser.getInstance().exit();
        // Exit reaches the game as code 50000 with the message touch_exit|1.
        assertEquals(SHELL + "code=50000&msg=touch_exit|1", lastHeard());
    }

    @Test
    public void userCenterOpensAndItsCallbackIsReached() {
        startMain();
        send("openUserCenter");
        idle();
        // Entry 0 is from startup, and entry 1 is the user center call.
        assertEquals(Arrays.asList("enterUserCenter"), logs("QuickGameManager").subList(1, 2));
        assertTrue(logs("TopGameSDK").contains("setUserBindCallback onBindInfoChanged 退出用户中心"));
    }

    @Test
    public void roleReportsReachThePlatformAndANewRoleReachesAppsFlyer() {
        startMain();
        send("UpLoadUserData", "DataType", "CREATE_ROLE", "ROLE_ID", "7", "ROLE_LEVEL", "1", "ROLE_NAME", "Ann",
                "VIP_LEVEL", "0", "SERVER_NAME", "S1", "SERVER_ID", "1");
        // Removed, so the emptiness check below shows that ENTER_SERVER added no event.
        assertEquals(value("SUCCESS"), ShadowAppsFlyerLib.events.remove("af_createrole"));
        send("UpLoadUserData", "DataType", "ENTER_SERVER", "ROLE_ID", "7", "ROLE_LEVEL", "2", "ROLE_NAME", "Ann",
                "VIP_LEVEL", "0", "SERVER_NAME", "S1", "SERVER_ID", "1");
        // Both reports reach the platform, and the create flag is true only for CREATE_ROLE.
        assertEquals(Arrays.asList(
                "updateRoleInfo create=true QGRoleInfo{roleId=7, roleLevel=1, roleName=Ann, vipLevel=0, serverName=S1, serverId=1}",
                "updateRoleInfo create=false QGRoleInfo{roleId=7, roleLevel=2, roleName=Ann, vipLevel=0, serverName=S1, serverId=1}"),
                logs("QuickGameManager").subList(1, 3));
        assertTrue(ShadowAppsFlyerLib.events.isEmpty());
    }

    @Test
    public void gameEventsReachAppsFlyer() {
        startMain();
        // Level 190 maps to af_level_achieved, and level 70 on the next line maps to
        // af_turorial_completion.
        send("UpLoadUserData", "DataType", "UPDATE_LEVEL", "ROLE_LEVEL", "190");
        send("UpLoadUserData", "DataType", "UPDATE_LEVEL", "ROLE_LEVEL", "70");
        // VIP level 4 maps to af_achievement_unlocked.
        send("UPDATE_VIP_LEVEL", "vipLv", "4");
        send("BUY_MONTH_CARD", "level", "12");
        send("FIRST_BUY", "level", "13");
        send("SECOND_LEAVE_REWARD");
        // 12.349 becomes a revenue of 12.34f, cut to two decimals rather than rounded; the default
        // locale gives USD.
        send("PAY_SUCCESS_RETURN", "payMoney", "12.349", "orderId", "o-1");
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("af_revenue", 12.34f);
        purchase.put("af_content_type", "category_a");
        purchase.put("af_content_id", "o-1");
        purchase.put("af_currency", "USD");
        Map<String, Map<String, Object>> expected = new HashMap<>();
        expected.put("af_level_achieved", value("190"));
        expected.put("af_turorial_completion", value("SUCCESS"));
        expected.put("af_achievement_unlocked", value("SUCCESS"));
        expected.put("af_subscribe", value("12"));
        expected.put("af_firstpay", value("13"));
        expected.put("af_dailycheck", value("SUCCESS"));
        expected.put("af_purchase", purchase);
        assertEquals(expected, ShadowAppsFlyerLib.events);
    }

    @Test
    public void levelAndVipEventsNeedTheirExactValuesAndBadMoneyIsZero() {
        startMain();
        // The level is matched as an exact string, so 070 is not 70 and sends nothing; VIP 5 sends
        // nothing either.
        send("UpLoadUserData", "DataType", "UPDATE_LEVEL", "ROLE_LEVEL", "070");
        send("UPDATE_VIP_LEVEL", "vipLv", "5");
        assertTrue(ShadowAppsFlyerLib.events.isEmpty());
        // Money that does not parse is sent as a revenue of 0.
        send("PAY_SUCCESS_RETURN", "payMoney", "free", "orderId", "o-2");
        assertEquals(0f, ShadowAppsFlyerLib.events.get("af_purchase").get("af_revenue"));
    }

    /**
     * Under the zh-rTW locale the game is told to use TW currency, and purchases report TWD.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void taiwanDevicesPayInTw() {
        startMain();
        assertEquals("true", MCGClientUser.getInstance().getExtFunc("getIsTWCurrency", kv()));
        send("PAY_SUCCESS_RETURN", "payMoney", "30", "orderId", "o-3");
        assertEquals("TWD", ShadowAppsFlyerLib.events.get("af_purchase").get("af_currency"));
    }

    @Test
    public void talkingDataGetsTheAccountItsLevelAndMissionStarts() {
        startMain();
        // The account comes first; the level and mission lines after it are logged against that
        // account.
        send("Talk_SetAccount", "Account", "acc-1", "RoleName", "Ann", "RoleLevel", "3", "Sex", "1", "Server", "S1");
        send("Talk_SetLevel", "RoleLevel", "4");
        send("Talk_SetMissionState", "State", "2", "MissionId", "m1");
        send("Talk_SetMissionState", "State", "3", "MissionId", "m1");
        // Only entries 1 to 10 are checked: state 2 begins the mission, state 3 completes it, and
        // whatever state 4 logs falls outside the list.
        send("Talk_SetMissionState", "State", "4", "MissionId", "m1");
        assertEquals(Arrays.asList("setAccount acc-1", "account acc-1 type=ANONYMOUS", "account acc-1 name=Ann",
                "account acc-1 level=3", "account acc-1 gender=MALE", "account acc-1 age=18",
                "account acc-1 server=S1", "account acc-1 level=4", "mission onBegin m1", "mission onCompleted m1"),
                logs("TalkingData").subList(1, 11));
    }

    @Test
    public void withoutAnAccountLaterAnalyticsCallsAreIgnored() {
        startMain();
        // With no account set, the level update is ignored, the empty id is refused and the
        // mission start is ignored too.
        send("Talk_SetLevel", "RoleLevel", "4");
        send("Talk_SetAccount", "Account", "");
        send("Talk_SetMissionState", "State", "2", "MissionId", "m1");
        assertEquals(Arrays.asList("onResume MainActivity", "setAccount refused an empty id"), logs("TalkingData"));
    }

    @Test
    public void queriesAnswerFromLocaleAndPermissions() {
        MainActivity main = startMain();
        MCGClientUser user = MCGClientUser.getInstance();
        assertEquals("false", user.getExtFunc("getIsTWCurrency", kv()));
        // Without RECORD_AUDIO the answer is lock, and the permission is requested.
        assertEquals("lock", user.getExtFunc("getIsVoiceLock", kv()));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // A granted permission answers with an empty string.
        assertEquals("", user.getExtFunc("getIsCameraLock", kv()));
        // The movie plays by default.
        assertTrue(user.needStartMovie());
    }

    @Test
    public void aPermissionRefusedForGoodOffersSettings() {
        MainActivity main = startMain();
        // The first query for an ungranted camera requests the permission and shows no dialog.
        assertEquals("lock", MCGClientUser.getInstance().getExtFunc("getIsCameraLock", kv()));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());
        // Asking again after that shows an AlertDialog, the one offering the settings page.
        assertEquals("lock", MCGClientUser.getInstance().getExtFunc("getIsCameraLock", kv()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyFalseTurnsTheMovieOff() {
        startMain();
        MResource.init(withString("need_showmovie", "false"));
        assertFalse(MCGClientUser.getInstance().needStartMovie());
        // A missing need_showmovie string counts as true.
        MResource.init(withString("need_showmovie", null));
        assertTrue(MCGClientUser.getInstance().needStartMovie());
    }
}
