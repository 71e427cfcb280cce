/*
 * Exercises EJYXApplication as the manifest's Application. It exposes the app context and looks
 * resources up by name, and it tracks the resumed Activity and foreground state through lifecycle
 * calls. It also loads a game Application named in meta-data and forwards attach and create to it,
 * and it backs the Logger's file output. Each test drives Android callbacks by hand, through
 * Robolectric's Instrumentation, the package manager shadow or a fresh EJYXApplication, then reads
 * the SDK's static getters.
 */
package com.galrelor.common;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.galrelor.config.AppConfig;
import com.galrelor.listener.AppStatusListener;
import com.galrelor.log.Logger;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.FileUtil;
import com.galrelor.utils.MetaUtil;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class EJYXApplicationTest extends SdkTestCase {

    @Test
    public void manifestApplicationBootsAndFindsResourcesByName() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EJYXApplication);
        // Robolectric built the manifest's Application, so the static app context is that same
        // instance.
        assertSame(RuntimeEnvironment.getApplication(), EJYXApplication.getAppContext());
        // A non-zero id means the layout name resolved to a resource in this build.
        assertNotEquals(0, ResIdUtil.getLayoutId(EJYXApplication.getAppContext(), "ej_activity_login"));
        assertFalse(WrapStringUtil.getString("ej_sdk_uninitialized").isEmpty());
    }

    @Test
    public void tracksCurrentActivityAndForegroundAndTellsListenersOfChangesOnly() {
        List<String> changes = new ArrayList<>();
        EJYXApplication.registerAppStatusListener(new AppStatusListener() {
            public void onForeground() { changes.add("foreground"); }
            public void onBackground() { changes.add("background"); }
        });
        // setup runs the new Activity through create, start and resume, so it replaces the game as
        // current while the app stays in the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), EJYXApplication.getCurActivity());
        assertTrue(EJYXApplication.isForeground());

        // back from the game's second Activity to its first: still in the foreground
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        // Mirrors a real back navigation: the second Activity pauses, the game resumes, and only
        // then does the second stop, so the app never has no started Activity and no change is
        // reported.
        second.pause();
        android.callActivityOnResume(game);
        second.stop();
        assertSame(game, EJYXApplication.getCurActivity());
        assertTrue(changes.isEmpty());

        // Pausing and stopping the only started Activity leaves none current and flips to
        // background; starting and resuming it flips back, giving exactly one event each way.
        android.callActivityOnPause(game);
        android.callActivityOnStop(game);
        assertNull(EJYXApplication.getCurActivity());
        assertFalse(EJYXApplication.isForeground());
        android.callActivityOnStart(game);
        android.callActivityOnResume(game);
        assertEquals(Arrays.asList("background", "foreground"), changes);
    }

    /** The game's own Application, named by the meta-data ref_application_class_name. */
    public static class GameApplication extends Application {
        /**
         * Static so the test can read what the instance created by EJYXApplication recorded; it is
         * never cleared, so it holds every call made in this JVM.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            calls.add("attach");
        }

        @Override
        public void onCreate() {
            calls.add("create");
        }
    }

    @Test
    public void loadsTheGamesApplicationFromTheMetaDataAndForwardsItsLifecycle() throws Exception {
        Bundle meta = new Bundle();
        // Puts the game class name, under the key EJYXApplication reads, into the package's live
        // application meta-data.
        meta.putString(AppConfig.Constance.REF_APPLICATION_METADATA_NAME, GameApplication.class.getName());
        org.robolectric.Shadows.shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
        // Clearing the static sLoader by reflection makes the next shell load the game Application
        // from scratch instead of reusing one from an earlier test.
        Field loader = EJYXApplication.class.getDeclaredField("sLoader");
        loader.setAccessible(true);
        loader.set(null, null); // a new process

        // A second EJYXApplication goes through attach and create as the system would; the
        // recorded order attach, create shows each call was passed on in turn.
        EJYXApplication shell = new EJYXApplication();
        shell.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        shell.onCreate();
        assertTrue(EJYXApplication.getRefApplication() instanceof GameApplication);
        assertEquals(Arrays.asList("attach", "create"), GameApplication.calls);
    }

    /** A receiver of the game's, with meta-data of its own. */
    public static class GameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Test
    public void readsAReceiversMetaData() {
        // A receiver entry with meta-data of its own, added to the shadow package manager, so the
        // value can only come from the receiver's entry and not from the application's meta-data.
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = game.getPackageName();
        receiver.name = GameReceiver.class.getName();
        receiver.metaData = new Bundle();
        receiver.metaData.putString("channel", "hw_01");
        org.robolectric.Shadows.shadowOf(game.getPackageManager()).addOrUpdateReceiver(receiver);
        assertEquals("hw_01", MetaUtil.getReceiverMetaValue(game, GameReceiver.class, "channel"));
    }

    @Test
    public void fileAdapterWritesLogThatFileUtilReadsBack() throws Exception {
        // Format arguments 7 and 42 make the formatted text recognisable in both the file and
        // logcat.
        Logger.d("detail %d", 7);
        Logger.i("record %d", 42);
        String path = EJYXApplication.getAppCachePath() + File.separator + "log.txt";
        // FileUtil.read gives the decoded text, in which each line carries a level and tag prefix
        // such as "D/EJSDK: ".
        String log = FileUtil.read(path);
        assertTrue(log, log.contains("D/EJSDK: ") && log.contains("detail 7") && log.contains("I/EJSDK: ") && log.contains("record 42"));
        assertFalse(new String(Files.readAllBytes(Paths.get(path))).contains("record")); // kept as Base64
        String logcat = ShadowLog.getLogsForTag(AppConfig.Constance.LOG_TAG).toString(); // INFO and up only
        assertTrue(logcat.contains("record 42"));
        // The debug line went only to the file, so the file has it and logcat lacks it.
        assertFalse(logcat.contains("detail 7"));
    }
}
