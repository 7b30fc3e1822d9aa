// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(null, "DELETE FROM " + Cache.getTableName(table));
    }
}
