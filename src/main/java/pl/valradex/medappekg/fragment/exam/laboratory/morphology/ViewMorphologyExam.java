/*
 * Shows one stored morphology exam read-only in a full-screen dialog. newInstance puts the exam
 * into the fragment's arguments as a Serializable. onCreateView inflates the layout, binds the
 * views through Butterknife, reads the exam back from the arguments and calls fillValues and then
 * initializeToolbar. fillValues writes each value as text and passes it to setTextColors together
 * with its limits from MorphologyRates; it also sets the creation time, mood, comment and device
 * origin. Binding has to happen before both fill steps, because they use the bound fields.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.morphology;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.MorphologyDO;

import pl.valradex.ecgcore.ExamLimits.MorphologyRates;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewMorphologyExam extends ADialogFragmentFullScrean {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_rbc)
    TextView rbc;

    @BindView(R.id.tv_origin)
    TextView tv_origin;

    @BindView(R.id.tv_wbc)
    TextView wbc;

    @BindView(R.id.tv_hgb)
    TextView hgb;

    @BindView(R.id.tv_hct)
    TextView hct;

    @BindView(R.id.tv_mcv)
    TextView mcv;

    @BindView(R.id.tv_mch)
    TextView mch;

    @BindView(R.id.tv_mchc)
    TextView mchc;

    @BindView(R.id.tv_plt)
    TextView plt;

    @BindView(R.id.tv_lym)
    TextView lym;

    @BindView(R.id.tv_mono)
    TextView mono;

    @BindView(R.id.tv_neut)
    TextView neut;

    @BindView(R.id.tv_eos)
    TextView eos;

    @BindView(R.id.tv_baso)
    TextView baso;

    @BindView(R.id.tv_ob)
    TextView ob;

    @BindView(R.id.tv_crp)
    TextView crp;

    @BindView(R.id.tv_mood)
    TextView tv_mood;

    @BindView(R.id.tv_comment)
    TextView tv_comment;

    @BindView(R.id.tv_hour)
    TextView tv_hour;

    @BindView(R.id.image_origin)
    ImageView image_origin;

    /**
     * This is the arguments key that newInstance writes and onCreateView reads, so both sides must
     * use the same constant.
     */
    public static String THIS_EXAM = "THIS_EXAM";
    /**
     * An empty exam is the fallback when the arguments lack THIS_EXAM; otherwise onCreateView
     * replaces it with the exam passed to newInstance.
     */
    MorphologyDO morphologyDO = new MorphologyDO();

    /**
     * Storing the exam in the arguments, not in a field, means it is still there when the system
     * re-creates the fragment. The MorphologyDO must be Serializable for putSerializable to accept
     * it.
     */
    public static ViewMorphologyExam newInstance(MorphologyDO morphologyDO) {
        ViewMorphologyExam fragment = new ViewMorphologyExam();
        Bundle bundle = new Bundle();
        bundle.putSerializable(THIS_EXAM, morphologyDO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_exam_morphology_view, container, false);
        ButterKnife.bind(this, root);
        // This expects the arguments bundle to exist, which it does when the fragment comes from
        // newInstance; if the key is absent, the default empty exam is shown.
        if (getArguments().containsKey(THIS_EXAM))
            morphologyDO = (MorphologyDO) getArguments().get(THIS_EXAM);
        // fillValues runs before initializeToolbar, and both come after ButterKnife.bind, which
        // fills the view fields they write to.
        fillValues(morphologyDO);
        initializeToolbar();
        return root;
    }


    private void initializeToolbar() {
        String id = null;
        // The title ends with a space and the exam's server id; for example, id 42 gives the
        // uppercased title text followed by " 42".
        if (morphologyDO != null) id = " " + morphologyDO.getIdServer();
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        // This calls the inherited overload that takes the toolbar; the private no-argument method
        // only builds the title first.
        initializeToolbar(toolbar);
    }

    private void fillValues(MorphologyDO morphologyDO) {
        // With a null exam the views keep their layout defaults, and only the toolbar title is
        // set.
        if (morphologyDO != null) {
            rbc.setText(String.valueOf(morphologyDO.getRBC()));
            wbc.setText(String.valueOf(morphologyDO.getWBC()));
            hgb.setText(String.valueOf(morphologyDO.getHGB()));
            hct.setText(String.valueOf(morphologyDO.getHCT()));
            mcv.setText(String.valueOf(morphologyDO.getMCV()));
            mch.setText(String.valueOf(morphologyDO.getMCH()));
            mchc.setText(String.valueOf(morphologyDO.getMCHC()));
            plt.setText(String.valueOf(morphologyDO.getPLT()));
            mono.setText(String.valueOf(morphologyDO.getMONO()));
            lym.setText(String.valueOf(morphologyDO.getLYM()));
            neut.setText(String.valueOf(morphologyDO.getNeut()));
            eos.setText(String.valueOf(morphologyDO.getEOS()));
            baso.setText(String.valueOf(morphologyDO.getBASO()));
            ob.setText(String.valueOf(morphologyDO.getOB()));
            crp.setText(String.valueOf(morphologyDO.getCRP()));

            // The creation time is formatted as day.month.year, a space, then
            // hours:minutes:seconds in 24-hour form; when its string form is empty, a dash is
            // shown instead.
            if (!StringUtils.isEmptyOrNull(morphologyDO.getCreatedDate().toString()))
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(morphologyDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            else
                tv_hour.setText("-");

            // ECGUtils sets both an icon and a description for the stored mood on tv_mood.
            ECGUtils.setMoodIcoWithDescription(morphologyDO.getMood(), tv_mood, getContext());

            // A null or empty comment is shown as "-", so the comment field is never blank.
            if (!StringUtils.isEmptyOrNull(morphologyDO.getComment()))
                tv_comment.setText(morphologyDO.getComment());
            else
                tv_comment.setText("-");

            // Colouring uses the same getter as the matching setText above, so each view's colour
            // refers to the value it displays; setTextColors is inherited and takes the view, the
            // limit set for that value and the raw value.
            setTextColors(rbc, MorphologyRates.rbcLimits, morphologyDO.getRBC());
            setTextColors(wbc, MorphologyRates.wbcLimits, morphologyDO.getWBC());
            setTextColors(hgb, MorphologyRates.hgbLimits, morphologyDO.getHGB());
            setTextColors(hct, MorphologyRates.hctLimits, morphologyDO.getHCT());
            setTextColors(mcv, MorphologyRates.mcvLimits, morphologyDO.getMCV());
            setTextColors(mch, MorphologyRates.mchLimits, morphologyDO.getMCH());
            setTextColors(mchc, MorphologyRates.mchcLimits, morphologyDO.getMCHC());
            setTextColors(plt, MorphologyRates.pltLimits, morphologyDO.getPLT());
            setTextColors(mono, MorphologyRates.monoLimits, morphologyDO.getMONO());
            setTextColors(lym, MorphologyRates.lymLimits, morphologyDO.getLYM());
            setTextColors(neut, MorphologyRates.neutLimits, morphologyDO.getNeut());
            setTextColors(eos, MorphologyRates.eosLimits, morphologyDO.getEOS());
            setTextColors(baso, MorphologyRates.basoLimits, morphologyDO.getBASO());
            setTextColors(ob, MorphologyRates.obLimits, morphologyDO.getOB());
            setTextColors(crp, MorphologyRates.crpLimits, morphologyDO.getCRP());

            // The device type from the exam sets both the origin label and its image, through the
            // inherited setOriginImage.
            setOriginImage(getContext(),tv_origin,image_origin,morphologyDO.getDeviceType());
        }

    }


}
