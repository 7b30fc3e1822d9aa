// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** A SELECT (type set) or DELETE (type null) being built; where(...) arguments are bound as parameters. */
public final class From {
    private final Class<? extends Model> type;
    final StringBuilder sql;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, String head) {
        this.type = type;
        this.sql = new StringBuilder(head);
    }

    public Join join(Class<? extends Model> table) {
        return new Join(this, Cache.getTableName(table));
    }

    public From where(String clause) {
        where.append(where.length() > 0 ? " AND (" : "(").append(clause).append(')');
        return this;
    }

    public From where(String clause, Object... args) {
        for (Object a : args) this.args.add(String.valueOf(TableInfo.toSql(a)));
        return where(clause);
    }

    public From and(String clause) {
        return where(clause);
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    private String toSql() {
        return sql + (where.length() > 0 ? " WHERE " + where : "") + (orderBy != null ? " ORDER BY " + orderBy : "");
    }

    /** The rows found (a DELETE runs and gives null). */
    public <T extends Model> List<T> execute() {
        if (type == null) {
            // Unlike ActiveAndroid, this stub sends no content-resolver change notice after the
            // DELETE runs.
            Cache.openDatabase().execSQL(toSql(), args.toArray());
            return null;
        }
        return query(toSql());
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = query(toSql() + " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        Cursor c = Cache.openDatabase().rawQuery(toSql() + " LIMIT 1", args.toArray(new String[0]));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String query) {
        List<T> rows = new ArrayList<>();
        Cursor c = Cache.openDatabase().rawQuery(query, args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                // Each row gets a new instance; ActiveAndroid first reuses any cached model with
                // the same id.
                java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                T row = (T) constructor.newInstance();
                row.loadFromCursor(c);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return rows;
    }
}
