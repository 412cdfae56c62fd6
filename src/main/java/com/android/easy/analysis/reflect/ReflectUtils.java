/*
 * Static helpers that find fields and methods by name and then read, write or invoke them. A
 * lookup first tries the public members, including inherited ones, and then walks the declared
 * members up the superclass chain, making any hit accessible. Most helpers print failures and
 * return null or false instead of throwing. invokeMethodOrThrow rethrows whatever the invoked
 * method throws. getAllInterfaces gathers the interfaces named by a class and its superclasses in
 * first-seen order, with no repeats.
 */
package com.android.easy.analysis.reflect;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ReflectUtils used to handle java reflect call
 */
public class ReflectUtils {
    /**
     * get the java filed object
     *
     * @param clazz see {@link Class}
     * @param name  see {@link String}
     * @return see {@link Field}
     * @throws NoSuchFieldException
     */
    private static Field getFieldInHierarchy(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = null;

        // A null class or an empty name yields null rather than an exception.
        if (clazz == null || TextUtils.isEmpty(name)) {
            return field;
        }

        try {
            // getField only sees public fields, though it includes inherited ones.
            field = clazz.getField(name);
            if (field != null) {
                return field;
            }
        } catch (Throwable e) {
            // ignore
        }

        // Walks from the class up through its superclasses, so a field declared on a subclass wins
        // over a same-named field above it.
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            } catch (Throwable e) {
                e.printStackTrace();
            }

            clazz = clazz.getSuperclass();
        }

        // findField turns this exception into a null result.
        throw new NoSuchFieldException();
    }

    /**
     * Find the field by class and string,
     *
     * @param clazz see {@link Class}
     * @param name  see {@link String}
     * @return see {@link Field}
     */
    public static Field findField(Class<?> clazz, String name) {
        Field field = null;
        try {
            field = getFieldInHierarchy(clazz, name);
        } catch (NoSuchFieldException e) {
        } catch (Throwable e) {
        }
        return field;
    }

    /**
     * @param field  see {@link Field}
     * @param object see {@link Object}
     */
    public static Object getFieldValue(Field field, Object object) {
        Object result = null;

        if (field != null) {
            try {
                // object may be null when the field is static; a failure and a stored null both
                // give null.
                result = field.get(object);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns true only when the assignment went through; failures are printed and give false.
     */
    public static boolean setFieldValue(Field field, Object object, Object value) {
        boolean result = false;

        if (field != null) {
            try {
                field.set(object, value);
                result = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static Method findMethod(Class<?> clazz, String methodName,
                                    Class<?>... parameterTypes) {
        Method method = null;

        if (clazz == null || TextUtils.isEmpty(methodName)) {
            return method;
        }

        try {
            // parameterTypes must match the declared parameter types exactly.
            method = clazz.getMethod(methodName, parameterTypes);
            if (method != null) {
                return method;
            }
        } catch (NoSuchMethodException e) {
        } catch (Throwable e) {
        }

        while (clazz != null) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                    return method;
                }
            } catch (NoSuchMethodException e) {
            } catch (Throwable e) {
            }

            clazz = clazz.getSuperclass();
        }

        // Null when no class in the chain declares a matching method.
        return method;
    }

    @SuppressWarnings("CatchMayIgnoreException")
    public static Object invokeMethod(Method method, Object object, Object... parameters) {
        Object result = null;

        if (method != null) {
            try {
                // A void method, a failure and a real null return all give null.
                result = method.invoke(object, parameters);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static Object invokeMethodOrThrow(Method method, Object object, Object... parameters)
            throws Throwable {
        Object result = null;

        if (method != null) {
            try {
                // Exceptions thrown by the called method are rethrown unwrapped. Access and
                // argument errors are printed and give null, and any other exception from invoke
                // is not caught.
                result = method.invoke(object, parameters);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                if (e.getTargetException() != null) {
                    throw e.getTargetException();
                } else {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static Class<?>[] getAllInterfaces(Class<?> clazz) {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        while (clazz != null) {
            Class<?>[] ifs = clazz.getInterfaces();

            if (ifs != null && ifs.length > 0) {
                for (int i = 0; i < ifs.length; i++) {
                    interfaces.add(ifs[i]);
                }
            }

            clazz = clazz.getSuperclass();
        }

        return interfaces.toArray(new Class<?>[interfaces.size()]);
    }
}
