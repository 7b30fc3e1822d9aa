// Stand-in for AppUpdater (javiersantos, not served by any registry): how an update would be shown.
package com.github.javiersantos.appupdater.enums;

/**
 * Only DIALOG; AppUpdater also offers SNACKBAR and NOTIFICATION.
 */
public enum Display { DIALOG }
