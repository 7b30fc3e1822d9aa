// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Select {
    private final String columns;
    private boolean distinct;

    public Select(String... columns) {
        this.columns = columns.length == 0 ? null : TextUtils.join(", ", columns);
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        String name = Cache.getTableName(table);
        // With no columns this stub selects name.*; ActiveAndroid selects *.
        return new From(table, "SELECT " + (distinct ? "DISTINCT " : "") + (columns != null ? columns : name + ".*") + " FROM " + name);
    }
}
