/*
 * Serializable pairing of a name with a visibility flag, both assigned by the constructor.
 */
package pl.valradex.ecgcore.Groups;

import java.io.Serializable;

public class GroupChannelVisibility implements Serializable {
    public boolean isVisible;
    public String name;
    public GroupChannelVisibility(String name, boolean isVisible){
        this.name = name;
        this.isVisible = isVisible;
    }
}
