package com.android.easy.analysis.util;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list by the value of a named field of its elements.
 */
public final class SortUtils {

    private SortUtils() {
    }

    /**
     * The field is looked up on each element's class and its superclasses, and its values must
     * be Comparable (numbers and strings). When the field is missing the list is left as it is.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void sort(List list, final String fieldName, final boolean ascending) {
        if (list == null || list.size() < 2) {
            return;
        }
        final Field field = findField(list.get(0).getClass(), fieldName);
        if (field == null) {
            Logger.warn("SortUtils", "no field " + fieldName + " in " + list.get(0).getClass().getName());
            return;
        }
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                Comparable va = valueOf(field, a);
                Comparable vb = valueOf(field, b);
                int result;
                if (va == null || vb == null) {
                    result = va == null ? (vb == null ? 0 : -1) : 1;
                } else {
                    result = va.compareTo(vb);
                }
                return ascending ? result : -result;
            }
        });
    }

    private static Field findField(Class<?> clazz, String name) {
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    private static Comparable valueOf(Field field, Object item) {
        try {
            return (Comparable) field.get(item);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
