/*
 * Reports, as an int, the count reached when a synchronization ends.
 */
package pl.valradex.ecgcore.Interfaces;

public interface OnFragmentMiCoreInterface {

    void onEndSynchronizeCount(int count);
}
