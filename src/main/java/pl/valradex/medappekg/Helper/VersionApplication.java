/*
 * Asks the PackageManager, through the application context, for the running package's versionName,
 * and returns an empty string when the lookup fails.
 */
package pl.valradex.medappekg.Helper;

import android.content.Context;
import android.content.pm.PackageManager;

import pl.valradex.ecgcore.MyApplication;

/** The version name that the manifest gives the installed app. */
public class VersionApplication {

    /**
     * A static method with a return type, not a constructor, even though it shares the class name.
     */
    public static String VersionApplication() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
