/*
 * Looks up channel parameters through a chain of handlers, returning the first non-empty value.
 * Two shared clients are built lazily, both trying the properties asset first. The SDK client then
 * falls back to the fusion BuildConfig, and the channel client to the channel BuildConfig. The
 * static get and getValueOfSdk pick the client to query.
 */
package com.galrelor.config;

import android.text.TextUtils;

/**
 * 渠道参数解析器客户端，
 * 可以从 2 个地方获取内置参数
 * <ul>
 * <li>ejyx.properties {@link AssetParameterHandler}</li>
 * <li>BuildConfig {@link BuildConfigParameterHandler}</li>
 * </ul>
 *
 */

public class ChannelParameterClient implements IParameter {

    // 参数解析器，可以有多个，构成一个链表，避免分布在不同文件或者根据参数定位其存在的位置，依次从链表上解析参数
    private ParameterHandler mHandler;

    /**
     * Nested holder class, so each client is built on first use of get or getValueOfSdk.
     */
    private static class Holder {
        static final ChannelParameterClient SDK = new Builder().addHandler(new AssetParameterHandler()).addHandler(new BuildConfigParameterHandler(AppConfig.Constance.CLASSNAME_FUSION_SDK_BUILD_CONFIG)).build();
        static final ChannelParameterClient CHANNEL = new Builder().addHandler(new AssetParameterHandler()).addHandler(new BuildConfigParameterHandler(AppConfig.Constance.CLASSNAME_CHANNEL_BUILD_CONFIG)).build();
    }

    private ChannelParameterClient() {
    }

    @Override
    public String getValue(String key) {
        // Null or empty keys return null without touching any handler.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return mHandler.getValue(key);
    }

    /**
     * Appends at the tail by walking the chain, so handlers are queried in the order they were
     * added.
     */
    public void addHandler(ParameterHandler handler) {
        if (mHandler != null) {
            ParameterHandler last = mHandler;
            while (last.getNext() != null) {
                last = last.getNext();
            }

            last.setNext(handler);
        } else {
            mHandler = handler;
        }
    }

    public static String get(String key) {
        return Holder.CHANNEL.getValue(key);
    }

    public static String getValueOfSdk(String key) {
        return Holder.SDK.getValue(key);
    }

    public static class Builder {
        private ChannelParameterClient mClient;

        public Builder() {
            mClient = new ChannelParameterClient();
        }

        public Builder addHandler(ParameterHandler handler) {
            mClient.addHandler(handler);
            return this;
        }

        public ChannelParameterClient build() {
            return mClient;
        }
    }
}
