// Stand-in for the Sprinkles ORM ModelList: a list of models; saveAll() saves each one inside one
// transaction.
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ModelList<T extends f> extends ArrayList<T> {
    public ModelList(List<T> models) {
        super(models);
    }

    public boolean saveAll() {
        SQLiteDatabase db = o.database();
        boolean all = true;
        db.beginTransaction();
        try {
            for (T model : this) {
                if (!model.save(db)) {
                    all = false;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return all;
    }
}
