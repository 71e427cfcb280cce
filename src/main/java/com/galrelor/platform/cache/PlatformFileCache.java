/*
 * Stores a platform's name and type as a JSON object in one fixed file under the app cache
 * directory, and rebuilds a DataPlatform from that file. write and read derive the same path and
 * share the two keys. Nothing is kept in memory, so each read goes back to the file.
 */
package com.galrelor.platform.cache;

import android.text.TextUtils;

import com.galrelor.common.EJYXApplication;
import com.galrelor.log.Logger;
import com.galrelor.model.platform.DataPlatform;
import com.galrelor.platform.Platform;
import com.galrelor.utils.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 平台缓存文件
 */
public class PlatformFileCache implements PlatformCache {
    private static final String FILE_NAME    = "ej_platform_cache";
    private static final String KEY_PLATFORM_NAME = "platform_name";
    private static final String KEY_PLATFORM_TYPE = "platform_type";

    @Override
    public void write(Platform platform) {
        if (platform == null) {
            return;
        }
        JSONObject platformJson = new JSONObject();
        try {
            platformJson.put(KEY_PLATFORM_NAME, platform.getPlatformName());
            platformJson.put(KEY_PLATFORM_TYPE, platform.getPlatformType());
        } catch (JSONException e) {
            // A failed put is only logged, and the file is still written with whatever keys were
            // added before it.
            Logger.w(e);
        }
        FileUtil.write(EJYXApplication.getAppCachePath() + File.separatorChar + FILE_NAME, platformJson.toString());
    }

    @Override
    public Platform read() {
        String platformFileCachePath = EJYXApplication.getAppCachePath() + File.separatorChar + FILE_NAME;
        Logger.d("platform cache path: %s", platformFileCachePath);
        String result = FileUtil.read(platformFileCachePath);
        if (!TextUtils.isEmpty(result)) {
            try {
                DataPlatform platform = new DataPlatform();
                JSONObject platformJson = new JSONObject(result);
                // optString and optInt fall back to an empty string and 0 when a key is missing,
                // so a partial file still yields a platform.
                platform.setPlatformName(platformJson.optString(KEY_PLATFORM_NAME));
                platform.setPlatformType(platformJson.optInt(KEY_PLATFORM_TYPE));
                return platform;
            } catch (JSONException e) {
                Logger.w(e);
            }
        }
        // Reached when the read text is empty or is not valid JSON.
        return null;
    }
}
