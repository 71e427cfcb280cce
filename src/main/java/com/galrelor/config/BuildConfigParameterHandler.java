/*
 * Reads channel parameters as static fields of a BuildConfig class named at construction.
 */
package com.galrelor.config;

import com.galrelor.utils.BuildConfigReader;

/**
 * build.gradle 中配置的渠道相关参数处理器
 */

public class BuildConfigParameterHandler extends ParameterHandler {
    // BuildConfig 的完整类名
    private String mBuildConfigClass;

    public BuildConfigParameterHandler(String buildConfigClass) {
        mBuildConfigClass = buildConfigClass;
    }

    @Override
    protected String handle(String key) {
        // The key is uppercased, e.g. "agent" reads field AGENT; any non-null value becomes its
        // string form, so Boolean true gives "true".
        Object result = BuildConfigReader.read(mBuildConfigClass, key.toUpperCase());
        return result != null ? String.valueOf(result) : null;
    }
}
