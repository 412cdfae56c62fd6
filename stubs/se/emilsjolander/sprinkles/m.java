// Stand-in for the Sprinkles ORM Query (obfuscated se.emilsjolander.sprinkles.m): a(Class) = all rows
// of the model's table, a(Class, sql, args) = the first row of a raw query.
package se.emilsjolander.sprinkles;

public final class m {
    private m() {
    }

    public static <T extends f> ManyQuery<T> a(Class<T> clazz) {
        return new ManyQuery<T>(clazz, "select * from " + ModelInfo.tableName(clazz), null);
    }

    public static <T extends f> OneQuery<T> a(Class<T> clazz, String sql, Object... args) {
        return new OneQuery<T>(clazz, sql, args);
    }
}
