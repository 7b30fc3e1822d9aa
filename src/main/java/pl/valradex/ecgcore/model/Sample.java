package pl.valradex.ecgcore.model;

/**
 * One drawn ECG sample: x is the position on the graph, y the value.
 */
public class Sample {
    /**
     * Public fields without accessors, both whole numbers.
     */
    public int x;
    public int y;

    public Sample(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
