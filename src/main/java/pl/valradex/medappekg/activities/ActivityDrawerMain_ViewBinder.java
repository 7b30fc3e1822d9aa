/*
 * Factory that creates the view binding for an ActivityDrawerMain; every bind call returns a fresh
 * binding whose unbind releases the views.
 */
package pl.valradex.medappekg.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityDrawerMain_ViewBinder implements ViewBinder<ActivityDrawerMain> {
  @Override public Unbinder bind(Finder finder, ActivityDrawerMain target, Object source) {
    return new ActivityDrawerMain_ViewBinding<>(target, finder, source);
  }
}
