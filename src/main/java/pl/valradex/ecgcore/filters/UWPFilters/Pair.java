package pl.valradex.ecgcore.filters.UWPFilters;

/**
 * One (x, y) knot of a spline.
 */
public class Pair {
    public double x;
    public double y;

    public Pair(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
