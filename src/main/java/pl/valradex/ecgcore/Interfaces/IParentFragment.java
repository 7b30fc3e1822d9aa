/*
 * Looks up the Fragment held at a given int position, as supplied by the implementer.
 */
package pl.valradex.ecgcore.Interfaces;

import android.support.v4.app.Fragment;

public interface IParentFragment {
    Fragment fragmentForPosition(int position);
}
