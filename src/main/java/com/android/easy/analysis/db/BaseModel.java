package com.android.easy.analysis.db;

import android.database.sqlite.SQLiteDatabase;

import se.emilsjolander.sprinkles.a.e;
import se.emilsjolander.sprinkles.exceptions.NoTableAnnotationException;
import se.emilsjolander.sprinkles.f;

public abstract class BaseModel extends f {
    abstract public void createTable(SQLiteDatabase db);

    public String getTableName() {
        // Returns a() of the class's e annotation. A subclass without that annotation gets
        // NoTableAnnotationException.
        Class<?> clazz = getClass();
        if (!getClass().isAnnotationPresent(e.class)) {
            throw new NoTableAnnotationException();
        }
        e t = (e) clazz.getAnnotation(e.class);
        return t.a();
    }
}
