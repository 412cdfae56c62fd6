/*
 * Runs createTable on a fresh instance of each model class it is given.
 */
package com.android.easy.analysis.db;

import android.database.sqlite.SQLiteDatabase;

import se.emilsjolander.sprinkles.e;

final class TableCreator extends e {
    final Class[] modelClasses;

    TableCreator(Class[] classes) {
        modelClasses = classes;
    }

    @Override
    protected void a() {
        super.a();
    }

    @Override
    protected void b() {
        super.b();
    }

    @Override
    protected void a(SQLiteDatabase db) {
        // Each class needs a no-argument constructor and must extend BaseModel; any failure is
        // printed and the loop moves on to the next class.
        for (Class<?> cls : modelClasses) {
            try {
                BaseModel table = (BaseModel) cls.newInstance();
                table.createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
