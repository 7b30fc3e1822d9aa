/*
 * Keeps one shared ProgressDialog per owning Activity.
 */
package pl.valradex.medappekg.customcontols;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class MyProgress  extends ProgressDialog {

    public static MyProgress instance = null;

    public static  MyProgress  getInstance(Context context) {
        // A new dialog replaces the cached one whenever the context differs from its owner. A
        // non-Activity context never becomes the owner, so each such call creates a new dialog.
        if(instance == null || instance.getOwnerActivity() != context) {
            instance = new MyProgress(context);
        }
        return instance;
    }

    private MyProgress(Context context) {
        super(context);
        if (context instanceof Activity)
            setOwnerActivity((Activity) context);
    }
}
