package com.galrelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjPayActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.ShareMessage;
import com.galrelor.model.account.Account;
import com.galrelor.model.sdk.ThirdPayParams;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.stubs.ChannelSdkStandIn;
import com.galrelor.test.SdkTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.galrelor.common.EJYXApi.ResultCode.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChannelSdkProxyTest extends SdkTestCase {

    /** The channel stand-in, noting what the SDK forwards to it. */
    public static class RecordingChannel extends ChannelSdkStandIn {
        /**
         * Set by the constructor so the test can reach the object the SDK builds from the class
         * name; all tests of the class share it.
         */
        static RecordingChannel instance;
        /**
         * A synchronized list, so adds from any thread and the test's reads don't interleave.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        public RecordingChannel() { instance = this; }
        @Override public void onCreate(Activity a) { calls.add("create"); }
        @Override public void onRestart(Activity a) { calls.add("restart"); }
        @Override public void onResume(Activity a) { calls.add("resume"); }
        @Override public void onPause(Activity a) { calls.add("pause"); }
        @Override public void onStop(Activity a) { calls.add("stop"); }
        @Override public void onDestroy(Activity a) { calls.add("destroy"); }
        @Override public void onNewIntent(Intent i) { calls.add("new intent"); }
        @Override public void onActivityResult(Activity a, int req, int res, Intent d) { calls.add("result " + req); }
        @Override public void onUserLogin(String method) { calls.add("login event " + method); }
        @Override public void onCompleteRegistration(String method) { calls.add("registration event " + method); }
        @Override public void onRoleUp(String name, String level) { calls.add("role up " + name + " " + level); }
        @Override public void uploadRoleInfo(Context c, RoleInfo r) { calls.add("role info " + r.roleId); }
        @Override public void logout(Activity a) { calls.add("logout"); super.logout(a); }
        @Override public void share(Context c, ShareInfo s, SdkShareCallback cb) { calls.add("share"); super.share(c, s, cb); }
        /**
         * Answers success at once, so the game gets EXIT_SUCCESS.
         */
        @Override public void exit(Context c, SdkExitCallback cb) { calls.add("exit"); cb.onSuccess(true); } // own exit screen
    }

    private RecordingChannel channel;
    /**
     * Result codes from the game's pay, share and exit callbacks, in the order they arrive.
     */
    private final List<Integer> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void gameNamesTheChannel() {
        // read once, when FusionSdk is first touched (below, in the class's first test)
        Bundle meta = new Bundle();
        meta.putString("channel_sdk_class_name", RecordingChannel.class.getName());
        // Puts the metadata into Robolectric's package info for this app, where the SDK reads it
        // through the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = meta;
        FusionSdk.getInstance();
        channel = RecordingChannel.instance;
        // The shared channel keeps state and calls from earlier tests of the class, so both are
        // cleared here.
        channel.reset();
        channel.calls.clear();
    }

    @After
    public void newProcess() {
        // a changesdk reply moves the process to the official SDK for good; a new one starts on the channel
        FusionSdk.getInstance().setRealSdk(ChannelSdkProxy.getInstance());
    }

    @Test
    public void channelLoginIsVerifiedByTheServerAndPayGoesThroughTheChannel() throws Exception {
        initSdk();
        // A single fusion init request shows that the SDK took the channel path.
        assertEquals(1, backend.requestCount(BackendStandIn.FUSION_INIT));
        assertTrue(channel.isInitialized());

        String uid = channelLogin();
        BackendStandIn.Account account = backend.account("ch_player1");
        // The game's uid is the one the backend gave the channel user ch_player1, and that name
        // and password are saved as the last login account.
        assertEquals(account.uid, uid);
        Account saved = AccountManager.getDefault().getLastLoginAccount();
        assertEquals(asList("ch_player1", account.password), asList(saved.getUserName(), saved.getPassword()));
        // A first login on a new account sends the registration event before the login event, both
        // with method "unknown".
        assertEquals(asList("registration event unknown", "login event unknown"), channel.calls);

        // Before setPayPaid(true), pay through the channel ends in PAY_FAILURE, while the server
        // order is marked channel and unpaid.
        assertEquals(PAY_FAILURE, pay("cp-1"));
        ThirdPayParams sent = channel.getLastPayParams();
        BackendStandIn.Order order = backend.lastOrder();
        // The channel gets the server order id as bill number, the game's order id as CP bill id,
        // and the amount "6" unchanged.
        assertEquals(asList(order.orderId, "cp-1", "6"), asList(sent.getBillNo(), sent.getCpBillId(), sent.getAmount()));
        assertTrue(order.channel && !order.paid);

        channel.setPayPaid(true);
        assertEquals(PAY_SUCCESS, pay("cp-2"));
    }

    @Test
    public void changeSdkReplySendsLoginToTheOfficialScreens() throws Exception {
        // The backend answers init with the changesdk flag, so the channel is never initialised
        // and one official SDK_INIT request is made instead.
        backend.setChangeSdk(true);
        initSdk();
        assertFalse(channel.isInitialized());
        assertEquals(1, backend.requestCount(BackendStandIn.SDK_INIT));
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        view(screen, "dialog_title_close_iv").performClick();
        assertEquals(LOGIN_CANCEL, awaitLoginResult(0).getResultCode());
        // Nothing reached the channel, since this process now runs on the official SDK.
        assertTrue(channel.calls.isEmpty());
    }

    @Test
    public void paySelfOrderIsPaidOnTheOfficialPayScreen() throws Exception {
        // A pay-self order opens the official pay screen, so no pay params reach the channel.
        backend.setPaySelf(true);
        initSdk();
        channelLogin();
        EJYXApi.pay(game, payParams("cp-3"), r -> results.add(r.getResultCode()));
        waitFor("the order", () -> backend.lastOrder() != null);
        EjPayActivity screen = launchStarted(EjPayActivity.class);
        assertNull(channel.getLastPayParams());
        view(screen, "dialog_title_close_iv").performClick();
        waitFor("the pay result", () -> !results.isEmpty());
        // Closing the official pay screen gives the game PAY_CANCEL.
        assertEquals(asList(PAY_CANCEL), results);
    }

    @Test
    public void gameCallsAreForwardedToTheChannel() throws Exception {
        initSdk();
        channelLogin();
        // Drops the registration and login events so that only forwarded calls are compared.
        channel.calls.clear();
        EJYXApi.onCreate(game);
        EJYXApi.onRestart(game);
        EJYXApi.onResume(game);
        EJYXApi.onPause(game);
        EJYXApi.onStop(game);
        EJYXApi.onNewIntent(new Intent());
        EJYXApi.onActivityResult(game, 7, Activity.RESULT_OK, null);
        EJYXApi.onDestroy(game);
        // A level-up scene forwards both a role-up with name and level and the role info with its
        // role id, in that order.
        EJYXApi.setExtData(game, RoleInfo.SCENE_LEVEL_UP, "r1", "Hero", "9", "z1", "Zone", "0", "0", "", "", "");
        EJYXApi.share(game, new ShareMessage("hi"), r -> results.add(r.getResultCode()));
        // Each wait counts results, so the share code is first and the exit code second.
        waitFor("the share result", () -> results.size() == 1);
        EJYXApi.exit(game, r -> results.add(r.getResultCode()));
        waitFor("the exit result", () -> results.size() == 2);
        // switchAccount logs out on the channel and tells the game, which shows up as "switch" in
        // accountEvents.
        EJYXApi.switchAccount(game);
        waitFor("the switch", () -> accountEvents.contains("switch"));

        assertEquals(asList("create", "restart", "resume", "pause", "stop", "new intent", "result 7", "destroy",
                "role up Hero 9", "role info r1", "share", "exit", "logout"), channel.calls);
        assertEquals(asList(SHARE_FAILURE, EXIT_SUCCESS), results);
        assertFalse(channel.isLoggedIn());
    }

    /**
     * Logs in through the channel without a screen; awaitLoginResult(0) waits for the test's first
     * account event and returns the latest one.
     */
    private String channelLogin() throws Exception {
        EJYXApi.login(game);
        assertEquals(LOGIN_SUCCESS, awaitLoginResult(0).getResultCode());
        return awaitLoginResult(0).getUid();
    }

    private int pay(String cpOrder) throws Exception {
        // Clearing first means get(0) is this pay's code.
        results.clear();
        EJYXApi.pay(game, payParams(cpOrder), r -> results.add(r.getResultCode()));
        waitFor("the pay result", () -> !results.isEmpty());
        return results.get(0);
    }

    /**
     * The game's pay params, with orderId as the CP order and amount "6", which the first test
     * expects the channel to receive.
     */
    private static PayParams payParams(String cpOrder) {
        PayParams params = new PayParams();
        params.orderId = cpOrder;
        params.amount = "6";
        params.name = "Gems";
        params.roleId = "r1";
        return params;
    }
}
