/*
 * Connects the LoginActivity's layout to the activity: it stores the text fields, checkbox,
 * labels, logo and bottom bar into the activity's fields and sends taps on five views to the
 * activity's click handlers. The constructor does all lookups and listener registration in one
 * pass, so the activity must already have its content view. unbind reverses this: it clears the
 * fields, detaches every listener it installed and drops the target, and any later unbind throws.
 */
package pl.valradex.medappekg.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.medappekg.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * These five views are kept only so unbind can remove the click listeners it set; they are not
   * exposed to the activity.
   */
  private View privacyPolicyView;
  private View demoButtonView;
  private View signInButtonView;
  private View forgotPasswordView;
  private View newUserView;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.login = finder.findRequiredViewAsType(source, R.id.login, "field 'login'", EditText.class);
    target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.version = finder.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    // One lookup serves both the privacypolicy field and its click handler, so the view is found
    // once and then cast to TextView.
    View view = finder.findRequiredView(source, R.id.privacypolicy, "field 'privacypolicy' and method 'clickPrivacyPolicy'");
    target.privacypolicy = finder.castView(view, R.id.privacypolicy, "field 'privacypolicy'", TextView.class);
    privacyPolicyView = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous tap has
    // finished being handled, so a double tap opens the privacy policy only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickPrivacyPolicy();
      }
    });
    target.chb_remember = finder.findRequiredViewAsType(source, R.id.chb_remember, "field 'chb_remember'", CheckBox.class);
    target.contact_about = finder.findRequiredViewAsType(source, R.id.contact_about, "field 'contact_about'", TextView.class);
    // The demo button is cast to the app's MenuItemEcg control, and its tap runs clickEmergency.
    view = finder.findRequiredView(source, R.id.demo_button, "field 'demo_button' and method 'clickEmergency'");
    target.demo_button = finder.castView(view, R.id.demo_button, "field 'demo_button'", MenuItemEcg.class);
    demoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickEmergency();
      }
    });
    target.bottomLayout = finder.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    target.logotype = finder.findRequiredViewAsType(source, R.id.login_logotype, "field 'logotype'", ImageView.class);
    // The sign-in button is only wired to clickLogin and is not stored on the activity.
    view = finder.findRequiredView(source, R.id.email_sign_in_button, "method 'clickLogin'");
    signInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickLogin();
      }
    });
    // Forgot-password and new-user are handled the same way: a click handler only, with no field
    // on the activity.
    view = finder.findRequiredView(source, R.id.forgot_password, "method 'startPasswordActivity'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.startPasswordActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.new_user, "method 'startRegistrationActivity'");
    newUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.startRegistrationActivity();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.login = null;
    target.password = null;
    target.version = null;
    target.privacypolicy = null;
    target.chb_remember = null;
    target.contact_about = null;
    target.demo_button = null;
    target.bottomLayout = null;
    target.logotype = null;

    // Removing the listeners stops the views from holding anonymous classes that point back to the
    // activity after unbinding.
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    demoButtonView.setOnClickListener(null);
    demoButtonView = null;
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    newUserView.setOnClickListener(null);
    newUserView = null;

    this.target = null;
  }
}
