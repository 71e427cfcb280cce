/*
 * Covers the calls a game makes after login. Role uploads and extended data must reach the
 * server's role record. The game URL must agree between the login result and both getters. Login,
 * level-up and analytics events must be forwarded to the SDK behind FusionSdk. A shared helper
 * logs in through the SDK's own screen, and a real-name query is waited on to know that earlier
 * requests are done.
 */
package com.galrelor.common;

import android.content.Context;
import android.os.Bundle;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.result.LoginResult;
import com.galrelor.model.result.RealNameResult;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.sdk.base.ChannelSdk;
import com.galrelor.sdk.event.UserEventsLogger;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Role info, game URL and analytics: the game's calls once a player has logged in. */
public class LoggedInApiTest extends SdkTestCase {

    /**
     * Inits, then logs in player1 on the SDK's login screen: the form, or, once this JVM has saved
     * the account, the saved-account screen. Runs `beforeClick` just before the login button.
     */
    private LoginResult login(Runnable beforeClick) throws Exception {
        // Auto-login is turned off so the login goes through the SDK's screen and the click below.
        backend.setAutoLogin(false);
        initSdk();
        backend.addAccount("player1", "secret1");
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        // The form's account field is absent on the saved-account screen, so its presence decides
        // whether to type and which login button to press.
        boolean form = view(screen, "ej_login_account_et") != null;
        if (form) {
            type(screen, "ej_login_account_et", "player1");
            type(screen, "ej_login_account_password_et", "secret1");
        }
        // Runs after the fields are filled and before the click, so anything installed here is in
        // place when the login completes.
        beforeClick.run();
        view(screen, form ? "ej_login_account_login_btn" : "ej_account_selector_login_btn").performClick();
        LoginResult result = awaitLoginResult(0);
        // Any login that doesn't give code 10 fails the calling test here, so callers can rely on
        // the returned result.
        assertEquals(10, result.getResultCode());
        return result;
    }

    /** Requests go out one at a time in order: once a later one is answered, all before it are. */
    private void awaitEarlierRequests() throws Exception {
        // The real-name reply itself is unused; its arrival is the only signal wanted.
        List<RealNameResult> reply = new ArrayList<>();
        EJYXApi.getRealNameInfo(game, reply::add);
        waitFor("the requests", () -> !reply.isEmpty());
    }

    @Test
    public void uploadRoleInfoAndSetExtDataReachTheServer() throws Exception {
        login(() -> { });
        RoleInfo role = new RoleInfo();
        role.sceneId = RoleInfo.SCENE_ENTER_SERVER;
        role.roleId = "r1";
        role.roleName = "hero";
        role.roleLevel = "1";
        role.zoneId = "7";
        role.zoneName = "Seven";
        EJYXApi.uploadRoleInfo(game, role);
        awaitEarlierRequests();
        // The record maps zoneId to serverid, zoneName to servername, and roleId, roleName and
        // roleLevel to roleid, rolename and rolelevel.
        assertEquals("{serverid=7, servername=Seven, roleid=r1, rolename=hero, rolelevel=1}",
                backend.roleInfo("player1").toString());

        // The arguments after game and scene are role id, name, level, zone id and zone name,
        // followed by five more. The new record replaces r1's with r2, mage, 9, 8 and Eight, and
        // none of the last five appear in it.
        EJYXApi.setExtData(game, RoleInfo.SCENE_LEVEL_UP, "r2", "mage", "9", "8", "Eight",
                "100", "3", "guild", "1700000000", "1700000500");
        awaitEarlierRequests();
        assertEquals("{serverid=8, servername=Eight, roleid=r2, rolename=mage, rolelevel=9}",
                backend.roleInfo("player1").toString());
    }

    @Test
    public void gameUrlIsTheOneTheLoginGave() throws Exception {
        LoginResult result = login(() -> { });
        String url = EJYXApi.getGameUrl(game);
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "web/game?uid=" + AppConfig.getUid() + "&"));
        assertEquals(url, result.getGameUrl());
        // getGameurl, the other spelling, gives the same string.
        assertEquals(url, EJYXApi.getGameurl(game));
    }

    /** Stands for the real SDK behind FusionSdk and records the events it is given. */
    private static class EventRecorder extends ChannelSdk {
        final List<String> events = new ArrayList<>();

        /**
         * An empty init lets the recorder stand in as the real SDK without any setup.
         */
        @Override public void init(Context context, SdkInitCallback callback) { }
        @Override public void onUserLogin(String method) { events.add("login " + method); }
        @Override public void onRoleUp(String name, String level) { events.add("roleUp " + name + " " + level); }
        @Override public void onStartLevel(String level) { events.add("startLevel " + level); }
        @Override public void onAchieveLevel(String level) { events.add("achieveLevel " + level); }
        @Override public void onStartTutorial(String id, String d) { events.add("startTutorial " + id + " " + d); }
        @Override public void onCompleteTutorial(String id, String d, boolean ok) { events.add("completeTutorial " + id + " " + d + " " + ok); }
        @Override public void onUnlockAchievement(String id, String d) { events.add("achievement " + id + " " + d); }
    }

    @Test
    public void loginRoleUpAndGameEventsReachTheRealSdk() throws Exception {
        EventRecorder real = new EventRecorder();
        try {
            // Swapped in just before the login click, so the login event of that click already
            // reaches the recorder.
            login(() -> FusionSdk.getInstance().setRealSdk(real));
            RoleInfo role = new RoleInfo();
            role.sceneId = RoleInfo.SCENE_ENTER_SERVER;
            role.roleName = "hero";
            role.roleLevel = "4";
            EJYXApi.uploadRoleInfo(game, role);
            // The same RoleInfo is reused: the first upload enters the server at level 4 and the
            // second levels up to 5, and only the level-up shows, as "roleUp hero 5".
            role.sceneId = RoleInfo.SCENE_LEVEL_UP;
            role.roleLevel = "5";
            EJYXApi.uploadRoleInfo(game, role);
            awaitEarlierRequests();

            UserEventsLogger events = UserEventsLogger.getInstance();
            events.logEvent("start_level", bundle("level", "3"));
            events.logEvent("achieve_level", bundle("level", "3"));
            // With no description in the bundle, an empty one is passed, hence the trailing space
            // in "startTutorial t1 ".
            events.logEvent("start_tutorial", bundle("tutorial_id", "t1"));
            events.logEvent("complete_tutorial", bundle("tutorial_id", "t1", "description", "done"));
            events.logEvent("unlock_achievement", bundle("achievement_id", "a1", "description", "first"));
            // my_event has no matching callback, and start_level with a null bundle is dropped;
            // neither adds an entry, so the list stops at the achievement.
            events.logEvent("my_event", bundle("level", "3"));
            events.logEvent("start_level", null);
            assertEquals("[login official, roleUp hero 5, startLevel 3, achieveLevel 3, startTutorial t1 , "
                    + "completeTutorial t1 done true, achievement a1 first]", real.events.toString());
        } finally {
            // Restores the official SDK even when an assertion fails, because the FusionSdk
            // instance outlives this test.
            FusionSdk.getInstance().setRealSdk(OfficialSdk.getInstance());
        }
    }

    /**
     * Reads the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Bundle bundle(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return b;
    }
}
