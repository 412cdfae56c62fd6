// Stand-in for the Sprinkles ORM Model (obfuscated se.emilsjolander.sprinkles.f): save() writes the
// annotated fields to the model's table on android.database.sqlite, with the hooks isValid (c),
// beforeCreate (d) and beforeSave (j). The project's models override the hooks under either name
// (c/d/j or isValid/stampCreatedAt/normalizePath), so both are declared and the obfuscated ones call
// the readable ones.
package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class f {

    /** isValid: a model that is not valid is not saved. */
    public boolean c() {
        return isValid();
    }

    public boolean isValid() {
        return true;
    }

    /** beforeCreate: runs before a model is first inserted. */
    protected void d() {
        stampCreatedAt();
    }

    protected void stampCreatedAt() {
    }

    /** beforeSave: runs before every insert or update. */
    protected void j() {
        normalizePath();
    }

    protected void normalizePath() {
    }

    /** Inserts or replaces the row of this model; false when it is not valid or the write fails. */
    public boolean save() {
        return save(o.database());
    }

    boolean save(SQLiteDatabase db) {
        if (!c()) {
            return false;
        }
        ModelInfo info = ModelInfo.of(getClass());
        if (!exists(db, info)) {
            d();
        }
        j();
        ContentValues values = info.toValues(this);
        long rowId = db.insertWithOnConflict(info.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId == -1) {
            return false;
        }
        for (ModelInfo.ColumnField column : info.columns) {
            if (column.autoIncrement && ModelInfo.isUnset(ModelInfo.get(column, this))) {
                Class<?> type = column.field.getType();
                ModelInfo.set(column, this, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        }
        return true;
    }

    private boolean exists(SQLiteDatabase db, ModelInfo info) {
        StringBuilder where = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (ModelInfo.ColumnField column : info.columns) {
            if (!column.key) {
                continue;
            }
            Object value = ModelInfo.get(column, this);
            if (value == null || (column.autoIncrement && ModelInfo.isUnset(value))) {
                return false;
            }
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append(column.name).append("=?");
            args.add(value);
        }
        if (args.isEmpty()) {
            return false;
        }
        Cursor cursor = db.query(info.table, null, where.toString(), ModelInfo.toArgs(args.toArray()),
                null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
