/*
 * Works out an agent (channel) string. The first source is the name of a marker entry inside the
 * installed APK. An agent containing "app" is replaced by a value stored on the SD card when one
 * exists. Next come the SDK channel parameters, and last a fixed default. getVersion reads the
 * version from the same channel parameters, with its own fallback.
 */
package com.galrelor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.galrelor.config.ChannelParameterClient;
import com.galrelor.log.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkParamUtil {

    public static String getAgent(Context context) {
        String agent = getChannel(context);
        // The APK channel goes through the storage override before the check, so an "app" channel
        // can be replaced by the stored value.
        agent = getAgentByStorage(agent);
        if (!TextUtils.isEmpty(agent)) {
            return agent;
        }
        // Reached only when the APK gives no usable agent; this value also goes through the
        // storage override.
        agent = ChannelParameterClient.getValueOfSdk("agent");

        // default
        if (!TextUtils.isEmpty(agent)) {
            return getAgentByStorage(agent);
        } else {
            return "csaz";
        }
    }

    private static String getAgentByStorage(String agent) {
        if (!TextUtils.isEmpty(agent)
                && agent.contains("app")) {
            // Only agents containing "app" consult the stored file, and a non-empty stored value
            // replaces the agent.
            String storedAgent = FileHelper.readSDFile("ejyxgame");
            if (!TextUtils.isEmpty(storedAgent)) {
                return storedAgent;
            }
        }
        return agent;
    }

    public static String getChannel(Context context) {

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // indexOf > 0 requires the marker after the first character.
                // "META-INF/Ejyxchannel_abc" matches, but an entry name that starts with the
                // marker does not. The first match in enumeration order wins.
                if (entryName.indexOf("Ejyxchannel") > 0) {
                    ret = entryName;
                    Logger.d("ret: %s", ret);
                    break;
                }

            }
        } catch (IOException e) {
            Logger.e(e, null);
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns everything after the first underscore. For example, "META-INF/Ejyxchannel_xyz_1"
        // gives "xyz_1". With no matching entry, no underscore, or only a trailing underscore,
        // split gives one element and the result is "".
        String[] split = ret.split("_");
        if (split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        } else {
            return "";
        }
    }

    public static String getVersion() {
        String version = ChannelParameterClient.getValueOfSdk("version");
        if (TextUtils.isEmpty(version)) {
            version = "1.1";
        }
        return version;
    }
}
