// Part of the Sprinkles ORM stand-in (OneQuery): a() runs the query and maps its first row, or
// returns null when there is none. Columns missing from the result leave their fields at the default.
package se.emilsjolander.sprinkles;

import android.database.Cursor;

public final class OneQuery<T extends f> {
    private final Class<T> clazz;
    private final String sql;
    private final Object[] args;

    OneQuery(Class<T> clazz, String sql, Object[] args) {
        this.clazz = clazz;
        this.sql = sql;
        this.args = args;
    }

    public T a() {
        Cursor cursor = o.database().rawQuery(sql, ModelInfo.toArgs(args));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return ModelInfo.of(clazz).create(clazz, cursor);
        } finally {
            cursor.close();
        }
    }
}
