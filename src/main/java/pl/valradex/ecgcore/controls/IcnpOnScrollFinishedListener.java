/*
 * Callback with no arguments, named for the end of a scroll.
 */
package pl.valradex.ecgcore.controls;

public interface IcnpOnScrollFinishedListener {

    void onScrollFinishedListener();
}
