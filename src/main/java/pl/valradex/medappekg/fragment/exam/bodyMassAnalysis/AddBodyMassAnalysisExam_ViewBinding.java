/*
 * Binds the views of the body mass analysis entry screen onto the target's fields and makes a tap
 * on the date/time area open the target's date picking dialog. The constructor looks up each view
 * in source through the Finder, and each required lookup throws if the id is missing or, for typed
 * lookups, the view has another class. unbind() undoes the same assignments, removes the click
 * listener and clears target. The constructor must run before unbind(), and unbind() works once: a
 * second call throws IllegalStateException.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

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
 * T is bounded by the screen class, so a subclass of it can be bound by the same code and its
 * inherited fields filled. Implementing Unbinder lets the owner release every view reference with
 * one call.
 */
public class AddBodyMassAnalysisExam_ViewBinding<T extends AddBodyMassAnalysisExam> implements Unbinder {
  /**
   * Holds the bound screen until unbind(); null afterwards is the marker that bindings were
   * cleared, tested at the start of unbind().
   */
  protected T target;

  /**
   * Kept only so unbind() can detach the listener set in the constructor; the other views are
   * reached through target's fields.
   */
  private View dateTimeView;

  /**
   * source is whatever object the given finder searches in for the ids, so the same code serves
   * any root the finder supports.
   */
  public AddBodyMassAnalysisExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused local for views that get a listener rather than a field on target.
    View view;
    // The quoted string is used only for the error message when the lookup fails; the id alone
    // decides which view is found.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    // The field names differ from the ids, e.g. id decimalPicker_weight fills weightCustomPicker,
    // so renaming a field or an id means changing this line too.
    target.weightCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_weight, "field 'weightCustomPicker'", CustomNumberPicker.class);
    target.bmiCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_bmi, "field 'bmiCustomPicker'", CustomNumberPicker.class);
    target.abdominalCircumferenceCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_abdominalCircumference, "field 'abdominalCircumferenceCustomPicker'", CustomNumberPicker.class);
    target.ageMatchedOfBodyCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_ageMatchedOfBody, "field 'ageMatchedOfBodyCustomPicker'", CustomNumberPicker.class);
    target.basalMetabolicRateCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_basalMetabolicRate, "field 'basalMetabolicRateCustomPicker'", CustomNumberPicker.class);
    target.fatFreeMassCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_fatFreeMass, "field 'fatFreeMassCustomPicker'", CustomNumberPicker.class);
    target.leanBodyMassCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_leanBodyMass, "field 'leanBodyMassCustomPicker'", CustomNumberPicker.class);
    target.massOfBodyFatCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_massOfBodyFat, "field 'massOfBodyFatCustomPicker'", CustomNumberPicker.class);
    target.percentOfBodyFatCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_percentOfBodyFat, "field 'percentOfBodyFatCustomPicker'", CustomNumberPicker.class);
    target.softLeanMassCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_softLeanMass, "field 'softLeanMassCustomPicker'", CustomNumberPicker.class);
    target.totalBodyWaterCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_totalBodyWater, "field 'totalBodyWaterCustomPicker'", CustomNumberPicker.class);
    target.totalEnergyExpenditureCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_totalEnergyExpenditure, "field 'totalEnergyExpenditureCustomPicker'", CustomNumberPicker.class);
    target.visceralFatAreaCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_visceralFatArea, "field 'visceralFatAreaCustomPicker'", CustomNumberPicker.class);
    target.visceralFatLevelCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_visceralFatLevel, "field 'visceralFatLevelCustomPicker'", CustomNumberPicker.class);
    target.waistHipRatioCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_waistHipRatio, "field 'waistHipRatioCustomPicker'", CustomNumberPicker.class);
    target.idealWeightCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_idealWeight, "field 'idealWeightCustomPicker'", CustomNumberPicker.class);
    target.proteinPercentageCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_proteinPercentage, "field 'proteinPercentageCustomPicker'", CustomNumberPicker.class);
    target.muscleMassCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_muscleMass, "field 'muscleMassCustomPicker'", CustomNumberPicker.class);
    target.boneMassCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_boneMass, "field 'boneMassCustomPicker'", CustomNumberPicker.class);
    target.edit_bmi = finder.findRequiredViewAsType(source, R.id.edit_bmi, "field 'edit_bmi'", EditText.class);
    target.edit_weight = finder.findRequiredViewAsType(source, R.id.edit_weight, "field 'edit_weight'", EditText.class);
    target.edit_abdominalCircumference = finder.findRequiredViewAsType(source, R.id.edit_abdominalCircumference, "field 'edit_abdominalCircumference'", EditText.class);
    target.edit_ageMatchedOfBody = finder.findRequiredViewAsType(source, R.id.edit_ageMatchedOfBody, "field 'edit_ageMatchedOfBody'", EditText.class);
    target.edit_basalMetabolicRate = finder.findRequiredViewAsType(source, R.id.edit_basalMetabolicRate, "field 'edit_basalMetabolicRate'", EditText.class);
    target.edit_fatFreeMass = finder.findRequiredViewAsType(source, R.id.edit_fatFreeMass, "field 'edit_fatFreeMass'", EditText.class);
    target.edit_leanBodyMass = finder.findRequiredViewAsType(source, R.id.edit_leanBodyMass, "field 'edit_leanBodyMass'", EditText.class);
    target.leanBodyMassText = finder.findRequiredViewAsType(source, R.id.leanBodyMassText, "field 'leanBodyMassText'", TextView.class);
    // The divider is looked up without a class check, so any View type in the layout is accepted
    // for it.
    target.leanBodyMassDivider = finder.findRequiredView(source, R.id.leanBodyMassDivider, "field 'leanBodyMassDivider'");
    target.edit_massOfBodyFat = finder.findRequiredViewAsType(source, R.id.edit_massOfBodyFat, "field 'edit_massOfBodyFat'", EditText.class);
    target.edit_percentOfBodyFat = finder.findRequiredViewAsType(source, R.id.edit_percentOfBodyFat, "field 'edit_percentOfBodyFat'", EditText.class);
    target.edit_softLeanMass = finder.findRequiredViewAsType(source, R.id.edit_softLeanMass, "field 'edit_softLeanMass'", EditText.class);
    target.edit_totalBodyWater = finder.findRequiredViewAsType(source, R.id.edit_totalBodyWater, "field 'edit_totalBodyWater'", EditText.class);
    target.edit_totalEnergyExpenditure = finder.findRequiredViewAsType(source, R.id.edit_totalEnergyExpenditure, "field 'edit_totalEnergyExpenditure'", EditText.class);
    target.edit_visceralFatArea = finder.findRequiredViewAsType(source, R.id.edit_visceralFatArea, "field 'edit_visceralFatArea'", EditText.class);
    target.edit_visceralFatLevel = finder.findRequiredViewAsType(source, R.id.edit_visceralFatLevel, "field 'edit_visceralFatLevel'", EditText.class);
    target.edit_waistHipRatio = finder.findRequiredViewAsType(source, R.id.edit_waistHipRatio, "field 'edit_waistHipRatio'", EditText.class);
    target.edit_idealWeight = finder.findRequiredViewAsType(source, R.id.edit_idealWeight, "field 'edit_idealWeight'", EditText.class);
    target.edit_proteinPercentage = finder.findRequiredViewAsType(source, R.id.edit_proteinPercentage, "field 'edit_proteinPercentage'", EditText.class);
    target.edit_muscleMass = finder.findRequiredViewAsType(source, R.id.edit_muscleMass, "field 'edit_muscleMass'", EditText.class);
    target.edit_boneMass = finder.findRequiredViewAsType(source, R.id.edit_boneMass, "field 'edit_boneMass'", EditText.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    // The message names the method because this view only serves as the source of clicks for
    // showDatePickingDialog.
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    dateTimeView = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one, so a double tap opens the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Uses the target captured from the constructor argument; the listener is removed in
        // unbind() before that target is dropped.
        target.showDatePickingDialog();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local once, so the check and all the nulling below work on the same
    // reference.
    T target = this.target;
    // A repeated unbind() lands here because the last step of the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field stops the screen from keeping views alive after its layout is
    // gone; the set matches the constructor's assignments one for one.
    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.weightCustomPicker = null;
    target.bmiCustomPicker = null;
    target.abdominalCircumferenceCustomPicker = null;
    target.ageMatchedOfBodyCustomPicker = null;
    target.basalMetabolicRateCustomPicker = null;
    target.fatFreeMassCustomPicker = null;
    target.leanBodyMassCustomPicker = null;
    target.massOfBodyFatCustomPicker = null;
    target.percentOfBodyFatCustomPicker = null;
    target.softLeanMassCustomPicker = null;
    target.totalBodyWaterCustomPicker = null;
    target.totalEnergyExpenditureCustomPicker = null;
    target.visceralFatAreaCustomPicker = null;
    target.visceralFatLevelCustomPicker = null;
    target.waistHipRatioCustomPicker = null;
    target.idealWeightCustomPicker = null;
    target.proteinPercentageCustomPicker = null;
    target.muscleMassCustomPicker = null;
    target.boneMassCustomPicker = null;
    target.edit_bmi = null;
    target.edit_weight = null;
    target.edit_abdominalCircumference = null;
    target.edit_ageMatchedOfBody = null;
    target.edit_basalMetabolicRate = null;
    target.edit_fatFreeMass = null;
    target.edit_leanBodyMass = null;
    target.leanBodyMassText = null;
    target.leanBodyMassDivider = null;
    target.edit_massOfBodyFat = null;
    target.edit_percentOfBodyFat = null;
    target.edit_softLeanMass = null;
    target.edit_totalBodyWater = null;
    target.edit_totalEnergyExpenditure = null;
    target.edit_visceralFatArea = null;
    target.edit_visceralFatLevel = null;
    target.edit_waistHipRatio = null;
    target.edit_idealWeight = null;
    target.edit_proteinPercentage = null;
    target.edit_muscleMass = null;
    target.edit_boneMass = null;
    target.commentEditText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;

    // Detaching first keeps the view from holding a listener that still points at the target.
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    // Done last, so a failure in the steps above leaves target set, and only a fully completed
    // unbind() makes the next call throw.
    this.target = null;
  }
}
