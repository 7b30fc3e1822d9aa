/*
 * Holds a single runOnUI callback with no arguments; the caller decides when it is invoked.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IRunOnThread {
    void runOnUI();
}
