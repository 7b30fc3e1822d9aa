// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid;

import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** A model class's table: its name and its @Column fields by column name (fields of types with no column are left out). */
public final class TableInfo {
    public final String name;
    final Map<String, Field> columns = new LinkedHashMap<>();

    TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column != null && !Modifier.isStatic(f.getModifiers()) && sqlType(f.getType()) != null
                        && !columns.containsKey(column.name())) {
                    f.setAccessible(true);
                    columns.put(column.name(), f);
                }
            }
        }
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
        }
        return sql.append(')').toString();
    }

    static String sqlType(Class<?> t) {
        if (t == String.class || t.isEnum()) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class || t == Number.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == Date.class || Model.class.isAssignableFrom(t)) return "INTEGER";
        return null;
    }

    /** The value as stored: booleans as 1/0, dates as milliseconds, enums by name, models by id. */
    public static Object toSql(Object v) {
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Model) return ((Model) v).getId();
        return v;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) return null;
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class || t == Number.class) return c.getDouble(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == byte[].class) return c.getBlob(i);
        if (t.isEnum()) return Enum.valueOf((Class) t, c.getString(i));
        return Model.load((Class) t, c.getLong(i));
    }
}
