/*
 * Reads a static field by class and field name through ClazzUtil. Any failure is logged at debug
 * level and returns null, the same result as a field holding null.
 */
package com.galrelor.utils;

import com.galrelor.log.Logger;

public class BuildConfigReader {

    public static Object read(String className, String fieldName) {
        Object fieldObj = null;
        try {
            fieldObj = ClazzUtil.getStaticFieldObject(className, fieldName);
        } catch (Exception e) {
            Logger.d("Field [%s] read failed", fieldName);
        }
        return fieldObj;
    }
}
