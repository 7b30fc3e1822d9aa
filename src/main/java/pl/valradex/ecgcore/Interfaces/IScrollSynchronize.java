/*
 * Asks the implementer to recompute its scroll parameters and, separately, its offset.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IScrollSynchronize {

    void updateScrollParams();

    void updateOffset();
}
