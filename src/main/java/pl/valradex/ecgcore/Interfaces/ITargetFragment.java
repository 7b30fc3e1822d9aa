package pl.valradex.ecgcore.Interfaces;

import android.support.v4.app.Fragment;

/**
 * Interface for targetFragment working
 *
 * Returns the Fragment, it was created from. Typical functions:
 *      receiving values from file
 *      user inspection
 * */
public interface ITargetFragment {

    /**
     * The fragment this one was created from, used to send values back.
     */
    Fragment returnTargetFragment();
}
