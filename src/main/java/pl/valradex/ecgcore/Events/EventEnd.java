/*
 * Carries a single end flag, set once by the constructor.
 */
package pl.valradex.ecgcore.Events;

public class EventEnd {
    public boolean end;

    public EventEnd(boolean end){
        this.end = end;
    }
}
