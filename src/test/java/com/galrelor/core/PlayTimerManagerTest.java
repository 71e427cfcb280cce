/*
 * Tests the daily play-time timer that login starts. Per-uid counts are stored as Gson JSON of
 * UserPlayTime in the "play_timer" preferences, keyed by uid. The tests seed them with setPlayed,
 * read them with played, and drive the game activity through Instrumentation lifecycle calls. A
 * count at the day's threshold is uploaded to LOGIN_TIME and then drops locally. A count from an
 * earlier date restarts without upload, and in the background nothing ticks. When the upload is
 * refused, the server's code picks a non-cancelable dialog on the game: sign in again, mandatory
 * certification, or real-name registration for visitors. Each test starts with no saved logins and
 * ends by stopping the timer singleton.
 */
package com.galrelor.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.galrelor.activity.EjCertificationActivity;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.model.UserPlayTime;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.galrelor.stubs.BackendStandIn.LOGIN_TIME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayTimerManagerTest extends SdkTestCase {

    /** Drives Activity lifecycles as Android would (pause, stop, start, resume). */
    private final Instrumentation lifecycle = new Instrumentation();

    /** Each test starts as a first install (see EjCertificationActivityTest). */
    @Before
    public void forgetEarlierLogins() {
        forgetLogins();
    }

    /** The timer thread outlives the test; stop it as the end of the process would. */
    @After
    public void stopTimer() {
        PlayTimerManager.getInstance().stop();
    }

    /** Logs in on the SDK's login screen (empty name: quick game), then closes it as Android would. */
    private void login(String name) throws Exception {
        // Index of the next account event, so the wait below looks only at this login's result.
        int before = accountEvents.size();
        EJYXApi.login(game);
        Activity screen = launchStarted(EjLoginActivity.class);
        // The empty name picks the quick-game entry, which first asks for confirmation in a dialog
        // and then logs in as a visitor.
        if (name.isEmpty()) {
            click(screen, "ej_login_method_quick_game_rl");
            clickInDialog("ej_common_dialog_single_tv");
        } else {
            // Every named account in these tests is created with password secret1.
            logIn(screen, name, "secret1");
        }
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, awaitLoginResult(before).getResultCode());
        // Pause the login screen, resume the game, then stop the login screen. This is the order
        // Android uses when a finishing activity uncovers the one below it.
        lifecycle.callActivityOnPause(screen);
        lifecycle.callActivityOnResume(game);
        lifecycle.callActivityOnStop(screen);
    }

    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private static SharedPreferences timerPrefs() {
        // Mode 0 is MODE_PRIVATE. This is the file the tests seed and read back, so values written
        // here are the ones the timer sees.
        return RuntimeEnvironment.getApplication().getSharedPreferences("play_timer", 0);
    }

    private static void setPlayed(String uid, String date, int seconds) {
        UserPlayTime played = new UserPlayTime();
        played.setDate(date);
        played.setTime(seconds);
        // commit writes synchronously, so the seeded count is in place before the next step or a
        // timer tick reads it.
        timerPrefs().edit().putString(uid, new Gson().toJson(played)).commit();
    }

    private static UserPlayTime played(String uid) {
        // With the empty default, Gson returns null, so reading a uid that was never written fails
        // at the first getter.
        return new Gson().fromJson(timerPrefs().getString(uid, ""), UserPlayTime.class);
    }

    private static String day(int fromToday) {
        // Shifts now by whole days of 86400000 ms; the long literal keeps the product from
        // overflowing int. day(-1) is exactly 24 hours back and day(0) is today.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
                .format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /** The non-cancelable dialog the failed upload puts on the game, with the server's message. */
    private Dialog awaitLimitDialog(String msg) throws Exception {
        // The latest dialog must be a showing CommonDialog with exactly this message. The message
        // match skips other CommonDialogs left from login.
        waitFor("the play-time dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && msg.equals(text(ShadowDialog.getLatestDialog(), "ej_common_dialog_msg_tv")));
        Dialog d = ShadowDialog.getLatestDialog();
        // It must be attached to the game activity, not to a login screen.
        assertSame(game, screenOf(d));
        assertFalse(shadowOf(d).isCancelable());
        return d;
    }

    /** The game alone is on screen; it goes to the background. */
    private void toBackground() throws InterruptedException {
        // Pause then stop, as when the game goes behind another app.
        lifecycle.callActivityOnPause(game);
        lifecycle.callActivityOnStop(game);
        // Timer.cancel lets a tick already running finish: give it the moment it takes.
        Thread.sleep(50);
    }

    private void toForeground() {
        // Start then resume, the mirror of toBackground. Afterwards a timer that was not stopped
        // directly ticks and uploads again.
        lifecycle.callActivityOnStart(game);
        lifecycle.callActivityOnResume(game);
    }

    @Test
    public void loginStartsTheTimerThatUploadsWhenTheDayCountIsReached() throws Exception {
        initSdk();
        String uid = backend.addAccount("pt01", "secret1");
        // 600 s today for this user and 5 s for an unrelated uid. Only the logged-in user's count
        // may be uploaded or changed.
        setPlayed(uid, day(0), 600);
        setPlayed("10999", day(0), 5);
        login("pt01");

        waitFor("the login_time upload", () -> backend.requestCount(LOGIN_TIME) == 1);
        assertEquals(uid, backend.lastParams(LOGIN_TIME).get("uid"));
        assertEquals(600, backend.playedSeconds(uid));
        // The local count ends below the uploaded 600, so it was reduced after the upload rather
        // than left to pile up.
        assertTrue(played(uid).getTime() < 600);
        assertEquals(5, played("10999").getTime());
    }

    @Test
    public void aNewDayCountsFromZeroWithoutUpload() throws Exception {
        initSdk();
        String uid = backend.addAccount("pt02", "secret1");
        // Yesterday's 600 s must not be uploaded. The timer rewrites the record with today's date
        // and a new count.
        setPlayed(uid, day(-1), 600);
        login("pt02");

        waitFor("today's count", () -> day(0).equals(played(uid).getDate()));
        assertTrue(played(uid).getTime() > 0);
        assertEquals(0, backend.requestCount(LOGIN_TIME));
    }

    @Test
    public void backgroundStopsTheTimerAndCode202OffersLoginAgain() throws Exception {
        backend.setAutoLogin(false);
        initSdk();
        String uid = backend.addAccount("pt03", "secret1");
        login("pt03");

        toBackground();
        // Seeded at the threshold while in the background. A running timer would upload or change
        // this count within the sleep below.
        setPlayed(uid, day(0), 600);
        // PlayTimer ticks on a java.util.Timer in real time, which Robolectric's clock does not
        // move: a running timer would tick within this second and a half.
        Thread.sleep(1500);
        assertEquals(600, played(uid).getTime());
        assertEquals(0, backend.requestCount(LOGIN_TIME));

        // The server drops the session, so the upload after returning to the foreground is refused
        // with the sign-in-again message (code 202).
        backend.signOut(uid);
        toForeground();
        Dialog d = awaitLimitDialog("Signed out; please sign in again");
        assertEquals(WrapStringUtil.getString("ej_text_restart_login"), text(d, "ej_common_dialog_single_tv"));

        int before = accountEvents.size();
        // The single button leads back to the login screen, where the account selector's login
        // must succeed.
        clickInDialog("ej_common_dialog_single_tv");
        Activity screen = launchStarted(EjLoginActivity.class);
        click(screen, "ej_account_selector_login_btn");
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, awaitLoginResult(before).getResultCode());
    }

    @Test
    public void timerStoppedInTheBackgroundStaysStoppedInTheForeground() throws Exception {
        initSdk();
        String uid = backend.addAccount("pt05", "secret1");
        login("pt05");
        toBackground();
        // A direct stop while in the background; the resume below must not restart it.
        PlayTimerManager.getInstance().stop();
        toForeground();
        setPlayed(uid, day(0), 600);
        Thread.sleep(1500);
        assertEquals(600, played(uid).getTime());
        assertEquals(0, backend.requestCount(LOGIN_TIME));
    }

    @Test
    public void code201OpensTheMandatoryCertification() throws Exception {
        initSdk();
        backend.setPlayTimeLimits(0, 600, 0);
        String uid = backend.addAccount("pt04", "secret1");
        login("pt04");
        toBackground();
        setPlayed(uid, day(0), 600);
        toForeground();

        Dialog d = awaitLimitDialog("Play time is over; please complete real-name certification");
        assertEquals(WrapStringUtil.getString("ej_text_real_name"), text(d, "ej_common_dialog_multi_positive_tv"));
        assertEquals(WrapStringUtil.getString("ej_text_exit"), text(d, "ej_common_dialog_multi_negative_tv"));
        // Certify opens the certification form. Closing that form without certifying raises a
        // dialog with the must-certify message.
        clickInDialog("ej_common_dialog_multi_positive_tv");
        EjCertificationActivity form = launchStarted(EjCertificationActivity.class);
        click(form, "dialog_title_close_iv");
        assertEquals(WrapStringUtil.getString("ej_msg_must_certification"),
                text(ShadowDialog.getLatestDialog(), "ej_common_dialog_msg_tv"));
    }

    @Test
    public void code203OffersRealNameRegistrationToVisitors() throws Exception {
        initSdk();
        // With these limits, 600 s refuses a quick-game visitor with code 203.
        backend.setPlayTimeLimits(600, 0, 0);
        login("");

        toBackground();
        // The visitor's uid is only known after login, so it is read from AppConfig.
        setPlayed(AppConfig.getUid(), day(0), 600);
        toForeground();
        Dialog d = awaitLimitDialog("Visitor play time is over; please register with your real name");
        assertEquals(WrapStringUtil.getString("ej_text_real_name_register"), text(d, "ej_common_dialog_multi_positive_tv"));
        assertEquals(WrapStringUtil.getString("ej_text_exit"), text(d, "ej_common_dialog_multi_negative_tv"));
        clickInDialog("ej_common_dialog_multi_positive_tv");
        // Choosing registration tells the game to switch account.
        waitFor("the switch notice", () -> accountEvents.contains("switch"));
    }
}
