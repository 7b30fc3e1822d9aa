/*
 * Reports that a body part, identified by a string id and a view id, was selected or deselected.
 */
package pl.valradex.ecgcore.Events;

public class BodyPartEvent {
    public BodyPartEvent(String id, boolean selected, int viewId){
        this.id = id;
        this.selected = selected;
        this.viewId = viewId;
    }

    public String id;
    public boolean selected;
    public int viewId;
}
