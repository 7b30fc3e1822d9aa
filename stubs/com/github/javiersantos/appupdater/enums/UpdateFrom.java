// Stand-in for AppUpdater (javiersantos, not served by any registry): where an update would be looked for.
package com.github.javiersantos.appupdater.enums;

/**
 * Only GOOGLE_PLAY; AppUpdater also has GITHUB, AMAZON, FDROID, XML and JSON.
 */
public enum UpdateFrom { GOOGLE_PLAY }
