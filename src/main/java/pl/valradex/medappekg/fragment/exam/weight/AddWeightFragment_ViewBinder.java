/*
 * Butter Knife entry point for AddWeightFragment: bind returns a new AddWeightFragment_ViewBinding
 * for the given target, finder and source.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AddWeightFragment_ViewBinder implements ViewBinder<AddWeightFragment> {
  @Override public Unbinder bind(Finder finder, AddWeightFragment target, Object source) {
    return new AddWeightFragment_ViewBinding<>(target, finder, source);
  }
}
