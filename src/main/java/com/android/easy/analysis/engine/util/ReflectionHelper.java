package com.android.easy.analysis.engine.util;

import com.android.easy.analysis.reflect.ReflectUtils;

import java.lang.reflect.Method;

/**
 * Calls methods of one object by name, hidden ones too. A method that is missing or throws makes
 * the call throw a RuntimeException.
 */
public class ReflectionHelper {
    private final Object target;

    public ReflectionHelper(Object target) {
        this.target = target;
    }

    public Object invoke(String name) {
        return invoke(name, new Class[0], new Object[0]);
    }

    public Object invoke(String name, Class[] types, Object[] args) {
        if (target == null) {
            throw new IllegalStateException("no object to call " + name + " on");
        }
        Method method = ReflectUtils.findMethod(target.getClass(), name, types);
        if (method == null) {
            throw new RuntimeException("no method " + name + " in " + target.getClass().getName());
        }
        try {
            return ReflectUtils.invokeMethodOrThrow(method, target, args);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
