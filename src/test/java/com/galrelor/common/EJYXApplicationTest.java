package com.galrelor.common;

import android.app.Activity;

import com.galrelor.log.Logger;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.FileUtil;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EJYXApplicationTest extends SdkTestCase {

    @Test
    public void manifestApplicationBootsAndFindsResourcesByName() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EJYXApplication);
        assertSame(RuntimeEnvironment.getApplication(), EJYXApplication.getAppContext());
        assertNotEquals(0, ResIdUtil.getLayoutId(EJYXApplication.getAppContext(), "ej_activity_login"));
        assertFalse(WrapStringUtil.getString("ej_sdk_uninitialized").isEmpty());
    }

    @Test
    public void tracksCurrentActivityAndForeground() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertSame(game.get(), EJYXApplication.getCurActivity());
        assertTrue(EJYXApplication.isForeground());

        game.pause().stop();
        assertNull(EJYXApplication.getCurActivity());
        assertFalse(EJYXApplication.isForeground());
    }

    @Test
    public void fileAdapterWritesLogThatFileUtilReadsBack() {
        Logger.i("record %d", 42);
        String log = FileUtil.read(EJYXApplication.getAppCachePath() + File.separator + "log.txt");
        assertTrue(log, log.contains("record 42"));
    }
}
