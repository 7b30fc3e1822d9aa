/*
 * Checks at runtime whether the app holds the phone state, external storage write, fine location
 * and camera permissions, and shows a warning when any of them is missing. The warning dialog
 * offers two ways out. Close optionally starts the given intent and then finishes the activity. Go
 * to settings opens this app's system settings page. No permission is requested here; the user has
 * to grant them in settings.
 */
package pl.valradex.ecgcore.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import pl.valradex.ecgcore.R;

public class PermissionsHelper {

    public static void checkPermissions(final Context context, @Nullable final Intent intent) {
        // Below API 23 permissions are granted at install time and Context.checkSelfPermission
        // does not exist, so no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                displayPermissionsWarning(context, intent);
            }
        }
    }

    private static void displayPermissionsWarning(final Context context, @Nullable final Intent intent) {
        SweetAlertDialogInfo.infoTwoButtonWithTextButton(context.getString(R.string.no_permissions_message),
                context.getString(R.string.no_permissions_title), context, SweetAlertDialog.WARNING_TYPE,
                context.getString(R.string.no_permissions_close), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // The context must be an Activity, because the close button casts it in
                        // order to finish it after the optional intent is started.
                        if(intent != null) {
                            context.startActivity(intent);
                        }
                        ((Activity) context).finish();
                    }
                }, context.getString(R.string.no_permissions_go_to_settings), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        goToSettings(context);
                    }
                }).show();
    }

    private static void goToSettings(Context context) {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                .parse("package:" + context.getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        // setFlags replaces any earlier flags, so it must come before the addFlags calls. NEW_TASK
        // lets a plain Context start the activity, while NO_HISTORY and EXCLUDE_FROM_RECENTS keep
        // the settings screen out of the back stack and the recents list once the user leaves it.
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(myAppSettings);
    }
}
