package pl.quanovio.swipeexpandable.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import pl.quanovio.swipeexpandable.Holder.HolderModel;

/**
 * Two-layer row: the first child is the action panel underneath, the second child (top) slides
 * left by the panel's width to reveal it. Taps and finished swipes are reported to OnClickItem,
 * which decides whether the row opens or closes.
 */
public class SwipeView extends FrameLayout {

    public View top;
    private View bottom;
    public HolderModel holder;
    public int positionChild = -1;
    public int positionGroup = -1;

    private OnClickItem onClickItem;
    private final int touchSlop;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottom = getChildAt(0);
        top = getChildAt(getChildCount() - 1);
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    /**
     * Handles a touch on the top layer: dragging moves it between closed (0) and open (minus the
     * panel width); a tap, or a drag released past half way, is reported as a swipe of this row.
     */
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                startTranslation = top.getTranslationX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    top.setTranslationX(Math.max(-bottom.getWidth(), Math.min(0, startTranslation + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean wasOpen = startTranslation < 0;
                boolean wantOpen = !dragging ? !wasOpen : top.getTranslationX() < -bottom.getWidth() / 2f;
                if (wantOpen != wasOpen && onClickItem != null) {
                    onClickItem.swipeItem(holder, positionChild, positionGroup);
                } else if (wasOpen) {
                    open(100);
                } else {
                    close(100);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                top.animate().translationX(startTranslation).setDuration(100).start();
                return true;
        }
        return false;
    }

    public void open(int duration) {
        top.animate().translationX(-bottom.getWidth()).setDuration(duration).start();
    }

    public void close(int duration) {
        top.animate().translationX(0).setDuration(duration).start();
    }

    /**
     * Told when a row is tapped or swiped, with the row's holder and positions.
     */
    public interface OnClickItem {
        void swipeItem(HolderModel holderModel, int positionChild, int positionGroup);
    }
}
