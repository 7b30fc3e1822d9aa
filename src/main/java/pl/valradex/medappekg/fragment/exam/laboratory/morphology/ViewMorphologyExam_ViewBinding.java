/*
 * Assigns the view fields of a ViewMorphologyExam from the source by resource id, checking each
 * view's type, and clears them again in unbind. Unlike the add-exam binding, it sets no click
 * listeners, so unbind only nulls fields. Each binding can be unbound once; the cleared target
 * reference makes a second call throw.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.morphology;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewMorphologyExam_ViewBinding<T extends ViewMorphologyExam> implements Unbinder {
  /**
   * The target stays set until unbind, and a null value is the marker that unbind has already run.
   */
  protected T target;

  /**
   * Every lookup is required, so a missing id or a view of the wrong type makes the Butterknife
   * finder throw, naming the field from the quoted description. The target's fields are then
   * either all set or construction fails.
   */
  public ViewMorphologyExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rbc = finder.findRequiredViewAsType(source, R.id.tv_rbc, "field 'rbc'", TextView.class);
    target.wbc = finder.findRequiredViewAsType(source, R.id.tv_wbc, "field 'wbc'", TextView.class);
    target.hgb = finder.findRequiredViewAsType(source, R.id.tv_hgb, "field 'hgb'", TextView.class);
    target.hct = finder.findRequiredViewAsType(source, R.id.tv_hct, "field 'hct'", TextView.class);
    target.mcv = finder.findRequiredViewAsType(source, R.id.tv_mcv, "field 'mcv'", TextView.class);
    target.mch = finder.findRequiredViewAsType(source, R.id.tv_mch, "field 'mch'", TextView.class);
    target.mchc = finder.findRequiredViewAsType(source, R.id.tv_mchc, "field 'mchc'", TextView.class);
    target.plt = finder.findRequiredViewAsType(source, R.id.tv_plt, "field 'plt'", TextView.class);
    target.lym = finder.findRequiredViewAsType(source, R.id.tv_lym, "field 'lym'", TextView.class);
    target.mono = finder.findRequiredViewAsType(source, R.id.tv_mono, "field 'mono'", TextView.class);
    target.neut = finder.findRequiredViewAsType(source, R.id.tv_neut, "field 'neut'", TextView.class);
    target.eos = finder.findRequiredViewAsType(source, R.id.tv_eos, "field 'eos'", TextView.class);
    target.baso = finder.findRequiredViewAsType(source, R.id.tv_baso, "field 'baso'", TextView.class);
    target.ob = finder.findRequiredViewAsType(source, R.id.tv_ob, "field 'ob'", TextView.class);
    target.crp = finder.findRequiredViewAsType(source, R.id.tv_crp, "field 'crp'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    // image_origin is the only ImageView; the other fields, apart from the toolbar, are TextViews.
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This stops a second unbind, because the first one nulls this.target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field assigned in the constructor is nulled here, so the fragment holds no views after
    // its layout is gone.
    target.toolbar = null;
    target.rbc = null;
    target.wbc = null;
    target.hgb = null;
    target.hct = null;
    target.mcv = null;
    target.mch = null;
    target.mchc = null;
    target.plt = null;
    target.lym = null;
    target.mono = null;
    target.neut = null;
    target.eos = null;
    target.baso = null;
    target.ob = null;
    target.crp = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_hour = null;
    target.tv_origin = null;
    target.image_origin = null;

    // Clearing the target last is what arms the guard at the top of unbind.
    this.target = null;
  }
}
