/*
 * Shows one blood pressure reading full screen. newInstance puts the record in the argument
 * bundle, and onCreateView inflates the layout, binds the views, reads the record back and fills
 * the views and toolbar. Systole, diastole and pulse are colored against their limits. Mood, drug
 * and device origin are shown through shared helpers.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.BloodPressureDO;

import pl.valradex.ecgcore.ExamLimits.BloodPressureRates;
import pl.valradex.ecgcore.ExamLimits.Pulse;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewBloodPressureExam extends ADialogFragmentFullScrean
{
    /**
     * Bundle key under which newInstance stores the record and onCreateView reads it back.
     */
    public static String THIS_EXAM = "THIS_EXAM";

    @BindView(R.id.tv_hour) TextView tv_hour;
    @BindView(R.id.tv_systole) TextView tv_systole;
    @BindView(R.id.tv_diastole) TextView tv_diastole;
    @BindView(R.id.tv_pulse) TextView tv_pulse;
    @BindView(R.id.tv_drug) TextView tv_drug;
    @BindView(R.id.tv_mood) TextView tv_mood;
    @BindView(R.id.tv_comment) TextView tv_comment;
    @BindView(R.id.tv_origin) TextView tv_origin;
    @BindView(R.id.image_origin) ImageView image_origin;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * Default record kept when the arguments hold no THIS_EXAM entry.
     */
    BloodPressureDO bloodPressureDO = new BloodPressureDO();

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them, so data
     * goes through newInstance instead.
     */
    public ViewBloodPressureExam() {
    }

    public static ViewBloodPressureExam newInstance(BloodPressureDO bloodPressureDO){
        ViewBloodPressureExam fragment = new ViewBloodPressureExam();
        Bundle args = new Bundle();
        // The record must be Serializable to go into the bundle, which survives fragment
        // recreation.
        args.putSerializable(THIS_EXAM, bloodPressureDO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_bloodpressure_view, container, false);
        // Binding must happen before fillValues and initializeToolbar touch the annotated fields.
        ButterKnife.bind(this, view);

        //get arguments
        if (getArguments().containsKey(THIS_EXAM)){
            // A null stored under the key passes through here, and fillValues then skips every
            // field.
            bloodPressureDO = (BloodPressureDO) getArguments().get(THIS_EXAM);
        }
        fillValues(bloodPressureDO);

        initializeToolbar();
        return view;
    }

    private void initializeToolbar() {
        String id = null;
        if (bloodPressureDO != null)
            id = " " + bloodPressureDO.getIdServer();
        // The title is the uppercased label followed by a space and the server id, so an id of 42
        // appends " 42".
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id );
        initializeToolbar(toolbar);
    }

    private void fillValues(BloodPressureDO bloodPressureDO) {
        if (bloodPressureDO != null)
        {
        // The date is shown as day.month.year hour:minute:second, and a dash stands in when its
        // text is empty.
        if (!StringUtils.isEmptyOrNull(bloodPressureDO.getCreatedDate().toString()))
            tv_hour.setText(DateTimeUtils.convertToCustomFormat(bloodPressureDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
        else
            tv_hour.setText("-");
        tv_systole.setText(String.valueOf(bloodPressureDO.getSystole()));
        tv_diastole.setText(String.valueOf(bloodPressureDO.getDiastole()));
        tv_pulse.setText(String.valueOf(bloodPressureDO.getPulse()));

       // Each value is colored by comparing it with its own limit set. Pulse limits come from a
       // method, the pressure limits from static fields.
       setTextColors(tv_systole, BloodPressureRates.systoleLimits, bloodPressureDO.getSystole());
       setTextColors(tv_diastole, BloodPressureRates.diastoleLimits, bloodPressureDO.getDiastole());
       setTextColors(tv_pulse, Pulse.getBPPulseLimits(), bloodPressureDO.getPulse());

        ECGUtils.setMoodIcoWithDescription(bloodPressureDO.getMood(), tv_mood, getContext());

        ECGUtils.setSugarInsulineIcoWithDesription (bloodPressureDO.getDrug(), tv_drug, getContext());

        if (!StringUtils.isEmptyOrNull(bloodPressureDO.getComment()))
            tv_comment.setText(bloodPressureDO.getComment());
        else
            tv_comment.setText("-");

        setOriginImage(getContext(), tv_origin, image_origin, bloodPressureDO.getDeviceType());
        }
    }
}
