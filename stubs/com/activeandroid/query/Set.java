// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** An UPDATE being built; set(...) and where(...) arguments are bound as parameters, in that order. */
public final class Set {
    private final StringBuilder sql;
    private final List<Object> args = new ArrayList<>();
    private boolean hasWhere;

    Set(String table, String set) {
        sql = new StringBuilder("UPDATE ").append(table).append(" SET ").append(set);
    }

    Set addArgs(Object[] values) {
        for (Object v : values) args.add(TableInfo.toSql(v));
        return this;
    }

    public Set where(String clause) {
        sql.append(hasWhere ? " AND (" : " WHERE (").append(clause).append(')');
        hasWhere = true;
        return this;
    }

    public Set where(String clause, Object... args) {
        return where(clause).addArgs(args);
    }

    public void execute() {
        Cache.openDatabase().execSQL(sql.toString(), args.toArray());
    }
}
