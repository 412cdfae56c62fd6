// Part of the Sprinkles ORM stand-in (ManyQuery): a() runs the query and returns its rows as a
// CursorList.
package se.emilsjolander.sprinkles;

public final class ManyQuery<T extends f> {
    private final Class<T> clazz;
    private final String sql;
    private final Object[] args;

    ManyQuery(Class<T> clazz, String sql, Object[] args) {
        this.clazz = clazz;
        this.sql = sql;
        this.args = args;
    }

    public b<T> a() {
        return new b<T>(clazz, o.database().rawQuery(sql, ModelInfo.toArgs(args)));
    }
}
