package com.android.easy.analysis.db;

import android.database.sqlite.SQLiteDatabase;

import se.emilsjolander.sprinkles.a.e;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.exceptions.NoTableAnnotationException;
import se.emilsjolander.sprinkles.f;

public abstract class BaseModel extends f {
    abstract public void createTable(SQLiteDatabase db);

    public String getTableName() {
        // Returns a() of the class's e annotation, or the value of its Table annotation. A subclass
        // without either annotation gets NoTableAnnotationException.
        Class<?> clazz = getClass();
        if (clazz.isAnnotationPresent(Table.class)) {
            return clazz.getAnnotation(Table.class).value();
        }
        if (!getClass().isAnnotationPresent(e.class)) {
            throw new NoTableAnnotationException();
        }
        e t = (e) clazz.getAnnotation(e.class);
        return t.a();
    }
}
