/*
 * Piecewise-linear interpolation over sorted knots. The static Interpolate sorts (x, y) pairs by
 * x, computes each segment's slope, and builds the spline with y as the intercepts. The instance
 * Interpolate then evaluates a point by finding its segment with a binary search and applying that
 * segment's intercept and slope. Points outside the knot range are extrapolated from the first or
 * last segment.
 */
package pl.valradex.ecgcore.filters.UWPFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class LinearSpline
{
    double[] _x, _c0, _c1;

    /**
     * c0 holds one value per knot or per segment, and c1 holds one slope per segment. At least two
     * knots are required. Because evaluation uses a binary search, x must already be sorted in
     * ascending order.
     */
    public LinearSpline(double[] x, double[ ] c0, double[ ] c1)
    {
        if ((x.length != (c0.length + 1)) && (x.length != c0.length))
            throw new IllegalArgumentException("LinearSpline - problem with lengths");

        if (x.length != (c1.length + 1))
            throw new IllegalArgumentException("LinearSpline - problem with lengths");

        if (x.length < 2)
            throw new IllegalArgumentException("LinearSpline - x length < 2");

        //% Save given parameters
        _x = x;
        _c0 = c0;
        _c1 = c1;
    }

    public static LinearSpline Interpolate(double[] x, double[] y)
    {
        if (x.length != y.length)
            throw new IllegalArgumentException("LinearSpline - problem with lengths");

        if (x.length < 2)
            throw new IllegalArgumentException("LinearSpline - x length < 2");

        //% Sort given points by x
        ArrayList<Pair> data = new ArrayList<Pair>();
        for (int i = 0; i < x.length; ++i)
        {
            data.add(new Pair(x[i], y[i]));
        }

        // Sorting by x alone keeps equal-x pairs in their input order; repeated x values make the
        // slope between them infinite or NaN.
        Collections.sort(data, new Comparator<Pair>()
        {
            @Override
            public int compare(final Pair pair, final Pair t1)
            {
                return Double.compare(pair.x, t1.x);
            }
        });

        double[] c1 = new double[x.length - 1];
        double[] X = new double[x.length];
        double[] Y = new double[y.length];
        for (int i = 0; i < x.length; ++i)
        {
            X[i] = data.get(i).x;
            Y[i] = data.get(i).y;
        }

        // Slope of each segment
        for (int i = 0; i < c1.length; ++i)
        {
            c1[i] = (Y[i + 1] - Y[i]) / (X[i + 1] - X[i]);
        }


        return new LinearSpline(X, Y, c1);
    }

    public double Interpolate(double t)
    {
        // The result is the intercept at the segment's left knot plus the slope times the distance
        // from that knot.
        int k = LeftSegmentIndex(t);
        return _c0[k] + (t - _x[k]) * _c1[k];
    }

    /**
     * Example: with x = {0, 1, 2}, t = 1.5 gives -3, then 2 - 1 = 1 (segment 1). t = 2 matches
     * index 2, which is clamped to 1. t = -1 gives -1, which is clamped to 0.
     */
    public int LeftSegmentIndex(double t)
    {
        // A negative result encodes the insertion point as ~index
        int index = Arrays.binarySearch(_x, t);

        if (index < 0)
            index = ~index - 1;
        //if -1, return 0

        return Math.min(Math.max(index, 0), _x.length - 2);

    }

}
