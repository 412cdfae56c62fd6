// Part of the Sprinkles ORM stand-in: reads a model class's table, columns, keys and auto-increment
// field from either set of annotations (obfuscated a.e/a.b/a.d/a.a or readable annotations.*), and
// copies values between a model and ContentValues / a Cursor.
package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.exceptions.NoTableAnnotationException;

final class ModelInfo {
    static final class ColumnField {
        final String name;
        final Field field;
        final boolean key;
        final boolean autoIncrement;

        ColumnField(String name, Field field, boolean key, boolean autoIncrement) {
            this.name = name;
            this.field = field;
            this.key = key;
            this.autoIncrement = autoIncrement;
        }
    }

    final String table;
    final List<ColumnField> columns = new ArrayList<ColumnField>();

    private ModelInfo(Class<?> clazz) {
        table = tableName(clazz);
        for (Class<?> c = clazz; c != null && c != f.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = null;
                se.emilsjolander.sprinkles.a.b column = field.getAnnotation(se.emilsjolander.sprinkles.a.b.class);
                if (column != null) {
                    name = column.a();
                } else if (field.isAnnotationPresent(Column.class)) {
                    name = field.getAnnotation(Column.class).value();
                }
                if (name == null) {
                    continue;
                }
                field.setAccessible(true);
                boolean key = field.isAnnotationPresent(se.emilsjolander.sprinkles.a.d.class)
                        || field.isAnnotationPresent(Key.class);
                boolean auto = field.isAnnotationPresent(se.emilsjolander.sprinkles.a.a.class);
                columns.add(new ColumnField(name, field, key, auto));
            }
        }
    }

    static ModelInfo of(Class<?> clazz) {
        return new ModelInfo(clazz);
    }

    static String tableName(Class<?> clazz) {
        se.emilsjolander.sprinkles.a.e table = clazz.getAnnotation(se.emilsjolander.sprinkles.a.e.class);
        if (table != null) {
            return table.a();
        }
        Table readable = clazz.getAnnotation(Table.class);
        if (readable != null) {
            return readable.value();
        }
        throw new NoTableAnnotationException();
    }

    static Object get(ColumnField column, Object model) {
        try {
            return column.field.get(model);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static void set(ColumnField column, Object model, Object value) {
        try {
            column.field.set(model, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static boolean isUnset(Object value) {
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        for (ColumnField column : columns) {
            Object value = get(column, model);
            if (column.autoIncrement && isUnset(value)) {
                continue;
            }
            putValue(values, column.name, value);
        }
        return values;
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Short) {
            values.put(name, (Short) value);
        } else if (value instanceof Byte) {
            values.put(name, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(name, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            values.put(name, value.toString());
        }
    }

    /** Fills every column field whose column is in the cursor's current row. */
    void fill(Object model, Cursor cursor) {
        for (ColumnField column : columns) {
            int index = cursor.getColumnIndex(column.name);
            if (index < 0) {
                continue;
            }
            Class<?> type = column.field.getType();
            boolean isNull = cursor.isNull(index);
            Object value;
            if (type == int.class || type == Integer.class) {
                value = isNull && type == Integer.class ? null : cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = isNull && type == Long.class ? null : cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = isNull && type == Short.class ? null : cursor.getShort(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = isNull && type == Boolean.class ? null : cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = isNull && type == Float.class ? null : cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = isNull && type == Double.class ? null : cursor.getDouble(index);
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else {
                value = cursor.getString(index);
            }
            set(column, model, value);
        }
    }

    <T> T create(Class<T> clazz, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            fill(model, cursor);
            return model;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), ex);
        }
    }

    static String[] toArgs(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                strings[i] = ((Boolean) arg) ? "1" : "0";
            } else {
                strings[i] = String.valueOf(arg);
            }
        }
        return strings;
    }
}
