/*
 * Carries a graph event kind and an optional sample value. The one-argument constructor leaves
 * sample at 0, and neither constructor sets tmpDrawEcgBuffer, so it stays null until assigned
 * directly.
 */
package pl.valradex.ecgcore.Events;

public class EventDynamicGraph {
    public enum GraphEvent{
        end,
        startSendData,
        setFilter,
    }
    public GraphEvent readingsEvent;
    public int[] tmpDrawEcgBuffer;
    public int sample;

    public EventDynamicGraph(GraphEvent readingsEvent){
        this.readingsEvent = readingsEvent;

    }

    public EventDynamicGraph(GraphEvent readingsEvent, int sample) {

        this.sample = sample;
        this.readingsEvent = readingsEvent;
    }
}
