/*
 * Reflection helpers that load classes by name, create instances with the no-argument constructor,
 * and find methods and fields by walking from a class up its superclass chain, making them
 * accessible before use. String overloads resolve the class with Class.forName and delegate to the
 * Class overloads. Overloads taking an object use its runtime class. A null Class argument yields
 * null or, for setField, no action, and passing null as the target object addresses a static
 * member.
 */
package com.galrelor.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClazzUtil {

    public static Object newInstance(String className)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return newInstance(Class.forName(className));
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor and rethrows whatever that
     * constructor throws.
     */
    public static Object newInstance(Class<?> clazz)
            throws InstantiationException, IllegalAccessException {
        if (clazz != null) {
            return clazz.newInstance();
        }
        return null;
    }

    /**
     * Tries getDeclaredMethod on each class from clazz upward and stops before Object, so private
     * and inherited methods are found but methods declared only on Object are not. Example: with B
     * extends A and foo() declared in A, the lookup on B fails, moves to A and returns A.foo.
     * Running out of classes throws NoSuchMethodException; a null clazz returns null.
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... argsType)
            throws NoSuchMethodException {
        if (clazz != null) {
            Class<?> clazzTemp = clazz;
            while (clazzTemp != Object.class) {
                try {
                    return clazzTemp.getDeclaredMethod(methodName, argsType);
                } catch (Exception e) {
                    clazzTemp = clazzTemp.getSuperclass();
                }
            }
            throw new NoSuchMethodException();
        }
        return null;
    }

    public static Object invoke(Object object, String methodName, Class<?>[] argsType, Object... args)
            throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // A null target returns null without any lookup.
        if (object != null) {
            Method method;
            // Without argument types, the lookup finds only a zero-parameter method, so args
            // should then be empty.
            if (argsType != null && argsType.length >= 1) {
                method = getMethod(object.getClass(), methodName, argsType);
            } else {
                method = getMethod(object.getClass(), methodName);
            }

            // setAccessible lets private methods found in superclasses be invoked as well.
            method.setAccessible(true);
            return method.invoke(object, args);
        }
        return null;
    }

    /**
     * The method runs on a new instance built here with the no-argument constructor, so state held
     * by any other instance is not seen.
     */
    public static Object invoke(String className, String methodName, Class<?>[] argsType,
                                Object... args)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException, InstantiationException, ClassNotFoundException {
        Object instance = newInstance(className);
        return invoke(instance, methodName, argsType, args);
    }

    /**
     * Walks the superclass chain the same way getMethod does, catching only NoSuchFieldException.
     * The NoSuchFieldException thrown when no class below Object declares the field carries its
     * name.
     */
    public static Field getField(Class clazz, String fieldName)
            throws NoSuchFieldException {
        if (clazz != null) {
            Class clazzTemp = clazz;
            while (clazzTemp != Object.class) {
                try {
                    Field field = clazzTemp.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException e) {
                    clazzTemp = clazzTemp.getSuperclass();
                }
            }
            throw new NoSuchFieldException(fieldName);
        }
        return null;
    }

    public static Field getField(String className, String fieldName)
            throws ClassNotFoundException,
            NoSuchFieldException {
        Class clazz = Class.forName(className);
        return getField(clazz, fieldName);
    }

    /**
     * With obj null this reads a static field; for an instance field, obj must be an instance of
     * the declaring class, or Field.get throws.
     */
    public static Object getFieldObject(Class clazz, Object obj, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        if (clazz != null) {
            Field field = getField(clazz, fieldName);
            if (field != null)
                return field.get(obj);
        }
        return null;
    }

    public static Object getFieldObject(String className, Object obj, String fieldName)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class clazz = Class.forName(className);
        return getFieldObject(clazz, obj, fieldName);
    }

    /**
     * obj must be non-null because its runtime class is read before the lookup.
     */
    public static Object getFieldObject(Object obj, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        return getFieldObject(obj.getClass(), obj, fieldName);
    }

    /**
     * The value comes from a freshly created instance, so it reflects only the constructor and
     * field initializers.
     */
    public static Object getFieldObject(String className, String fieldName)
            throws IllegalAccessException, InstantiationException,
            ClassNotFoundException, NoSuchFieldException {
        Object obj = newInstance(className);
        return getFieldObject(obj, fieldName);
    }

    public static Object getStaticFieldObject(Class clazz, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        return getFieldObject(clazz, null, fieldName);
    }

    public static Object getStaticFieldObject(String className, String fieldName)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class clazz = Class.forName(className);
        return getStaticFieldObject(clazz, fieldName);
    }

    /**
     * Field.set with obj null assigns a static field. A static final field or a value of the wrong
     * type makes Field.set throw.
     */
    public static void setField(Class clazz, Object obj, String fieldName,
                                Object fieldValue)
            throws NoSuchFieldException, IllegalAccessException {
        if (clazz != null) {
            Field field = getField(clazz, fieldName);
            if (field != null) {
                field.set(obj, fieldValue);
            }
        }
    }

    public static void setField(String className, Object obj, String fieldName,
                                Object fieldValue)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class clazz = Class.forName(className);
        setField(clazz, obj, fieldName, fieldValue);
    }

    public static void setField(Object obj, String fieldName, Object fieldValue)
            throws NoSuchFieldException, IllegalAccessException {
        setField(obj.getClass(), obj, fieldName, fieldValue);
    }

    public static void setField(String className, String fieldName, Object fieldValue)
            throws IllegalAccessException, InstantiationException,
            ClassNotFoundException, NoSuchFieldException {
        Object obj = newInstance(className);
        setField(obj, fieldName, fieldValue);
    }

    public static void setStaticField(Class clazz, String fieldName, Object fieldValue)
            throws NoSuchFieldException, IllegalAccessException {
        setField(clazz, null, fieldName, fieldValue);
    }

    /**
     * Unlike the Class overload, this catches every exception, including a missing class or field,
     * and prints its stack trace instead of throwing.
     */
    public static void setStaticField(String className, String fieldName,
                                      Object fieldValue) {
        try {
            Class clazz = Class.forName(className);
            setStaticField(clazz, fieldName, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
