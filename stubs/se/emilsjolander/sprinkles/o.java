// Stand-in for the Sprinkles ORM entry point (se.emilsjolander.sprinkles.Sprinkles, obfuscated o):
// holds the database name and the migrations, and opens the SQLite database lazily with
// version = initial version + number of migrations; onCreate runs every migration, onUpgrade the
// ones added after the old version.
package se.emilsjolander.sprinkles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class o {
    private static o instance;

    private final Context context;
    private final String databaseName;
    private final int initialVersion;
    private final List<e> migrations = new ArrayList<e>();
    private SQLiteOpenHelper helper;

    private o(Context context, String databaseName, int initialVersion) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.databaseName = databaseName;
        this.initialVersion = initialVersion;
    }

    /** Initialises Sprinkles for a database; a later call starts over with the new context. */
    public static synchronized o a(Context context, String databaseName, int initialVersion) {
        if (instance != null && instance.helper != null) {
            instance.helper.close();
        }
        instance = new o(context, databaseName, initialVersion);
        return instance;
    }

    /** Adds a migration; it runs when the database is created or upgraded past it. */
    public synchronized void a(e migration) {
        migrations.add(migration);
    }

    static synchronized SQLiteDatabase database() {
        if (instance == null) {
            throw new IllegalStateException("Sprinkles is not initialised");
        }
        return instance.open();
    }

    private synchronized SQLiteDatabase open() {
        if (helper == null) {
            int version = Math.max(1, initialVersion + migrations.size());
            helper = new SQLiteOpenHelper(context, databaseName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    migrate(db, 0);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    migrate(db, Math.max(0, oldVersion - initialVersion));
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private void migrate(SQLiteDatabase db, int from) {
        for (int i = from; i < migrations.size(); i++) {
            e migration = migrations.get(i);
            migration.a();
            migration.a(db);
            migration.b();
        }
    }
}
