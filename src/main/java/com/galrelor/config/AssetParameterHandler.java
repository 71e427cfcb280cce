/*
 * Reads channel parameters from the ejyx.properties asset, the first link in the parameter chains.
 */
package com.galrelor.config;

import com.galrelor.common.EJYXApplication;
import com.galrelor.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 默认的渠道参数解析器，从 asset/ejyx.properties 读取
 */

public class AssetParameterHandler extends ParameterHandler {

    @Override
    protected String handle(String key) {
        InputStream is = null;
        String value = null;

        try {
            Properties properties = new Properties();
            is = EJYXApplication.getAppContext().getAssets().open(AppConfig.Constance.ASSET_CHANNEL_FILE_NAME);
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            properties.load(bf);
            // The key is lowercased, so "AGENT" is looked up as "agent"; the file is reopened and
            // parsed on every call.
            value = properties.getProperty(key.toLowerCase());

        } catch (Exception e) {
            // A missing file or any read error gives null, so the chain moves on to the next
            // handler.
            Logger.d("Failed [%s] read failed in %s", key, AppConfig.Constance.ASSET_CHANNEL_FILE_NAME);
        } finally {
            // Closed in finally so the asset stream is released on both success and failure.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.w(e);
                }
            }
        }

        return value;
    }
}
