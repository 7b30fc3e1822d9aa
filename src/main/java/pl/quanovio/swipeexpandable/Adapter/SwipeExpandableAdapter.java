/*
 * Supplies a base expandable-list adapter whose rows carry a SwipeView, with data methods
 * returning empty defaults. At most one row is open at a time, tracked by child and group position
 * plus its holder. When binding a row, initializeActionSwipe wires the SwipeView's click callback
 * and touch handling, and setPositionSwipe restores the open or closed offset. This matters
 * because holders are reused across positions. Taps reported by SwipeView arrive at swipeItem,
 * which toggles rows through openClose.
 */
package pl.quanovio.swipeexpandable.Adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import pl.quanovio.swipeexpandable.Control.SwipeView;
import pl.quanovio.swipeexpandable.Holder.HolderModel;

public class SwipeExpandableAdapter extends BaseExpandableListAdapter implements SwipeView.OnClickItem {
    public Context context;
    public ViewPager viewPager;
    /**
     * Position of the single open row; -1 in both fields means no row is open.
     */
    int openPositionChild = -1;
    int openPostionGroup = -1;

    HolderModel holderOpen;

    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Stores the positions on the SwipeView so its callback can report them back. The open flag
     * decides whether dragging is enabled. While dragging, the parent ViewPager is told not to
     * intercept touches, so horizontal swipes move the row instead of the page.
     */
    protected void initializeActionSwipe(final HolderModel holder, int positionChild, int positionGroup, boolean open) {

        holder.swipeView.setOnClickItem(this);
        holder.swipeView.holder = holder;
        holder.swipeView.positionChild = positionChild;
        holder.swipeView.positionGroup = positionGroup;

        if (open) {
            holder.swipeView.top.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (viewPager != null) {
                        viewPager.requestDisallowInterceptTouchEvent(true);
                    }
                    return holder.swipeView.onTouch(event);
                }
            });
        } else {
            holder.swipeView.top.setOnTouchListener(null);
        }

    }

    /**
     * A recycled holder may still be shifted from another row, so any row other than the open one
     * is reset to zero offset.
     */
    protected void setPositionSwipe(HolderModel holder, int positionChild, int positionGroup) {
        if (positionChild == openPositionChild && positionGroup == openPostionGroup) {
            open(holder, positionChild, positionGroup);
        } else {
            holder.swipeView.top.setTranslationX(0);
        }

    }

    /**
     * Opens when none is open, closes when the tapped row is the open one, and otherwise closes
     * the old row first. Example: with (child 2, group 0) open, tapping (3, 1) closes holderOpen
     * and opens (3, 1).
     */
    private void openClose(HolderModel holder, int positionChild, int positionGroup) {
        if (openPositionChild == -1 && openPostionGroup == -1) {
            open(holder, positionChild, positionGroup);
        } else if (openPositionChild == positionChild && openPostionGroup == positionGroup) {
            close(holder);
        } else {
            close(holderOpen);
            open(holder, positionChild, positionGroup);
        }
    }

    private void open(HolderModel holder, int positionChild, int positionGroup) {
        holderOpen = holder;
        openPositionChild = positionChild;
        openPostionGroup = positionGroup;
        // Stored positions change even when the holder is null; only the animation is skipped.
        if (holderOpen != null) {
            holderOpen.swipeView.open(100);
        }
    }

    /**
     * Resets both positions to -1; holderOpen keeps its reference.
     */
    private void close(HolderModel holder) {
        openPostionGroup = -1;
        openPositionChild = -1;
        holder.swipeView.close(100);
    }

    @Override
    public void swipeItem(HolderModel holderModel, int positionChild, int positionGroup) {
        openClose(holderModel, positionChild, positionGroup);
    }
}
