/*
 * Converts text to and from backslash-u escapes, reads string resources by name, and masks the
 * middle of a string. smartUnicodeToString scans for well-formed escapes and decodes each one with
 * unicodeToString.
 */
package com.galrelor.utils;

import android.content.Context;
import android.text.TextUtils;

public class StringUtil {

    /**
     * 字符串转换成unicode转义字符串
     */
    public static String stringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        char[] chars = str.toCharArray(); //转换为字符数组
        for (int i = 0; i < chars.length; i++) {
            sb.append("\\u").append(String.format("%04x", (int) chars[i])); // 转为十六进制unicode编码
        }
        return sb.toString();
    }

    /**
     * unicode转义字符串转换成字符串
     */
    public static String unicodeToString(String str) {
        StringBuilder sb = new StringBuilder();
        String[] hex = str.split("\\\\u");
        for(int i = 1; i < hex.length; i++) {
            // 转换出每一个字符的unicode
            int data = Integer.parseInt(hex[i], 16);
            // 追加成string
            sb.append((char) data);
        }
        return sb.toString();
    }

    public static String smartUnicodeToString(String str) {
        String result = str;
        int findIndex = 0;
        while ((findIndex = result.indexOf("\\u", findIndex)) > -1) {
            int next = findIndex + 6;
            // Only a backslash-u with four hex digits is an escape; anything else stays as it is.
            if (next <= result.length() && result.substring(findIndex + 2, next).matches("[0-9a-fA-F]{4}")) {
                String unicode = result.substring(findIndex, next);
                String unicodeStr = StringUtil.unicodeToString(unicode);
                result = result.replace(unicode, unicodeStr);
            }
            findIndex ++;
        }
        return result;
    }

    public static String getString(Context context, String name) {
        if (context == null) {
            return "";
        } else {
            int id = ResIdUtil.getStringId(context, name);
            // An unknown name resolves to id 0, for which getString throws
            // Resources.NotFoundException.
            return context.getString(id);
        }
    }

    public static String getString(Context context, String name, Object... args) {
        if (context == null) {
            return "";
        } else {
            int id = ResIdUtil.getStringId(context, name);
            return context.getString(id, args);
        }
    }

    public static String concealText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = text.length();
        // Masks the middle half. For length 8, offset is 4, start 2 and end 6, so "abcdefgh"
        // becomes "ab****gh". For length 1, nothing is masked.
        int offset = length / 2;
        int start = offset / 2;
        int end = start + offset;
        char[] chars = text.toCharArray();
        char[] concealed = new char[length];
        for (int i = 0; i < length; i++) {
            if (i >= start && i < end) {
                concealed[i] = '*';
            } else {
                concealed[i] = chars[i];
            }
        }
        return String.valueOf(concealed);
    }
}
