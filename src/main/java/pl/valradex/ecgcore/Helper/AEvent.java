/*
 * Base for event counters. Subclasses fill total, which stays 0 until set.
 */
package pl.valradex.ecgcore.Helper;

public class AEvent{
    protected int total;

    public int getTotal() {
        return total;
    }
}
