/*
 * Fills SplashScreenStart's large logo and version text fields from the given source, and clears
 * them again on unbind. unbind may be called once, and a second call throws.
 */
package pl.valradex.medappekg.activities;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class SplashScreenStart_ViewBinding<T extends SplashScreenStart> implements Unbinder {
  protected T target;

  public SplashScreenStart_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Both views are required, so a layout without either id fails when the view is bound.
    target.splashLogo = finder.findRequiredViewAsType(source, R.id.splash_screen_logo_big, "field 'splashLogo'", ImageView.class);
    target.txv_version = finder.findRequiredViewAsType(source, R.id.txv_version, "field 'txv_version'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splashLogo = null;
    target.txv_version = null;

    this.target = null;
  }
}
