/*
 * Contract a host must implement so the reset-step fragments can switch pages and reach the shared
 * task fragment.
 */
package pl.valradex.ecgcore.fragments.passwordFragments;

import pl.valradex.ecgcore.TaskFragments.TaskFragmentPasswordReset;

public interface IPageChanger {
    void changePage(int position);

    TaskFragmentPasswordReset getTaskFragment();
}
