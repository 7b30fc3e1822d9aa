// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid.query;

public final class Join {
    private final From from;
    private final String table;

    Join(From from, String table) {
        this.from = from;
        this.table = table;
    }

    public From on(String on) {
        from.sql.append(" JOIN ").append(table).append(" ON ").append(on);
        return from;
    }
}
