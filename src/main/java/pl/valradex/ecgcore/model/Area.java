/*
 * Polygon model built from an ordered point list. The constructor links consecutive points, and
 * the last back to the first, into border edges and records the axis-aligned bounding box.
 * isPointInside rejects points outside that box, then casts a segment from a point below and left
 * of the box to the tested point and counts the border edges it crosses (even-odd rule).
 */
package pl.valradex.ecgcore.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Area implements Serializable {
    private ArrayList<Vector> border = new ArrayList<>();
    private ArrayList<Vector> hiddenBorder = new ArrayList<>();
    private ArrayList<Point> points = new ArrayList<>();

    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    private String id;

    /**
     * Edges are built only for three or more points. With one or two points the border is empty,
     * so isPointInside answers false. A non-null list needs at least one point, since the bounds
     * start from its first element. Example: (0,0),(10,0),(10,10) gives edges 0→1, 1→2 and the
     * closing edge 2→0.
     */
    public Area(ArrayList<Point> points) {
        this.points = null;
        this.points = points;

        if (this.points != null && this.points.size() > 2) {
            for (int i = 0; i < this.points.size() - 1; i++) {
                border.add(new Vector(this.points.get(i), this.points.get(i + 1)));
            }

            border.add(new Vector(this.points.get(this.points.size() - 1), this.points.get(0)));
        }

        // With a null list the bounds stay 0.0 and the border stays empty.
        if (this.points != null) {
            minX = this.points.get(0).getX();
            minY = this.points.get(0).getY();
            maxX = this.points.get(0).getX();
            maxY = this.points.get(0).getY();

            for (Point p : this.points) {
                if (p.getX() > maxX)
                    maxX = p.getX();

                if (p.getX() < minX)
                    minX = p.getX();

                if (p.getY() > maxY)
                    maxY = p.getY();

                if (p.getY() < minY)
                    minY = p.getY();
            }
        }
    }

    /**
     * Stored and returned only; isPointInside reads border, never the hidden border.
     */
    public ArrayList<Vector> getHiddenBorder() {
        return hiddenBorder;
    }

    public void setHiddenBorder(ArrayList<Vector> hiddenBorder) {
        this.hiddenBorder = hiddenBorder;
    }

    public boolean isPointInside(Point p) {
        // Bounding-box rejection before the edge loop. For the square (0,0)-(10,10), the point
        // (11,5) fails the maxX test and returns false at once. Points lying on the box edge go on
        // to the ray test.
        if (p.getX() < minX || p.getX() > maxX || p.getY() < minY || p.getY() > maxY)
            return false;

        // Starting 1000 units below both minimum bounds puts the ray's origin outside the box and
        // therefore outside the polygon.
        Point awayPoint = new Point(minX - 1000, minY - 1000);

        Vector ray = new Vector(awayPoint, p);

        int intersectionCount = 0;

        for (Vector v : border) {
            if (v.intersects(ray)) {
                intersectionCount++;
            }
        }

        // An odd count means the ray crossed into the polygon once more than it crossed out, so
        // the point is inside.
        return intersectionCount % 2 != 0;
    }

    public ArrayList<Vector> getBorder() {
        return border;
    }

    /**
     * Replaces the edges that isPointInside tests without recomputing the bounds or the point
     * list.
     */
    public void setBorder(ArrayList<Vector> border) {
        this.border = border;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
