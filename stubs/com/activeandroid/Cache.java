// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one SQLiteOpenHelper and a registry of tables by model class; initialize replaces both,
 * and any model class met later gets its table created on first lookup. The helper's version is
 * always 1, whereas ActiveAndroid takes the version from its configuration and runs the migrations
 * above the old version on upgrade.
 */
public final class Cache {
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(final Configuration configuration) {
        if (helper != null) {
            helper.close();
        }
        tables.clear();
        helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> type : configuration.modelClasses) {
                    db.execSQL(new TableInfo(type).createSql());
                }
                executeMigrations(configuration.context, db, 0, 1);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                executeMigrations(configuration.context, db, oldVersion, newVersion);
            }
        };
        for (Class<? extends Model> type : configuration.modelClasses) {
            getTableInfo(type);
        }
    }

    static synchronized void dispose() {
        helper.close();
        helper = null;
        tables.clear();
    }

    /** Runs assets/migrations/<version>.sql of the versions above oldVersion up to newVersion, in order; statements end with ';', lines starting with -- are comments. */
    static void executeMigrations(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            TreeMap<Integer, String> files = new TreeMap<>();
            for (String file : context.getAssets().list("migrations")) {
                int version = Integer.parseInt(file.replace(".sql", ""));
                if (version > oldVersion && version <= newVersion) {
                    files.put(version, file);
                }
            }
            for (String file : files.values()) {
                StringBuilder sql = new StringBuilder();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("migrations/" + file), "UTF-8"))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.trim().startsWith("--")) {
                            continue;
                        }
                        sql.append(line.trim()).append(' ');
                        if (line.trim().endsWith(";")) {
                            db.execSQL(sql.toString());
                            sql.setLength(0);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The open database; it is opened again after a caller has closed it. */
    public static synchronized SQLiteDatabase openDatabase() {
        return helper.getWritableDatabase();
    }

    /** The table of a model class; the table is created the first time the class is met. */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            openDatabase().execSQL(info.createSql());
            tables.put(type, info);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).name;
    }
}
