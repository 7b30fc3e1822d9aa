package pl.valradex.ecgcore.Interfaces;

import android.support.v4.app.FragmentManager;

/**
 * Interface for targetFragment working
 *
 * Returns Fragment Manager from activity
 * */
public interface IFragmentManager {

    /**
     * Gives fragments the support-library FragmentManager so a target fragment can be set.
     */
    @SuppressWarnings("deprecation")
    FragmentManager getSupportv4FragmentManager();
}
