/*
 * Lets a host swap in a new fragment under a string tag, and turn a screen lock flag on or off.
 */
package pl.valradex.ecgcore.Interfaces;

import android.support.v4.app.Fragment;

public interface FragmentReplacer {

    void replaceToFragmentWithTagIfPossible(Fragment newFragment, String tag);

    void setScreenLock(boolean block);
}
