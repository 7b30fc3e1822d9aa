/*
 * Reads the toolbar before the pager from source and stores both in the target. unbind nulls them
 * in that same order and then releases the target, after which it cannot run again.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import pl.valradex.medappekg.R;

/**
 * Binds the toolbar and mViewPager views of FragmentExamTemperatureParent.
 */
public class FragmentExamTemperatureParent_ViewBinding<T extends FragmentExamTemperatureParent> implements Unbinder {
  protected T target;

  public FragmentExamTemperatureParent_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails, quoting the field, when the view is missing or not of the
    // stated class.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target was nulled by the first unbind, so this throws on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mViewPager = null;

    this.target = null;
  }
}
