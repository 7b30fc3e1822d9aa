/*
 * Plain mutable holder for one body-map part. Nothing here links selected to enabled, so callers
 * decide whether a disabled part may be selected.
 */
package pl.valradex.ecgcore.model;

import java.util.ArrayList;

/**
 * One selectable part of the body map: its SVG outline, the clickable area and its state.
 */
public class BodyPart {
    private String id;
    /**
     * getSvgPath returns this list itself, not a copy, so changes made through it alter the part.
     */
    private ArrayList<PathSection> svgPath;
    private Area area;
    private boolean selected;
    private boolean enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<PathSection> getSvgPath() {
        return svgPath;
    }

    public void setSvgPath(ArrayList<PathSection> svgPath) {
        this.svgPath = svgPath;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
