/*
 * Fills each view field of a ViewUrineDialysisExam from the source by resource id and clears them
 * again on unbind. Each lookup goes through findRequiredViewAsType, which checks that the view
 * exists and has the expected class. The quoted field name is passed to it for its failure
 * message. Unbinding works only once: the target reference is cleared at the end, and any later
 * call throws IllegalStateException.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewUrineDialysisExam_ViewBinding<T extends ViewUrineDialysisExam>
        implements Unbinder
{
    /**
     * Kept until unbind; null means the bindings have already been cleared.
     */
    protected T target;

    /**
     * Every field is required. A view that is missing or of the wrong class makes the lookup fail,
     * and the field's name is reported in the message.
     */
    public ViewUrineDialysisExam_ViewBinding(T target, Finder finder, Object source)
    {
        this.target = target;

        target.toolbar = (Toolbar)finder.findRequiredViewAsType(
                source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.weight = ((TextView)finder.findRequiredViewAsType(
                source, R.id.weight, "field 'weight'", TextView.class));
        target.bloodPressureSystolic = ((TextView)finder.findRequiredViewAsType(
                source, R.id.bloodPressureSystolic, "field 'bloodPressureSystolic'", TextView.class));
        target.bloodPressureDiasystolic = ((TextView)finder.findRequiredViewAsType(
                source, R.id.bloodPressureDiasystolic, "field 'bloodPressureDiasystolic'", TextView.class));
        target.ultrafiltration = ((TextView)finder.findRequiredViewAsType(
                source, R.id.ultrafiltration, "field 'ultrafiltration'", TextView.class));
        target.urineColorId = ((TextView)finder.findRequiredViewAsType(
                source, R.id.urineColorId, "field 'urineColorId'", TextView.class));
        target.urineDrugId = ((TextView)finder.findRequiredViewAsType(
                source, R.id.urineDrugId, "field 'urineDrugId'", TextView.class));
        target.glucose = ((TextView)finder.findRequiredViewAsType(
                source, R.id.glucose, "field 'glucose'", TextView.class));
        target.urineDrugQuantity = ((TextView)finder.findRequiredViewAsType(
                source, R.id.urineDrugQuantity, "field 'urineDrugQuantity'", TextView.class));
        target.oralLiquidVolume = ((TextView)finder.findRequiredViewAsType(
                source, R.id.oralLiquidVolume, "field 'oralLiquidVolume'", TextView.class));
        target.diuresis = ((TextView)finder.findRequiredViewAsType(
                source, R.id.diuresis, "field 'diuresis'", TextView.class));
        target.urineDialysisDrugId = ((TextView)finder.findRequiredViewAsType(
                source, R.id.urineDialysisDrugId, "field 'urineDialysisDrugId'", TextView.class));
        target.tv_hour = ((TextView)finder.findRequiredViewAsType(
                source, R.id.tv_hour, "field 'tv_hour'", TextView.class));
        target.tv_mood = ((TextView)finder.findRequiredViewAsType(
                source, R.id.tv_mood, "field 'tv_mood'", TextView.class));
        target.tv_comment = ((TextView)finder.findRequiredViewAsType(
                source, R.id.tv_comment, "field 'tv_comment'", TextView.class));
        target.tv_origin = ((TextView)finder.findRequiredViewAsType(
                source, R.id.tv_origin, "field 'tv_origin'", TextView.class));
        target.image_origin = ((ImageView)finder.findRequiredViewAsType(
                source, R.id.image_origin, "field 'image_origin'", ImageView.class));
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // Guards against a second unbind, which would find the target already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target.weight = null;
        target.bloodPressureSystolic = null;
        target.bloodPressureDiasystolic = null;
        target.ultrafiltration = null;
        target.urineColorId = null;
        target.urineDrugId = null;
        target.glucose = null;
        target.urineDrugQuantity = null;
        target.oralLiquidVolume = null;
        target.diuresis = null;
        target.urineDialysisDrugId = null;
        target.tv_hour = null;
        target.tv_mood = null;
        target.tv_comment = null;
        target.tv_origin = null;
        target.image_origin = null;
        // Clearing the target last is what makes the guard above fire on any later call.
        this.target = null;
    }
}
