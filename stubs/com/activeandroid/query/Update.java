// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> table) {
        this.type = table;
    }

    public Set set(String set) {
        return new Set(Cache.getTableName(type), set);
    }

    public Set set(String set, Object... args) {
        return new Set(Cache.getTableName(type), set).addArgs(args);
    }
}
