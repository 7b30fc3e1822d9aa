/*
 * Connects the target's mViewPager and toolbar to the views under R.id.viewPager and R.id.toolbar.
 * It keeps the target until unbind, which clears both fields and the reference.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import pl.valradex.medappekg.R;

/**
 * Binds the mViewPager and toolbar views of FragExamLaboratoryParent.
 */
public class FragExamLaboratoryParent_ViewBinding<T extends FragExamLaboratoryParent> implements Unbinder {
  protected T target;

  public FragExamLaboratoryParent_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted description when the view is absent or of
    // another type.
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.toolbar = null;

    this.target = null;
  }
}
