// Stand-in for AppUpdater (javiersantos, not served by any registry): keeps nothing, checks nothing; start() finds no update.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.DialogInterface;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    public AppUpdater(Context context) {
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) { return this; }

    public AppUpdater setDisplay(Display display) { return this; }

    public AppUpdater setTitleOnUpdateAvailable(int textResource) { return this; }

    public AppUpdater setContentOnUpdateAvailable(int textResource) { return this; }

    public AppUpdater setCancelable(boolean isCancelable) { return this; }

    public AppUpdater setButtonUpdate(int textResource) { return this; }

    public AppUpdater setButtonDismiss(int textResource) { return this; }

    public AppUpdater setButtonDismissClickListener(DialogInterface.OnClickListener clickListener) { return this; }

    public void init() {
    }

    /** No update is ever found, so nothing is shown. */
    public void start() {
    }
}
