/*
 * Carries a lock flag for a swipe item; it is read only through lockItem() and cannot be changed
 * after construction.
 */
package pl.valradex.ecgcore.Events;

public class EventSwipeItemScrollLock {
    private boolean lockItem;
    public EventSwipeItemScrollLock(boolean lockItem){
        this.lockItem = lockItem;
    }

    public boolean lockItem(){ return lockItem; }
}
