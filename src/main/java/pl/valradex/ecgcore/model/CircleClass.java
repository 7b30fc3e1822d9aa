/*
 * Mutable pair of float x and y coordinates.
 */
package pl.valradex.ecgcore.model;

public class CircleClass {
    public CircleClass(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public float x;
    public float y;
}
