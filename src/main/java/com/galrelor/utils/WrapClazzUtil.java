/*
 * Exposes reflection helpers that pass each call to the same-named ClazzUtil method and turn any
 * thrown Exception into a logged warning. Value-returning methods start from null and return it
 * unchanged when the call fails, so a null result can mean failure or a real null from ClazzUtil.
 * Void setters return after logging. Only Exception subclasses are caught, so Errors still reach
 * the caller. No state is kept, so the methods can be called in any order.
 */
package com.galrelor.utils;

import com.galrelor.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 包装静态处理类 **/
public class WrapClazzUtil {

    /**
     * 根据类名 创建对象
     * @param clazzName 类名
     * @return 实例对象
     */
    public static Object newInstance(String clazzName) {
        // Stays null if ClazzUtil throws, so callers must null-check before using the instance.
        Object instance = null;
        try {
            instance = ClazzUtil.newInstance(clazzName);
        } catch (Exception e) {
            // The exception is logged at warning level and swallowed, not rethrown. Every method
            // below repeats this catch, log and continue pattern.
            Logger.w(e);
        }
        return instance;
    }

    /**
     * 根据类 创建对象
     * @param clazz 类
     * @return 实例对象
     */
    public static Object newInstance(Class<?> clazz) {
        Object instance = null;
        try {
            instance = ClazzUtil.newInstance(clazz);
        } catch (Exception e) {
            Logger.w(e);
        }
        return instance;
    }

    /**
     * * 根据方法的类，方法名，参数类型 得到Method 对象 *
     * @param clazz      类
     * @param methodName 方法名
     * @param params     参数类型
     * @return 方法对象
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... params) {
        Method  method = null;
        try {
            // Called with no parameter types, params arrives as an empty array and is forwarded
            // that way.
            method = ClazzUtil.getMethod(clazz, methodName, params);
        } catch (Exception e) {
            Logger.w(e);
        }
        return method;
    }

    /**
     * * 通过反射调用方法，需要传入这个方法所在类的实例 * *
     * @param object     实例对象
     * @param methodName 方法名
     * @param params     参数类型
     * @param args       参数数值 *
     * @return 方法的返回值
     */
    public static Object invoke(Object object, String methodName, Class<?>[] params, Object... args) {
        Object result = null;
        try {
            // The declared types in params and the values in args are passed separately and
            // unchanged. On any failure result stays null, which a caller cannot tell apart from a
            // successful call that yielded null.
            result = ClazzUtil.invoke(object, methodName, params, args);
        } catch (Exception e) {
            Logger.w(e);
        }
        return result;
    }

    /**
     * * @Title: invoke
     * * @Description:(根据类名，方法名，通过反射机制调用) @param clazzName 类名
     * 包名+类名 * @param methodName 方法名 * @param params 参数的类型 *
     * @param args 对于参数的具体传值 * @return Object 返回类型
     */
    public static Object invoke(String clazzName, String methodName, Class<?>[] params, Object... args) {
        Object object = null;
        try {
            // Same as the instance overload, but the target class is named by a string that is
            // forwarded untouched to ClazzUtil.
            object = ClazzUtil.invoke(clazzName, methodName, params, args);
        } catch (Exception e) {
            Logger.w(e);
        }
        return object;
    }

    /**
     * Returns null when the lookup throws, so check the Field before calling setAccessible, get or
     * set on it.
     */
    public static Field getField(Class clazz, String fieldName) {
        Field field = null;
        try {
            field = ClazzUtil.getField(clazz, fieldName);
        } catch (Exception e) {
            Logger.w(e);
        }
        return field;
    }

    public static Field getField(String clazzName, String fieldName) {
        Field field = null;
        try {
            field = ClazzUtil.getField(clazzName, fieldName);
        } catch (Exception e) {
            Logger.w(e);
        }
        return field;
    }

    /**
     * The getFieldObject overloads differ only in how the class and receiver are given. Each
     * returns null on any Exception, which looks the same as a field whose value is null.
     */
    public static Object getFieldObject(Class clazz, Object object, String fieldName) {
        Object fieldObj = null;
        try {
            fieldObj = ClazzUtil.getFieldObject(clazz, object, fieldName);
        } catch (Exception e) {
            Logger.w(e);
        }
        return fieldObj;
    }

    public static Object getFieldObject(String clazzName, Object object, String fieldName) {
        Object fieldObj = null;
        try {
            fieldObj = ClazzUtil.getFieldObject(clazzName, object, fieldName);
        } catch (Exception e) {
            Logger.w(e);
        }
        return fieldObj;
    }

    public static Object getFieldObject(Object object, String fieldName) {
        Object fieldObj = null;
        try {
            fieldObj = ClazzUtil.getFieldObject(object, fieldName);
        } catch (Exception e) {
            Logger.w(e);
        }
        return fieldObj;
    }

    /**
     * This overload takes no receiver object. Like the others, a failure also yields null.
     */
    public static Object getFieldObject(String classPath, String fieldName) {
        Object fieldObj = null;
        try {
            fieldObj = ClazzUtil.getFieldObject(classPath, fieldName);
        } catch (Exception e) {
            Logger.w(e);
        }
        return fieldObj;
    }

    public static Object getStaticFieldObject(Class clazz, String fieldName) {
        Object fieldObj = null;
        try {
            fieldObj = ClazzUtil.getStaticFieldObject(clazz, fieldName);
        } catch (Exception e) {
            Logger.w(e);
        }
        return fieldObj;
    }

    /**
     * Reads a static field by class name, so no receiver is passed.
     */
    public static Object getStaticFieldObject(String clazzName, String fieldName) {
        Object fieldObj = null;
        try {
            fieldObj = ClazzUtil.getStaticFieldObject(clazzName, fieldName);
        } catch (Exception e) {
            Logger.w(e);
        }
        return fieldObj;
    }

    /**
     * Setter failures are only logged, so callers get no signal that the field was left unchanged.
     */
    public static void setField(Class clazz, Object object, String fieldName, Object value) {
        try {
            ClazzUtil.setField(clazz, object, fieldName, value);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    public static void setField(String clazzName, Object object, String fieldName, Object value) {
        try {
            ClazzUtil.setField(clazzName, object, fieldName, value);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    public static void setField(Object object, String fieldName, Object value) {
        try {
            ClazzUtil.setField(object, fieldName, value);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    /**
     * Identifies the class by name with no receiver object. As with every setter here, failures
     * are only logged.
     */
    public static void setField(String clazzName, String fieldName, Object value) {
        try {
            ClazzUtil.setField(clazzName, fieldName, value);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    public static void setStaticField(Class clazz, String fieldName, Object value) {
        try {
            ClazzUtil.setStaticField(clazz, fieldName, value);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    public static void setStaticField(String clazzName, String fieldName, Object value) {
        try {
            ClazzUtil.setStaticField(clazzName, fieldName, value);
        } catch (Exception e) {
            Logger.w(e);
        }
    }
}
