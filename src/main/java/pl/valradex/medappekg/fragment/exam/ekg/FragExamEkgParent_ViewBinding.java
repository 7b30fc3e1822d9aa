/*
 * Fills FragExamEkgParent's pager, toolbar and progress bar fields from views with the ids
 * viewPager, toolbar and progressBar inside source. Each lookup is required and throws when its
 * view is missing. unbind nulls those three fields so the fragment no longer holds the view tree.
 * A second unbind throws IllegalStateException.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragExamEkgParent_ViewBinding<T extends FragExamEkgParent> implements Unbinder {
  protected T target;

  public FragExamEkgParent_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.myProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'myProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.toolbar = null;
    target.myProgressBar = null;

    this.target = null;
  }
}
