// Stand-in for the Sprinkles ORM Migration (obfuscated se.emilsjolander.sprinkles.e): a() before,
// a(SQLiteDatabase) does the migration, b() after.
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;

public class e {
    public e() {
    }

    /** Before the migration. */
    protected void a() {
    }

    /** After the migration. */
    protected void b() {
    }

    /** The migration itself. */
    protected void a(SQLiteDatabase db) {
    }
}
