/*
 * Tests the saved-account selector, its account list popup and AccountManager's persistence.
 * newDevice forgets logins, registers alice and bob, turns auto login off and logs alice in, so
 * each test starts with one saved account and one login result already taken. Later
 * awaitLoginResult calls therefore pass 1, 2, 3 as logins follow. restart empties AccountManager's
 * in-memory list by reflection and re-inits, so only what init reads back from preferences or the
 * account file returns. openLogin asserts that the selector shows, openList returns the popup, and
 * row lays the list out to find an account's row.
 */
package com.galrelor.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: saved accounts (EjAccountSelectorFragment, AccountListPopupWindow, AccountManager caches).
 * The account packages are instrumented so that their System.currentTimeMillis follows Robolectric's clock.
 */
@Config(instrumentedPackages = {"com.galrelor.account", "com.galrelor.model.account"})
public class SavedAccountsTest extends SdkTestCase {

    // The backend's uids, compared with the uid each login reports.
    private String aliceUid;
    private String bobUid;

    /** A new device: no login platform in memory, no accounts saved by an earlier test. */
    @Before
    public void newDevice() throws Exception {
        forgetLogins();
        aliceUid = backend.addAccount("alice", "secret1");
        bobUid = backend.addAccount("bob", "secret2");
        backend.setAutoLogin(false); // every later login opens the login screens
        initSdk();
        // After this, alice is the only saved account and the last login.
        loginOnScreen("alice", "secret1");
    }

    @Test
    public void lastAccountShownWithLoginTimeAndLogsInWithOnePress() throws Exception {
        // The selector shows the time since last login in whole hours: 150 minutes gives 2, so the
        // ej_account_selector_last_time_hour text is formatted with 2.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(150));
        EjLoginActivity screen = openLogin();
        assertEquals("alice", text(screen, "ej_account_selector_account_tv"));
        assertEquals(ResUtil.getString(screen, "ej_account_selector_last_time_hour", 2),
                text(screen, "ej_account_selector_last_time_tv"));

        click(screen, "ej_account_selector_login_btn");
        assertEquals(aliceUid, awaitLoginResult(1).getUid());
        // The one-press login sends the saved password.
        assertEquals("secret1", backend.lastParams(BackendStandIn.LOGIN).get("password"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chooseAddAndDeleteAccounts() throws Exception {
        EjLoginActivity screen = openLogin();
        PopupWindow list = openList(screen);
        // Adding a user leaves the selector for an empty login form.
        click(list.getContentView(), "ej_account_list_floor_add_user_tv");
        assertTrue(current(screen) instanceof EjLoginFragment);
        assertEquals("", text(screen, "ej_login_account_et"));
        logIn(screen, "bob", "secret2");
        assertEquals(bobUid, awaitLoginResult(1).getUid());

        screen = openLogin();
        // bob is now the last login, so the selector shows him first.
        assertEquals("bob", text(screen, "ej_account_selector_account_tv"));
        tap(row(openList(screen), "alice"));
        assertEquals("alice", text(screen, "ej_account_selector_account_tv"));
        click(screen, "ej_account_selector_login_btn");
        assertEquals(aliceUid, awaitLoginResult(2).getUid());

        screen = openLogin();
        list = openList(screen);
        // Delete mode lets deleteRow press a row's delete icon and confirm it in the dialog.
        click(list.getContentView(), "ej_account_list_floor_delete_user_tv");
        deleteRow(list, "bob");
        assertEquals(1, AccountManager.getDefault().getAccounts().size());
        assertEquals("alice", AccountManager.getDefault().getAccounts().get(0).getUserName());
        // Deleting the last one leads to the login form.
        deleteRow(list, "alice");
        assertTrue(AccountManager.getDefault().getAccounts().isEmpty());
        assertFalse(list.isShowing());
        assertTrue(current(screen) instanceof EjLoginFragment);
        // Closing settles the pending login, giving the fourth result of this test (index 3).
        click(screen, "dialog_title_close_iv");
        awaitLoginResult(3);
    }

    @Test
    public void accountsSurviveRestartFromPreferencesOrFile() throws Exception {
        restart();
        EjLoginActivity screen = openLogin();
        assertEquals("alice", text(screen, "ej_account_selector_account_tv"));
        click(screen, "dialog_title_close_iv");
        awaitLoginResult(1);

        // Preferences gone: the account file, kept in the app's private files, still has the account.
        String[] files = new File(game.getFilesDir(), "ejyx").list();
        // The account file is one file under ejyx in the app's private files dir.
        assertTrue(files != null && files.length == 1);
        // Clearing this preferences file leaves the account file as the only source for the next
        // init.
        game.getSharedPreferences("ejyx_account_file_name", 0).edit().clear().commit();
        restart();
        screen = openLogin();
        assertEquals("alice", text(screen, "ej_account_selector_account_tv"));
        click(screen, "ej_account_selector_login_btn");
        assertEquals(aliceUid, awaitLoginResult(2).getUid());
    }

    /** A new process holds only what init reads back from the caches. */
    private void restart() throws Exception {
        // mAccounts is private. Swapping in an empty list drops the cached accounts as a new
        // process would.
        Field accounts = AccountManager.class.getDeclaredField("mAccounts");
        accounts.setAccessible(true);
        accounts.set(AccountManager.getDefault(), new ArrayList<>());
        initSdk();
    }

    private EjLoginActivity openLogin() {
        EJYXApi.login(game);
        EjLoginActivity screen = launchStarted(EjLoginActivity.class);
        // With a saved account, login opens the selector and not the form.
        assertTrue(current(screen) instanceof EjAccountSelectorFragment);
        return screen;
    }

    private static PopupWindow openList(EjLoginActivity screen) {
        click(screen, "ej_account_selector_account_rl");
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window;
    }

    private static void deleteRow(PopupWindow list, String name) {
        click(row(list, name), "ej_account_list_item_delete_iv");
        // The positive button of the confirmation dialog carries out the delete.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ej_common_dialog_multi_positive_tv");
    }

    /** The list row of an account, after laying the list out as its window would. */
    private static View row(PopupWindow window, String name) {
        ListView list = view(window.getContentView(), "ej_account_selector_popup_lv");
        // Without a measure and layout pass the ListView creates no child rows, and the loop below
        // would find none. The list is 600 px wide and at most 2000 px tall.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = view(list.getChildAt(i), "ej_account_list_item_account_tv");
            // Children without the account text view are skipped.
            if (tv != null && name.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
