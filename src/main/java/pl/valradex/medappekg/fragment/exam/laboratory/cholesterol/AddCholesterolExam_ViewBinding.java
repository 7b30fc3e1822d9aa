/*
 * Binds the fragment's annotated fields to views found by id in the given source, and connects the
 * dateTimeView click to showDatePickingDialog. Each lookup uses a required variant of Finder, so a
 * missing view, or a view of the wrong type, fails at bind time with the field or method
 * description given. unbind reverses this work: it nulls every field, detaches the click listener
 * and clears target, after which a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.cholesterol;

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

public class AddCholesterolExam_ViewBinding <T extends AddCholesterolExam> implements Unbinder {
    /**
     * Cleared in unbind; null here marks the binding as already undone.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener it installed.
     */
    private View dateTimeView;

    public AddCholesterolExam_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // The quoted description names the field in the error raised when the view is absent or is
        // not a Toolbar.
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
        target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
        target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
        target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
        target.totalCholesterol = finder.findRequiredViewAsType(source, R.id.totalCholesterol, "field 'totalCholesterol'", CustomNumberPicker.class);
        target.nonHdlCholesterol = finder.findRequiredViewAsType(source, R.id.nonHdlCholesterol, "field 'nonHdlCholesterol'", CustomNumberPicker.class);
        target.ldlCholesterol = finder.findRequiredViewAsType(source, R.id.ldlCholesterol, "field 'ldlCholesterol'", CustomNumberPicker.class);
        target.hdlCholesterol = finder.findRequiredViewAsType(source, R.id.hdlCholesterol, "field 'hdlCholesterol'", CustomNumberPicker.class);
        target.tcHdlRatio = finder.findRequiredViewAsType(source, R.id.tcHdlRatio, "field 'tcHdlRatio'", CustomNumberPicker.class);
        target.triglyceride = finder.findRequiredViewAsType(source, R.id.triglyceride, "field 'triglyceride'", CustomNumberPicker.class);
        // The EditTexts are bound separately from their pickers; the fragment links each pair
        // later in initializePickers.
        target.edit_totalCholesterol = finder.findRequiredViewAsType(source, R.id.edit_totalCholesterol, "field 'edit_totalCholesterol'", EditText.class);
        target.edit_nonHdlCholesterol = finder.findRequiredViewAsType(source, R.id.edit_nonHdlCholesterol, "field 'edit_nonHdlCholesterol'", EditText.class);
        target.edit_ldlCholesterol = finder.findRequiredViewAsType(source, R.id.edit_ldlCholesterol, "field 'edit_ldlCholesterol'", EditText.class);
        target.edit_hdlCholesterol = finder.findRequiredViewAsType(source, R.id.edit_hdlCholesterol, "field 'edit_hdlCholesterol'", EditText.class);
        target.edit_tcHdlRatio = finder.findRequiredViewAsType(source, R.id.edit_tcHdlRatio, "field 'edit_tcHdlRatio'", EditText.class);
        target.edit_triglyceride = finder.findRequiredViewAsType(source, R.id.edit_triglyceride, "field 'edit_triglyceride'", EditText.class);
        target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
        // The mood buttons are looked up by the fully qualified CustomRadioButton class, matching
        // the fragment's field declarations.
        target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", pl.valradex.ecgcore.controls.CustomRadioButton.class);
        target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", pl.valradex.ecgcore.controls.CustomRadioButton.class);
        target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", pl.valradex.ecgcore.controls.CustomRadioButton.class);

        // Found as a plain View, since only its click is bound and no field receives it.
        View view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
        dateTimeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, on top of the fragment's own
        // calendarOpened guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The anonymous listener captures target, so it keeps a reference to the fragment
                // until unbind removes it.
                target.showDatePickingDialog();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the view fields lets the views be released while the fragment itself lives on.
        target.toolbar = null;
        target.iconCalendarTextView = null;
        target.dateTextView = null;
        target.iconClockTextView = null;
        target.timeTextView = null;
        target.totalCholesterol = null;
        target.nonHdlCholesterol = null;
        target.ldlCholesterol = null;
        target.hdlCholesterol = null;
        target.tcHdlRatio = null;
        target.triglyceride = null;
        target.edit_totalCholesterol = null;
        target.edit_nonHdlCholesterol = null;
        target.edit_ldlCholesterol = null;
        target.edit_hdlCholesterol = null;
        target.edit_tcHdlRatio = null;
        target.edit_triglyceride = null;
        target.commentEditText = null;
        target.goodMoodButton = null;
        target.dontKnowMoodButton = null;
        target.badMoodButton = null;

        // Removing the listener breaks the view's reference to the captured target.
        dateTimeView.setOnClickListener(null);
        dateTimeView = null;

        // Marks this binding as undone, which the check at the top of unbind relies on.
        this.target = null;
    }
}
