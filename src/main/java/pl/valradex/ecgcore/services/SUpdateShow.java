/*
 * Builds an AppUpdater that checks the Google Play listing and, when a newer version exists, shows
 * a dialog the user cannot cancel, with yes and no buttons taken from string resources. The
 * updater is only configured and returned here; the caller has to start it for any check to run.
 */
package pl.valradex.ecgcore.services;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;

public class SUpdateShow {
    public static AppUpdater showUpdateInfo(final Context context) {
        return
                new AppUpdater(context)
                        .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                        .setDisplay(Display.DIALOG)
                        .setTitleOnUpdateAvailable(R.string.update)
                        .setContentOnUpdateAvailable(R.string.info_update)
                        .setCancelable(false)
                        .setButtonUpdate(R.string.v_yes)
                        .setButtonDismiss(R.string.v_not)
                        .setButtonDismissClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing no shows a short toast; its text is resolved through
                                // the passed context, while the toast itself uses the application
                                // context.
                                Toast.makeText(MyApplication.getContext(), context.getString(R.string.info_update_erro), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

}
