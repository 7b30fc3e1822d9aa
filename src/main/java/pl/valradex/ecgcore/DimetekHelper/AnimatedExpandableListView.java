package pl.valradex.ecgcore.DimetekHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ExpandableListView whose groups can open with an animation: while a group grows, its children
 * are drawn by one stand-in row whose height runs from 0 to their full height.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Time in milliseconds for the children to grow to full height.
     */
    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an AnimatedExpandableListAdapter can animate; any other adapter expands at once.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Expands the group, growing its children into place. A group that is already open or has no
     * children just expands.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        // The group is marked as animating before expandGroup, so the first children the list asks
        // for come from the animation row.
        if (adapter != null && !isGroupExpanded(groupPos) && adapter.getRealChildrenCount(groupPos) > 0) {
            adapter.startExpandAnimation(groupPos);
        }
        return expandGroup(groupPos);
    }

    /**
     * Adapter for AnimatedExpandableListView. Subclasses give their children through
     * getRealChildView and getRealChildrenCount; while a group animates it shows one stand-in row.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private static final int TYPE_REAL = 0;
        private static final int TYPE_ANIMATION = 1;

        /**
         * Groups being animated, with the row that draws them (null until the list asks for it).
         */
        private final Map<Integer, AnimationRow> animating = new HashMap<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        void startExpandAnimation(int groupPosition) {
            // null marks the group as animating; the row is built later in getChildView, where a
            // parent is available.
            animating.put(groupPosition, null);
        }

        void stopAnimation(int groupPosition) {
            animating.remove(groupPosition);
            // Makes the list ask again, this time for the real children count and views.
            notifyDataSetChanged();
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return animating.containsKey(groupPosition) ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildTypeCount() {
            // Two view types keep the list from recycling an animation row as a real child or the
            // other way round; getChildType must stay in 0..1.
            return 2;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return animating.containsKey(groupPosition) ? TYPE_ANIMATION : TYPE_REAL;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (!animating.containsKey(groupPosition)) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            AnimationRow row = animating.get(groupPosition);
            if (row == null) {
                row = new AnimationRow(parent.getContext());
                int count = getRealChildrenCount(groupPosition);
                for (int i = 0; i < count; i++) {
                    // A null convertView makes fresh real child views owned by the row, not
                    // recycled list rows.
                    row.children.add(getRealChildView(groupPosition, i, i == count - 1, null, parent));
                }
                animating.put(groupPosition, row);
                // The row is built and its animation started only once per group.
                row.expand(this, groupPosition);
            }
            return row;
        }
    }

    /**
     * Stand-in row that draws a group's real child views one under another, clipped to the height
     * the animation has reached.
     */
    private static class AnimationRow extends View {
        final List<View> children = new ArrayList<>();
        private float fraction = 0f;

        AnimationRow(Context context) {
            super(context);
        }

        void expand(final AnimatedExpandableListAdapter adapter, final int groupPosition) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    // Remeasures so the height follows the animated fraction.
                    requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    adapter.stopAnimation(groupPosition);
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // An UNSPECIFIED width is passed on unchanged; otherwise the children get the exact
            // row width.
            int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int fullHeight = 0;
            for (View child : children) {
                // An unspecified height gives each child its full natural height.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Children are laid out at the origin because onDraw places them by translating
                // the canvas.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                fullHeight += child.getMeasuredHeight();
            }
            // For example, three 48 px children at fraction 0.5 make the row 72 px high.
            setMeasuredDimension(width, (int) (fullHeight * fraction));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.save();
            // Clipping hides the children below the height reached so far.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            for (View child : children) {
                child.draw(canvas);
                canvas.translate(0, child.getMeasuredHeight());
            }
            // Undoes the clip and all the translations.
            canvas.restoreToCount(save);
        }
    }
}
