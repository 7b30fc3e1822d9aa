/*
 * Binds the body-mass exam view's widget fields to views found by id in a given source, and
 * releases them again. The constructor looks up each id through the Finder and stores the result
 * in the matching field of target. unbind sets every one of those fields back to null and drops
 * target, so each binding can be released once; a second unbind throws.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

/**
 * T is the view class whose fields receive the views; the binding keeps a reference to it until
 * unbind clears it.
 */
public class ViewBodyMassAnalysisExam_ViewBinding<T extends ViewBodyMassAnalysisExam> implements Unbinder {
  protected T target;

  public ViewBodyMassAnalysisExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class, and the quoted field description goes into that error message. A layout missing
    // any one of these ids therefore fails the whole construction and leaves the remaining fields
    // unassigned.
    target.tv_weight = finder.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
    target.tv_bmi = finder.findRequiredViewAsType(source, R.id.tv_bmi, "field 'tv_bmi'", TextView.class);
    target.tv_massOfBodyFat = finder.findRequiredViewAsType(source, R.id.tv_massOfBodyFat, "field 'tv_massOfBodyFat'", TextView.class);
    target.tv_percentOfBodyFat = finder.findRequiredViewAsType(source, R.id.tv_percentOfBodyFat, "field 'tv_percentOfBodyFat'", TextView.class);
    target.tv_fatFreeMass = finder.findRequiredViewAsType(source, R.id.tv_fatFreeMass, "field 'tv_fatFreeMass'", TextView.class);
    target.tv_visceralFatArea = finder.findRequiredViewAsType(source, R.id.tv_visceralFatArea, "field 'tv_visceralFatArea'", TextView.class);
    target.tv_visceralFatLevel = finder.findRequiredViewAsType(source, R.id.tv_visceralFatLevel, "field 'tv_visceralFatLevel'", TextView.class);
    target.tv_waistHipRatio = finder.findRequiredViewAsType(source, R.id.tv_waistHipRatio, "field 'tv_waistHipRatio'", TextView.class);
    target.tv_totalBodyWater = finder.findRequiredViewAsType(source, R.id.tv_totalBodyWater, "field 'tv_totalBodyWater'", TextView.class);
    target.tv_totalEnergyExpenditure = finder.findRequiredViewAsType(source, R.id.tv_totalEnergyExpenditure, "field 'tv_totalEnergyExpenditure'", TextView.class);
    target.tv_abdominalCircumference = finder.findRequiredViewAsType(source, R.id.tv_abdominalCircumference, "field 'tv_abdominalCircumference'", TextView.class);
    target.tv_leanBodyMass = finder.findRequiredViewAsType(source, R.id.tv_leanBodyMass, "field 'tv_leanBodyMass'", TextView.class);
    target.leanBodyMassLayout = finder.findRequiredViewAsType(source, R.id.leanBodyMassLayout, "field 'leanBodyMassLayout'", LinearLayout.class);
    // Looked up with findRequiredView and no class, so the divider field receives a plain View;
    // only its presence in the layout is required.
    target.leanBodyMassDivider = finder.findRequiredView(source, R.id.leanBodyMassDivider, "field 'leanBodyMassDivider'");
    target.tv_ageMatchedOfBody = finder.findRequiredViewAsType(source, R.id.tv_ageMatchedOfBody, "field 'tv_ageMatchedOfBody'", TextView.class);
    target.tv_softLeanMass = finder.findRequiredViewAsType(source, R.id.tv_softLeanMass, "field 'tv_softLeanMass'", TextView.class);
    target.tv_basalMetabolicRate = finder.findRequiredViewAsType(source, R.id.tv_basalMetabolicRate, "field 'tv_basalMetabolicRate'", TextView.class);
    target.tv_idealWeight = finder.findRequiredViewAsType(source, R.id.tv_idealWeight, "field 'tv_idealWeight'", TextView.class);
    target.tv_proteinPercentage = finder.findRequiredViewAsType(source, R.id.tv_proteinPercentage, "field 'tv_proteinPercentage'", TextView.class);
    target.tv_muscleMass = finder.findRequiredViewAsType(source, R.id.tv_muscleMass, "field 'tv_muscleMass'", TextView.class);
    target.tv_boneMass = finder.findRequiredViewAsType(source, R.id.tv_boneMass, "field 'tv_boneMass'", TextView.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    // The cast target is the support library Toolbar, so the layout must use that class for the
    // lookup to pass.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the null check and the clearing below work on one reference.
    T target = this.target;
    // A null target means unbind already ran on this binding, so a repeated call fails here
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments the target object no longer holds any of the looked-up views, so
    // they can be collected along with the view hierarchy while the target lives on.
    target.tv_weight = null;
    target.tv_bmi = null;
    target.tv_massOfBodyFat = null;
    target.tv_percentOfBodyFat = null;
    target.tv_fatFreeMass = null;
    target.tv_visceralFatArea = null;
    target.tv_visceralFatLevel = null;
    target.tv_waistHipRatio = null;
    target.tv_totalBodyWater = null;
    target.tv_totalEnergyExpenditure = null;
    target.tv_abdominalCircumference = null;
    target.tv_leanBodyMass = null;
    target.leanBodyMassLayout = null;
    target.leanBodyMassDivider = null;
    target.tv_ageMatchedOfBody = null;
    target.tv_softLeanMass = null;
    target.tv_basalMetabolicRate = null;
    target.tv_idealWeight = null;
    target.tv_proteinPercentage = null;
    target.tv_muscleMass = null;
    target.tv_boneMass = null;
    target.tv_hour = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.toolbar = null;
    target.tv_origin = null;
    target.image_origin = null;

    // Clearing target is what makes a later unbind hit the exception above.
    this.target = null;
  }
}
