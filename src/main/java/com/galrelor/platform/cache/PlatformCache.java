/*
 * Contract for saving one Platform and reading the saved one back.
 */
package com.galrelor.platform.cache;

import com.galrelor.platform.Platform;

public interface PlatformCache {
    void write(Platform platform);

    Platform read();
}
