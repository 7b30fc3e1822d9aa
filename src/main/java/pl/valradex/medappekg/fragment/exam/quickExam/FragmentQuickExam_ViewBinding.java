/*
 * Assigns FragmentQuickExam's toolbar, progress and error views by id from a source, and clears
 * them again on unbind. Each lookup is required: a missing view or one of the wrong type fails
 * during construction, and the string names the field in that error.
 */
package pl.valradex.medappekg.fragment.exam.quickExam;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentQuickExam_ViewBinding<T extends FragmentQuickExam> implements Unbinder {
    protected T target;

    public FragmentQuickExam_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbarQE, "field 'toolbar'", Toolbar.class);
        target.progress = finder.findRequiredViewAsType(source, R.id.progressBarQE, "field 'progress'", LinearLayout.class);
        target.tvError = finder.findRequiredViewAsType(source, R.id.tvBtError, "field 'tvError'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is nulled after the first unbind.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.toolbar = null;
            target.progress = null;
            target.tvError = null;
            this.target = null;
        }
    }
}
