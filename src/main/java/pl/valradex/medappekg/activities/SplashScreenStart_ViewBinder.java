/*
 * Factory that creates the view binding for a SplashScreenStart; every bind call returns a fresh
 * binding that can be unbound.
 */
package pl.valradex.medappekg.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashScreenStart_ViewBinder implements ViewBinder<SplashScreenStart> {
  @Override public Unbinder bind(Finder finder, SplashScreenStart target, Object source) {
    return new SplashScreenStart_ViewBinding<>(target, finder, source);
  }
}
