/*
 * Connects the add-morphology screen's views to fields of an AddMorphologyExam target and makes
 * the date/time row open the date picker. The constructor looks up every view by resource id in
 * the given source, checks its type and stores it straight into the target's fields. It also keeps
 * the one view that gets a click listener so the listener can be removed later. unbind reverses
 * all of this by nulling each field and detaching that listener. It may run only once per binding,
 * because it clears the target reference that it checks on entry.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.morphology;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.medappekg.R;

/**
 * The type parameter lets the same binding serve AddMorphologyExam or a subclass, since every
 * assignment goes through target's fields.
 */
public class AddMorphologyExam_ViewBinding<T extends AddMorphologyExam> implements Unbinder {
  /**
   * The target stays set from construction until unbind, and a null value here is how unbind
   * recognises that the bindings were already cleared.
   */
  protected T target;

  /**
   * The date/time row is held only so that unbind can take off the click listener set in the
   * constructor; it is not exposed to the target.
   */
  private View dateTimeView;

  /**
   * Every lookup is a required one: if an id is missing from source or the view has another type,
   * the Butterknife finder throws, using the quoted description to name the field or method in the
   * message. Construction therefore fails as a whole rather than leaving some fields unset.
   */
  public AddMorphologyExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    // Each lab value has two bound inputs: a CustomNumberPicker here and an EditText in the next
    // run of lines. Both runs must name the same set of values, or the screen would have a picker
    // without a text field or the reverse.
    target.rbcCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_rbc, "field 'rbcCustomPicker'", CustomNumberPicker.class);
    target.wbcCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_wbc, "field 'wbcCustomPicker'", CustomNumberPicker.class);
    target.hctCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_hct, "field 'hctCustomPicker'", CustomNumberPicker.class);
    target.hgbCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_hgb, "field 'hgbCustomPicker'", CustomNumberPicker.class);
    target.mcvCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_mcv, "field 'mcvCustomPicker'", CustomNumberPicker.class);
    target.mchCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_mch, "field 'mchCustomPicker'", CustomNumberPicker.class);
    target.mchcCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_mchc, "field 'mchcCustomPicker'", CustomNumberPicker.class);
    target.pltCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_plt, "field 'pltCustomPicker'", CustomNumberPicker.class);
    target.monoCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_mono, "field 'monoCustomPicker'", CustomNumberPicker.class);
    target.lymCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_lym, "field 'lymCustomPicker'", CustomNumberPicker.class);
    target.neutCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_neut, "field 'neutCustomPicker'", CustomNumberPicker.class);
    target.eosCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_eos, "field 'eosCustomPicker'", CustomNumberPicker.class);
    target.basoCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_baso, "field 'basoCustomPicker'", CustomNumberPicker.class);
    target.obCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_ob, "field 'obCustomPicker'", CustomNumberPicker.class);
    target.crpCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_crp, "field 'crpCustomPicker'", CustomNumberPicker.class);
    target.edit_rbc = finder.findRequiredViewAsType(source, R.id.edit_rbc, "field 'edit_rbc'", EditText.class);
    target.edit_wbc = finder.findRequiredViewAsType(source, R.id.edit_wbc, "field 'edit_wbc'", EditText.class);
    target.edit_hct = finder.findRequiredViewAsType(source, R.id.edit_hct, "field 'edit_hct'", EditText.class);
    target.edit_hgb = finder.findRequiredViewAsType(source, R.id.edit_hgb, "field 'edit_hgb'", EditText.class);
    target.edit_mcv = finder.findRequiredViewAsType(source, R.id.edit_mcv, "field 'edit_mcv'", EditText.class);
    target.edit_mch = finder.findRequiredViewAsType(source, R.id.edit_mch, "field 'edit_mch'", EditText.class);
    target.edit_mchc = finder.findRequiredViewAsType(source, R.id.edit_mchc, "field 'edit_mchc'", EditText.class);
    target.edit_plt = finder.findRequiredViewAsType(source, R.id.edit_plt, "field 'edit_plt'", EditText.class);
    target.edit_lym = finder.findRequiredViewAsType(source, R.id.edit_lym, "field 'edit_lym'", EditText.class);
    target.edit_mono = finder.findRequiredViewAsType(source, R.id.edit_mono, "field 'edit_mono'", EditText.class);
    target.edit_neut = finder.findRequiredViewAsType(source, R.id.edit_neut, "field 'edit_neut'", EditText.class);
    target.edit_eos = finder.findRequiredViewAsType(source, R.id.edit_eos, "field 'edit_eos'", EditText.class);
    target.edit_baso = finder.findRequiredViewAsType(source, R.id.edit_baso, "field 'edit_baso'", EditText.class);
    target.edit_ob = finder.findRequiredViewAsType(source, R.id.edit_ob, "field 'edit_ob'", EditText.class);
    target.edit_crp = finder.findRequiredViewAsType(source, R.id.edit_crp, "field 'edit_crp'", EditText.class);
    // The free-text comment and the three mood radio buttons are bound like the value inputs, so
    // they are likewise nulled in unbind.
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    // This view is bound for its click only, so it gets no field on the target; the description
    // names the method it triggers.
    View view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    dateTimeView = view;
    // Butterknife's debouncing listener ignores a click that arrives before an earlier click has
    // been handled, so a quick double tap opens the date dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The constructor parameter is final so the listener can capture it; the click calls into
        // the target directly, not through this.target.
        target.showDatePickingDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one set this.target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the target's references to views that belong to a layout
    // that is going away; each field assigned in the constructor has a matching line here.
    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.rbcCustomPicker = null;
    target.wbcCustomPicker = null;
    target.hctCustomPicker = null;
    target.hgbCustomPicker = null;
    target.mcvCustomPicker = null;
    target.mchCustomPicker = null;
    target.mchcCustomPicker = null;
    target.pltCustomPicker = null;
    target.monoCustomPicker = null;
    target.lymCustomPicker = null;
    target.neutCustomPicker = null;
    target.eosCustomPicker = null;
    target.basoCustomPicker = null;
    target.obCustomPicker = null;
    target.crpCustomPicker = null;
    target.edit_rbc = null;
    target.edit_wbc = null;
    target.edit_hct = null;
    target.edit_hgb = null;
    target.edit_mcv = null;
    target.edit_mch = null;
    target.edit_mchc = null;
    target.edit_plt = null;
    target.edit_lym = null;
    target.edit_mono = null;
    target.edit_neut = null;
    target.edit_eos = null;
    target.edit_baso = null;
    target.edit_ob = null;
    target.edit_crp = null;
    target.commentEditText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;

    // The listener is removed before the field is cleared, because once the field is null the view
    // can no longer be reached from here.
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    // Clearing the target last marks this binding as spent for the guard at the top of unbind.
    this.target = null;
  }
}
