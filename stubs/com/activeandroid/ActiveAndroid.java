// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /** Opens the database named in the configuration and creates the tables of its model classes. */
    public static void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }

    /** Closes the database; initialize opens it again. */
    public static void dispose() {
        Cache.dispose();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
