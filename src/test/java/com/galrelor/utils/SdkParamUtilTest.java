/*
 * Checks where the SDK's channel values come from. A channel entry in the installed APK's META-INF
 * folder becomes the ver of both SdkInit and SdkUpdate requests. The app entry makes the agent
 * come from the ejyxgame file on external storage. An APK with neither entry gives the agent that
 * ChannelParameterClient holds for AGENT. apkWithEntry writes a temp zip with one empty entry and
 * points the game's sourceDir at it.
 */
package com.galrelor.utils;

import android.os.Environment;

import com.galrelor.config.ChannelParameterClient;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

public class SdkParamUtilTest extends SdkTestCase {

    /** Makes the installed APK one that carries this (empty) channel entry. */
    private void apkWithEntry(String name) throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(name));
        }
        game.getApplicationInfo().sourceDir = apk.getAbsolutePath();
    }

    @Test
    public void theApkChannelEntryIsTheVerOfEveryRequest() throws Exception {
        apkWithEntry("META-INF/Ejyxchannel_hw_01");
        initSdk();
        assertEquals("hw_01", backend.lastParams(BackendStandIn.SDK_INIT).get("ver"));
        // No call here asks for an update, so the test waits until one has reached the backend
        // before reading its ver.
        waitFor("the update check", () -> backend.requestCount(BackendStandIn.SDK_UPDATE) > 0);
        assertEquals("hw_01", backend.lastParams(BackendStandIn.SDK_UPDATE).get("ver"));
    }

    @Test
    public void appChannelsReadTheStorageFileAndNoEntryFallsBackToTheAsset() throws Exception {
        apkWithEntry("META-INF/Ejyxchannel_app");
        // The trailing newline written to the file does not appear in the expected agent.
        Files.write(new File(Environment.getExternalStorageDirectory(), "ejyxgame").toPath(), "promo7\n".getBytes());
        assertEquals("promo7", SdkParamUtil.getAgent(game));

        // The storage file still holds promo7 at this point, so getting the fallback shows the
        // file is not used without the app entry.
        apkWithEntry("META-INF/other");
        assertEquals("csaz", ChannelParameterClient.getValueOfSdk("AGENT")); // key lower-cased for the asset
        assertEquals("csaz", SdkParamUtil.getAgent(game));
    }
}
