/*
 * Static entry points for the database file "analysis.db". initDatabase hands over a TableCreator
 * for the CompressRecord and GarbageFolderData classes, and the other methods save lists of models
 * or read them back by class or by an SQL query with bind arguments.
 */
package com.android.easy.analysis.db;

import android.content.Context;

import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.photosliming.core.db.CompressRecord;

import java.util.List;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.f;
import se.emilsjolander.sprinkles.m;
import se.emilsjolander.sprinkles.o;

public class ModelDao {
    public static void initDatabase(Context context) {
        o db = o.a(context,
                "analysis.db",
                0);
        Class<?>[] classes = {
                CompressRecord.class,
                GarbageFolderData.class
        };
        db.a(new TableCreator(classes));
    }


    public static <T extends f> void save(List<T> models) {
        ModelList<T> list = new ModelList<T>(models);
        list.saveAll();
    }

    public static <T extends f> List<T> query(Class<T> clazz) {
        se.emilsjolander.sprinkles.b cursor = m.a(clazz).a();
        // The list is read out first, and the result object is closed before returning.
        List<T> list = cursor.b();
        cursor.close();
        return list;
    }

    public static <T extends f> T queryFirst(Class<T> clazz, String sql, Object... bindArguments) {
        return m.a(clazz, sql, bindArguments).a();
    }

}
