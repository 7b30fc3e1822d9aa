/*
 * Passes a gain limit, as a double, from a graph to whatever implements this.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IMultiGraphGain {

    void setGainLimitFromGraph(double gainLimit);
}
