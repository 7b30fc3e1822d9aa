/*
 * Factory that creates the view binding for a StartActivity; every bind call returns a fresh
 * binding that can be unbound.
 */
package pl.valradex.medappekg.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StartActivity_ViewBinder implements ViewBinder<StartActivity> {
  @Override public Unbinder bind(Finder finder, StartActivity target, Object source) {
    return new StartActivity_ViewBinding<>(target, finder, source);
  }
}
