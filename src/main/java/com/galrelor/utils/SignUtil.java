/*
 * Adds a "sign" entry to a parameter map: the MD5 of the values in sorted key order, followed by
 * appKey. sign joins the bare values, while signV2 joins key=value pairs with "&". The map is
 * changed in place and returned, and a null or empty map returns null.
 */
package com.galrelor.utils;

import com.galrelor.log.Logger;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class SignUtil {
    public static Map<String, String> sign(Map<String, String> map, String appKey) {
        if (map == null || map.size() <= 0) {
            return null;
        }
        Object[] objects = map.keySet().toArray();
        // Keys sort in natural String order, which is case-sensitive, so "B" comes before "a". Any
        // existing "sign" key is included in the input.
        Arrays.sort(objects); //按字母顺序排序
        StringBuilder builder = new StringBuilder();

        for (Object object : Objects.requireNonNull(objects)) {
            // A null value contributes the text "null". For example, {b=2, a=1} with appKey K
            // hashes "12K".
            String value = String.valueOf(map.get(object.toString()));
            builder.append(value);
        }
        Logger.d("sign before param: %s", builder.toString());
        builder.append(appKey);

        map.put("sign", SecurityUtils.getMD5Str(builder.toString()));
        return map;
    }

    public static Map<String, String> signV2(Map<String, String> map, String appKey) {
        if (map == null || map.size() <= 0) {
            return null;
        }

        Object[] objects = map.keySet().toArray();
        Arrays.sort(objects); //按字母顺序排序
        StringBuilder builder = new StringBuilder();

        for (Object object : Objects.requireNonNull(objects)) {
            String value = String.valueOf(map.get(object.toString()));
            builder.append(object).append("=").append(value).append("&");
        }
        // The map is known to be non-empty here, so there is always a trailing "&" to remove. For
        // {b=2, a=1} and K the hashed text is "a=1&b=2K", with appKey appended without a
        // separator.
        builder.deleteCharAt(builder.length() - 1);
        Logger.d("sign before param: %s", builder.toString());
        builder.append(appKey);

        map.put("sign", SecurityUtils.getMD5Str(builder.toString()));
        return map;
    }
}
