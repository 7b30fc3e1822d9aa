/*
 * Shows a single body-mass analysis exam full screen. newInstance stores the record as a
 * Serializable argument under THIS_EXAM. onCreateView binds the views, reads the record back,
 * fills each text field and titles the toolbar with the record's server id. Numbers are formatted
 * with the default locale, so the decimal separator follows the device settings.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.BodyMassAnalysisDO;

import java.util.Locale;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewBodyMassAnalysisExam extends ADialogFragmentFullScrean {

    /**
     * Use this factory rather than the constructor, so the record is present in the arguments when
     * onCreateView reads them.
     */
    public static ViewBodyMassAnalysisExam newInstance(BodyMassAnalysisDO bodyMassAnalysisDO) {
        ViewBodyMassAnalysisExam frag = new ViewBodyMassAnalysisExam();
        Bundle arg = new Bundle();
        arg.putSerializable(THIS_EXAM, bodyMassAnalysisDO);
        frag.setArguments(arg);
        return frag;
    }

    @BindView(R.id.tv_bmi) TextView tv_bmi;
    @BindView(R.id.tv_massOfBodyFat) TextView tv_massOfBodyFat;
    @BindView(R.id.tv_percentOfBodyFat) TextView tv_percentOfBodyFat;
    @BindView(R.id.tv_totalBodyWater) TextView tv_totalBodyWater;
    @BindView(R.id.tv_totalEnergyExpenditure) TextView tv_totalEnergyExpenditure;
    @BindView(R.id.tv_waistHipRatio) TextView tv_waistHipRatio;
    @BindView(R.id.tv_visceralFatArea) TextView tv_visceralFatArea;
    @BindView(R.id.tv_visceralFatLevel) TextView tv_visceralFatLevel;
    @BindView(R.id.tv_abdominalCircumference) TextView tv_abdominalCircumference;
    @BindView(R.id.tv_ageMatchedOfBody) TextView tv_ageMatchedOfBody;
    @BindView(R.id.tv_leanBodyMass) TextView tv_leanBodyMass;
    @BindView(R.id.leanBodyMassLayout) LinearLayout leanBodyMassLayout;
    @BindView(R.id.leanBodyMassDivider) View leanBodyMassDivider;
    @BindView(R.id.tv_softLeanMass) TextView tv_softLeanMass;
    @BindView(R.id.tv_fatFreeMass) TextView tv_fatFreeMass;
    @BindView(R.id.tv_weight) TextView tv_weight;
    @BindView(R.id.tv_basalMetabolicRate) TextView tv_basalMetabolicRate;
    @BindView(R.id.tv_idealWeight) TextView tv_idealWeight;
    @BindView(R.id.tv_proteinPercentage) TextView tv_proteinPercentage;
    @BindView(R.id.tv_muscleMass) TextView tv_muscleMass;
    @BindView(R.id.tv_boneMass) TextView tv_boneMass;
    @BindView(R.id.tv_hour) TextView tv_hour;
    @BindView(R.id.tv_mood) TextView tv_mood;
    @BindView(R.id.tv_comment) TextView tv_comment;
    @BindView(R.id.image_origin) ImageView image_origin;
    @BindView(R.id.tv_origin) TextView tv_origin;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Default record used when the arguments lack THIS_EXAM, so fillValues still receives an
     * object.
     */
    BodyMassAnalysisDO bodyMassAnalysisDO = new BodyMassAnalysisDO();

    /**
     * Argument key shared by newInstance and onCreateView; both must use the same value.
     */
    public static String THIS_EXAM = "THIS_EXAM";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_exam_body_mass_view, container, false);
        ButterKnife.bind(this,v);
        // If the key is missing, the default empty record is shown instead.
        if (getArguments().containsKey(ViewBodyMassAnalysisExam.THIS_EXAM))
        {
            bodyMassAnalysisDO = (BodyMassAnalysisDO) getArguments().get(ViewBodyMassAnalysisExam.THIS_EXAM);
        }
        // The values are filled before the toolbar is set up; both read the same record field.
        fillValues(bodyMassAnalysisDO);
        initializeToolbar();
        return v;
    }

    private void initializeToolbar()
    {
        String idExam = null;
        if (bodyMassAnalysisDO != null) {
            // A leading space separates the id from the title text; server id 42 appends " 42" to
            // the upper-cased title.
            idExam = " " + bodyMassAnalysisDO.getIdServer();
        }
            toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + idExam);
            initializeToolbar(toolbar);

    }

    private void fillValues(BodyMassAnalysisDO bodyMassAnalysisDO) {
        if (bodyMassAnalysisDO != null) {
            // "%2.2f" always gives two decimals, and the width of 2 never pads because the result
            // is at least four characters: 23.456 becomes "23.46" and 5 becomes "5.00".
            tv_bmi.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getBodyMassIndex()));
            tv_massOfBodyFat.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getMassOfBodyFat()));
            tv_percentOfBodyFat.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getPercentOfBodyFat()));
            tv_totalBodyWater.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getTotalBodyWater()));
            tv_totalEnergyExpenditure.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getTotalEnergyExpenditure()));
            tv_waistHipRatio.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getWaistHipRatio()));
            tv_visceralFatArea.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getVisceralFatArea()));
            tv_visceralFatLevel.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getVisceralFatLevel()));
            tv_abdominalCircumference.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getAbdominalCircumference()));
            // Age is shown with one decimal, rounded half-up: 35.27 becomes "35.3".
            tv_ageMatchedOfBody.setText(String.format(Locale.getDefault(), "%2.1f", bodyMassAnalysisDO.getAgeMatchedOfBody()));
            tv_leanBodyMass.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getLeanBodyMass()));
            tv_softLeanMass.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getSoftLeanMass()));
            tv_fatFreeMass.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getFatFreeMass()));
            // Weight keeps two decimals; 72.5 becomes "72.50".
            tv_weight.setText(String.format(Locale.getDefault(), "%3.2f", bodyMassAnalysisDO.getWeight()));
            // A width of 5 pads short values: 9.5 becomes " 9.50", while 1650 becomes "1650.00"
            // with no padding.
            tv_basalMetabolicRate.setText(String.format(Locale.getDefault(), "%5.2f", bodyMassAnalysisDO.getBasalMetabolicRate()));
            tv_idealWeight.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getIdealWeight()));
            tv_proteinPercentage.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getProteinPercentage()));
            tv_muscleMass.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getMuscleMass()));
            tv_boneMass.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getBoneMass()));
            // A date whose text is non-empty is shown as day.month.year hours:minutes:seconds;
            // otherwise a dash is shown.
            if (!StringUtils.isEmptyOrNull(bodyMassAnalysisDO.getCreatedDate().toString()))
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(bodyMassAnalysisDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            else
                tv_hour.setText("-");
            // The mood icon and its description are set on tv_mood by a shared helper.
            ECGUtils.setMoodIcoWithDescription(bodyMassAnalysisDO.getMood(), tv_mood,getContext());
            // A null or empty comment is shown as a dash, so the field never appears blank.
            if (!StringUtils.isEmptyOrNull(bodyMassAnalysisDO.getComment()))
                tv_comment.setText(bodyMassAnalysisDO.getComment());
            else
                tv_comment.setText("-");
            // The record's device type decides the origin icon and label, via the inherited
            // helper.
            setOriginImage(getContext(), tv_origin, image_origin, bodyMassAnalysisDO.getDeviceType());
        }
    }
}
