/*
 * Carries a single public unlock flag set by the constructor.
 */
package pl.valradex.ecgcore.Events;

public class EventUnlock {
    public  boolean unlock;
    public EventUnlock(boolean unlock){
        this.unlock = unlock;
    }
}
