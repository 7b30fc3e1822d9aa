/*
 * Redraws a view on every animation frame, holding it only weakly so a running animator does not
 * keep the view alive.
 */
package pl.valradex.medappekg.customcontols;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public class InvalidateViewOnUpdate implements ValueAnimator.AnimatorUpdateListener {

    private final WeakReference<View> viewRef;

    public InvalidateViewOnUpdate(View view) {
        viewRef = new WeakReference<View>(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = viewRef.get();
        // Once the view has been collected, each update does nothing.
        if (view != null) {
            view.invalidate();
        }
    }
}
