// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int i(String tag, String msg) {
        // Always passes the message on. ActiveAndroid logs only when its logging is enabled.
        return android.util.Log.i(tag, msg);
    }
}
