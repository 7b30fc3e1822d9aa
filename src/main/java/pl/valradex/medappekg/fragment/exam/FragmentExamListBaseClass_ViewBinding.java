/*
 * Looks up the list and the progress bar in source and writes them into the target's fields. It
 * holds the target until unbind clears both fields and the reference.
 */
package pl.valradex.medappekg.fragment.exam;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

/**
 * Binds the animated_list and progressBar views of FragmentExamListBaseClass.
 */
public class FragmentExamListBaseClass_ViewBinding<T extends FragmentExamListBaseClass> implements Unbinder {
  protected T target;

  public FragmentExamListBaseClass_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // R.id.list must be an AnimatedExpandableListView. A missing or differently typed view makes
    // the lookup fail with the quoted field name.
    target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animated_list = null;
    target.progressBar = null;

    this.target = null;
  }
}
