/*
 * Connects StartActivity's layout to the activity. It stores the "login again" text and the login
 * floating button into the activity's fields, sends taps on the button to onClickLogin, and sends
 * taps on the "different user" text to onClickText. unbind clears the fields, detaches both
 * listeners and drops the target, so it works only once.
 */
package pl.valradex.medappekg.activities;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class StartActivity_ViewBinding<T extends StartActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listeners; the different-user view has no field on the
   * activity.
   */
  private View loginButtonView;
  private View loginAsDifferentUserView;

  public StartActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.text_login_again = finder.findRequiredViewAsType(source, R.id.text_login_again, "field 'text_login_again'", TextView.class);
    // One lookup serves both the field and the click handler; the view is then cast to
    // FloatingActionButton.
    View view = finder.findRequiredView(source, R.id.login_button, "field 'login_button' and method 'onClickLogin'");
    target.login_button = finder.castView(view, R.id.login_button, "field 'login_button'", FloatingActionButton.class);
    loginButtonView = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has
    // finished, so a double tap starts the login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.text_login_as_different_user, "method 'onClickText'");
    loginAsDifferentUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickText();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text_login_again = null;
    target.login_button = null;

    // Detaching the listeners breaks the views' reference back to the activity through the
    // anonymous classes.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    loginAsDifferentUserView.setOnClickListener(null);
    loginAsDifferentUserView = null;

    this.target = null;
  }
}
