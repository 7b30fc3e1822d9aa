/*
 * Links the binding framework to AddFoodFragment: each bind call creates an
 * AddFoodFragment_ViewBinding, which wires the target's views, and returns it as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.food;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddFoodFragment_ViewBinder implements ViewBinder<AddFoodFragment> {
  @Override
  public Unbinder bind(Finder finder, AddFoodFragment target, Object source) {
    return new AddFoodFragment_ViewBinding<>(target, finder, source);
  }
}
