// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.utils;

public class PointD {
    public double x, y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
