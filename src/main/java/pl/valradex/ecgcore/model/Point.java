/*
 * Serializable, so points can travel in a Bundle or through Java serialization; the empty
 * constructor leaves both coordinates at 0.
 */
package pl.valradex.ecgcore.model;

import java.io.Serializable;

/**
 * A point of an SVG body-map shape.
 */
public class Point implements Serializable {
    private double x;
    private double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
