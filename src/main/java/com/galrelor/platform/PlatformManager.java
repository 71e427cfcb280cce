package com.galrelor.platform;

import android.text.TextUtils;

import com.galrelor.platform.cache.PlatformCache;
import com.galrelor.platform.cache.PlatformFileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered platforms and the last login platform. The login platform is written to the
 * cache, so it outlives the process; what the cache gives back is only a name and a type, and it is
 * matched against the registered platforms before use.
 */
public class PlatformManager {
    private PlatformCache mPlatformCache;

    private final List<Platform> mPlatforms = new ArrayList<>();

    private Platform mLoginPlatform;

    private static class Holder {
        private static final PlatformManager INSTANCE = new PlatformManager(new PlatformFileCache());
    }

    public static PlatformManager getInstance() {
        return Holder.INSTANCE;
    }

    private PlatformManager(PlatformCache cache) {
        mPlatformCache = cache;
    }

    /**
     * Adding the same platform again, as every init does, keeps a single entry.
     */
    public synchronized void addPlatform(Platform platform) {
        if (!mPlatforms.contains(platform)) {
            mPlatforms.add(platform);
        }
    }

    public synchronized void setLoginPlatform(Platform platform) {
        mLoginPlatform = platform;
        mPlatformCache.write(platform);
    }

    /**
     * The platform of the last login, read from the cache when none was set in this process; null
     * when there never was one. The registered platform with the same name and type is returned;
     * without one, the cached record itself, which supports no auto login.
     */
    public synchronized Platform getLoginPlatform() {
        if (mLoginPlatform == null) {
            mLoginPlatform = mPlatformCache.read();
        }
        if (mLoginPlatform == null) {
            return null;
        }
        Platform registered = findPlatform(mLoginPlatform);
        if (registered != null) {
            mLoginPlatform = registered;
        }
        return mLoginPlatform;
    }

    private Platform findPlatform(Platform platform) {
        for (Platform p : mPlatforms) {
            if (p.getPlatformType() == platform.getPlatformType()
                    && TextUtils.equals(p.getPlatformName(), platform.getPlatformName())) {
                return p;
            }
        }
        return null;
    }
}
