package com.example.Utils;

import android.content.Context;

/**
 * Looks up string resources by their name, for labels whose resource name is built at run time.
 */
public class StringUtilsResource {

    /**
     * The string resource of this name in the application's package; an unknown name throws
     * Resources.NotFoundException.
     */
    public static String getStringResourceByName(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
