// Stand-in for the Sprinkles ORM CursorList (obfuscated se.emilsjolander.sprinkles.b): b() maps every
// row to a model, close() closes the cursor.
package se.emilsjolander.sprinkles;

import android.database.Cursor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public final class b<T extends f> implements Closeable {
    private final Class<T> clazz;
    private final Cursor cursor;

    b(Class<T> clazz, Cursor cursor) {
        this.clazz = clazz;
        this.cursor = cursor;
    }

    public List<T> b() {
        ModelInfo info = ModelInfo.of(clazz);
        List<T> list = new ArrayList<T>();
        if (cursor.moveToFirst()) {
            do {
                list.add(info.create(clazz, cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    @Override
    public void close() {
        cursor.close();
    }
}
