/*
 * Models a line segment between two Points and tests whether two segments touch. The constructor
 * precomputes the line through the ends as A*x + B*y + C = 0. intersects solves the two line
 * equations with Cramer's rule, then checks through isInScope that the crossing point lies within
 * both segments' bounding boxes.
 */
package pl.valradex.ecgcore.model;

import java.io.Serializable;

public class Vector implements Serializable {

    private Point start;
    private Point end;
    /**
     * Set only by the two-point constructor; setStart and setEnd leave them unchanged. Example:
     * start (0,0) and end (2,2) give A = -2, B = 2, C = 0, the line y = x.
     */
    private double A, B, C;


    /**
     * Leaves start and end null and A, B, C at zero.
     */
    public Vector() {
    }

    public Vector(Point start, Point end) {
        this.start = start;
        this.end = end;
        this.A = start.getY() - end.getY();
        this.B = end.getX() - start.getX();
        this.C = start.getX() * (end.getY() - start.getY()) - start.getY() * (end.getX() - start.getX());
    }

    public Point getStart() {
        return start;
    }

    public void setStart(Point start) {
        this.start = start;
    }

    public Point getEnd() {
        return end;
    }

    public void setEnd(Point end) {
        this.end = end;
    }

    public double getA() {
        return A;
    }

    public double getB() {
        return B;
    }

    public double getC() {
        return C;
    }

    public boolean intersects(Vector other) {
        boolean res = false;
        // W is the determinant of the two lines. Zero means they are parallel or the same line,
        // and the test is exact on doubles.
        double W = this.A * other.getB() - other.getA() * this.B;
        if (W == 0)
            // Parallel: they meet only when both lie on one line and an end of one lies on the other.
            return this.A * other.getStart().getX() + this.B * other.getStart().getY() + this.C == 0
                    && other.getA() * this.start.getX() + other.getB() * this.start.getY() + other.getC() == 0
                    && (isInScope(this, other.getStart().getX(), other.getStart().getY())
                    || isInScope(this, other.getEnd().getX(), other.getEnd().getY())
                    || isInScope(other, this.start.getX(), this.start.getY()));
        else {
            // Example: (0,0)-(2,2) with (0,2)-(2,0), whose line is 2x + 2y - 4 = 0, gives W = -8,
            // Wx = -8 and Wy = -8. So the lines cross at (1,1), which lies inside both segments.
            double Wx = -this.C * other.getB() + other.getC() * this.B;
            double Wy = -this.A * other.getC() + other.getA() * this.C;
            double x = Wx / W;
            double y = Wy / W;
            res = isInScope(this, x, y) && isInScope(other, x, y);
        }
        return res;
    }

    /**
     * Inclusive bounding-box test: the point must lie between the end coordinates on each axis, in
     * either direction. For a vertical or horizontal segment, that coordinate must match exactly.
     */
    public static boolean isInScope(Vector v, double x, double y) {
        boolean xRes = false;
        if (v.getStart().getX() < v.getEnd().getX()) {
            if (v.getStart().getX() <= x && x <= v.getEnd().getX())
                xRes = true;
        } else {
            if (v.getEnd().getX() <= x && x <= v.getStart().getX())
                xRes = true;
        }
        boolean YRes = false;
        if (v.getStart().getY() < v.getEnd().getY()) {
            if (v.getStart().getY() <= y && y <= v.getEnd().getY())
                YRes = true;
        } else {
            if (v.getEnd().getY() <= y && y <= v.getStart().getY())
                YRes = true;
        }
        return xRes && YRes;
    }
}
