/*
 * Tree node holding a display text, a lookup key, its children and the events gathered for it,
 * with an event count and a Position that starts at -1.
 */
package pl.valradex.ecgcore.model;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Helper.ReadingEventExtended;

public class TreeItemModel {
    public String Key;
    public int Position = -1;
    public List<ReadingEventExtended> Events = new ArrayList<>();
    public List<TreeItemModel> Children = new ArrayList<>();
    private String Text;
    private int Count;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setKey(String key) {
        Key = key;
    }

    public List<ReadingEventExtended> getEvents() {
        return Events;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    /**
     * Appends the child, copies its current events into this node and adds each event's getCount()
     * to Count. For example, a child with events counting 2 and 3 raises Count by 5. Later changes
     * to the child are not reflected here.
     */
    public void AddChild(TreeItemModel child) {
        Children.add(child);

        int cnt = child.Events.size();

        for (int i = 0; i < cnt; i++) {
            Events.add(child.Events.get(i));
            Count += child.Events.get(i).getCount();
        }
    }
}
