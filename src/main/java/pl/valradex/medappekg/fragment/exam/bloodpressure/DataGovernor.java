/*
 * Declares three void callbacks taking nothing, a boolean, and an int.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

public interface DataGovernor {
    void updateTrends();

    void showHideProgress(boolean isWorkingAtTheTime);

    void updateSpinnersVisibility(int visible);
}
