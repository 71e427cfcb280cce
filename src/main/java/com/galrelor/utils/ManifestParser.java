/*
 * Reads the app's own compiled AndroidManifest.xml from its APK at runtime and logs the package
 * attribute of the manifest element. getBinaryXmlParser registers the APK path with the context's
 * AssetManager through reflection and opens a binary XML parser for the returned cookie. parse
 * walks that parser's events and closes the parser in every case.
 */
package com.galrelor.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.galrelor.log.Logger;
import com.galrelor.model.Manifest;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 使用Java代码读取并解析Manifest
 */
public class ManifestParser {

    private Manifest mManifest = new Manifest();

    /**
     * Returns null if the path or the file name is empty. addAssetPath is called by reflection,
     * and its int result is the cookie that openXmlResourceParser needs to read from that path.
     */
    private XmlResourceParser getBinaryXmlParser(Context context, String binaryFilePath, String binaryXmlFileName)
            throws ReflectiveOperationException, IOException {
        if (TextUtils.isEmpty(binaryFilePath) || TextUtils.isEmpty(binaryXmlFileName)) {
            return null;
        }
        AssetManager assetManager = context.getAssets();
        Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
        int cookie = (Integer) addAssetPath.invoke(assetManager, binaryFilePath);
        return assetManager.openXmlResourceParser(cookie, binaryXmlFileName);
    }

    public void parse(Context context) {
        XmlResourceParser parser = null;
        try {
            // sourceDir is the path of the installed APK.
            parser = getBinaryXmlParser(context,
                    context.getApplicationInfo().sourceDir,
                    "AndroidManifest.xml");
            // requireNonNull turns a null parser into a NullPointerException, which the catch
            // below prints like any other failure.
            int eventType = Objects.requireNonNull(parser).getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("manifest".equals(parser.getName())) {
                            String packageName = parser.getAttributeValue(null, "package");
                            Logger.d("packageName: %s", packageName);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // parser stays null if opening failed, so close runs only on a parser that was opened.
            if (parser != null) {
                parser.close();
            }
        }
    }
}
