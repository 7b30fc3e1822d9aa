/*
 * Connects the urine and dialysis exam entry screen's views to the fields of its target, and wires
 * a click on the date and time area to the target's date picker. The constructor looks up each
 * required view by id through the Finder, checks its type and stores it in the matching target
 * field. It then attaches a debounced click listener to dateTimeView that calls
 * showDatePickingDialog. unbind undoes all of this: it nulls every field, removes the listener and
 * drops the target. It may run only once, after the constructor; a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.medappekg.R;

public class AddUrineDialysisExam_ViewBinding<T extends AddUrineDialysisExam> implements Unbinder {
    /**
     * Holds the bound object until unbind; a null value marks the bindings as cleared, which
     * unbind checks before doing anything.
     */
    protected T target;

    /**
     * Kept only so unbind can detach the click listener; without it the listener, which captures
     * the target, would stay on the view after unbinding.
     */
    private View dateTimeView;

    /**
     * The source is whatever the Finder searches, for example an inflated view. Each required
     * lookup fails with an error that includes its description string when the id is absent or the
     * view has the wrong type, so binding stops at the first missing view.
     */
    public AddUrineDialysisExam_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
        target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
        target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
        target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
        target.weight = finder.findRequiredViewAsType(source, R.id.weight, "field 'weight'", CustomNumberPicker.class);
        target.bloodPressureSystolic = finder.findRequiredViewAsType(source, R.id.bloodPressureSystolic, "field 'bloodPressureSystolic'", CustomNumberPicker.class);
        target.bloodPressureDiasystolic = finder.findRequiredViewAsType(source, R.id.bloodPressureDiasystolic, "field 'bloodPressureDiasystolic'", CustomNumberPicker.class);
        target.ultrafiltration = finder.findRequiredViewAsType(source, R.id.ultrafiltration, "field 'ultrafiltration'", CustomNumberPicker.class);
        target.spinner_urineColor = finder.findRequiredViewAsType(source, R.id.spinner_urineColor, "field 'spinner_urineColor'", Spinner.class);
        target.spinner_urineDrug = finder.findRequiredViewAsType(source, R.id.spinner_urineDrug, "field 'spinner_urineDrug'", Spinner.class);
        target.glucose = finder.findRequiredViewAsType(source, R.id.glucose, "field 'glucose'", CustomNumberPicker.class);
        target.urineDrugQuantity = finder.findRequiredViewAsType(source, R.id.urineDrugQuantity, "field 'urineDrugQuantity'", CustomNumberPicker.class);
        target.oralLiquidVolume = finder.findRequiredViewAsType(source, R.id.oralLiquidVolume, "field 'oralLiquidVolume'", CustomNumberPicker.class);
        target.diuresis = finder.findRequiredViewAsType(source, R.id.diuresis, "field 'diuresis'", CustomNumberPicker.class);
        // Each measurement has both a CustomNumberPicker and an EditText field; they are bound
        // independently here, and nothing in this class links their values.
        target.edit_weight = finder.findRequiredViewAsType(source, R.id.edit_weight, "field 'edit_weight'", EditText.class);
        target.edit_bloodPressureSystolic = finder.findRequiredViewAsType(source, R.id.edit_bloodPressureSystolic, "field 'edit_bloodPressureSystolic'", EditText.class);
        target.edit_bloodPressureDiasystolic = finder.findRequiredViewAsType(source, R.id.edit_bloodPressureDiasystolic, "field 'edit_bloodPressureDiasystolic'", EditText.class);
        target.edit_ultrafiltration = finder.findRequiredViewAsType(source, R.id.edit_ultrafiltration, "field 'edit_ultrafiltration'", EditText.class);
        target.edit_glucose = finder.findRequiredViewAsType(source, R.id.edit_glucose, "field 'edit_glucose'", EditText.class);
        target.edit_urineDrugQuantity = finder.findRequiredViewAsType(source, R.id.edit_urineDrugQuantity, "field 'edit_urineDrugQuantity'", EditText.class);
        target.edit_oralLiquidVolume = finder.findRequiredViewAsType(source, R.id.edit_oralLiquidVolume, "field 'edit_oralLiquidVolume'", EditText.class);
        target.edit_diuresis = finder.findRequiredViewAsType(source, R.id.edit_diuresis, "field 'edit_diuresis'", EditText.class);
        target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
        // The three mood buttons are bound as separate fields; this class does not group them or
        // decide which one is checked.
        target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
        target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
        target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
        // An untyped lookup is enough because this view is only used for its click listener; the
        // description names the method so a missing view reports which handler needed it.
        view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
        dateTimeView = view;
        // ButterKnife's debouncing listener ignores further clicks until a re-enable posted to the
        // main thread has run, so a quick double tap opens the date dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This uses the captured constructor parameter, not the field, so it would still
                // reach the target after unbind; removing the listener in unbind prevents that.
                target.showDatePickingDialog();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after a failed bind cleared nothing, hits this check because
        // target is null once unbinding has finished.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.iconCalendarTextView = null;
        target.dateTextView = null;
        target.iconClockTextView = null;
        target.timeTextView = null;
        target.weight = null;
        target.bloodPressureSystolic = null;
        target.bloodPressureDiasystolic = null;
        target.ultrafiltration = null;
        target.spinner_urineColor = null;
        target.spinner_urineDrug = null;
        target.glucose = null;
        target.urineDrugQuantity = null;
        target.oralLiquidVolume = null;
        target.diuresis = null;
        target.edit_weight = null;
        target.edit_bloodPressureSystolic = null;
        target.edit_bloodPressureDiasystolic = null;
        target.edit_ultrafiltration = null;
        target.edit_glucose = null;
        target.edit_urineDrugQuantity = null;
        target.edit_oralLiquidVolume = null;
        target.edit_diuresis = null;
        target.commentEditText = null;
        target.goodMoodButton = null;
        target.dontKnowMoodButton = null;
        target.badMoodButton = null;
        // The listener is removed before the reference is dropped, because the view would
        // otherwise keep the anonymous listener and, through it, the target alive.
        dateTimeView.setOnClickListener(null);
        dateTimeView = null;

        // Cleared last so that the null check above only passes once every field and the listener
        // have been released.
        this.target = null;
    }
}
