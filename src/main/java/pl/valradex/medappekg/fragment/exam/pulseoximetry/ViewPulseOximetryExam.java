/*
 * Shows one pulse oximetry reading in a full-screen dialog: creation time, oxygen level, pulse,
 * mood, comment and device origin. newInstance stores the reading in the fragment arguments.
 * onCreateView binds the views, reads the reading back and fills the views, then sets the toolbar
 * title with the reading's server id.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.PulseOximetryDO;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewPulseOximetryExam extends ADialogFragmentFullScrean {
    /**
     * Argument key under which newInstance stores the reading and onCreateView reads it back.
     */
    public static String THIS_EXAM = "THIS_EXAM";
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_blood_oximetry)
    TextView tv_blood_oximetry;
    @BindView(R.id.tv_pulse)
    TextView tv_pulse;
    @BindView(R.id.tv_mood)
    TextView tv_mood;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_origin)
    TextView tv_origin;
    @BindView(R.id.image_origin)
    ImageView image_origin;

    /**
     * Default reading, replaced in onCreateView when the arguments contain THIS_EXAM.
     */
    PulseOximetryDO pulseOximetryDO = new PulseOximetryDO();

    /**
     * The reading is stored as a Serializable in the arguments, which Android keeps when it
     * recreates the fragment.
     */
    public static ViewPulseOximetryExam newInstance(PulseOximetryDO pulseOximetryDO) {
        ViewPulseOximetryExam viewPulseOximetryExam = new ViewPulseOximetryExam();
        Bundle args = new Bundle();
        args.putSerializable(THIS_EXAM,pulseOximetryDO);
        viewPulseOximetryExam.setArguments(args);
        return viewPulseOximetryExam;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_exam_pulsoximetry_view, container, false);
        // Binding has to come before fillValues and initializeToolbar, since both write to the
        // bound fields.
        ButterKnife.bind(this, rootView);
        if (getArguments().containsKey(THIS_EXAM)) {
            pulseOximetryDO = (PulseOximetryDO) getArguments().get(THIS_EXAM);
        }
        fillValues(pulseOximetryDO);
        initializeToolbar();
        return rootView;
    }

    /**
     * The title is the upper-cased text_view_exam string plus the server id, so an id of 42 ends
     * it with " 42". When pulseOximetryDO is null, id stays null and string concatenation appends
     * the text null.
     */
    private void initializeToolbar(){
        String id = null;
        if (pulseOximetryDO != null) {
            id = " " + pulseOximetryDO.getIdServer();
        }
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        super.initializeToolbar(toolbar);
    }

    private void fillValues(PulseOximetryDO pulseOximetryDO) {
        if (pulseOximetryDO != null) {
            // The date and time are joined by a quoted literal space. An empty date text shows a
            // dash, and so does an empty comment below.
            if (!StringUtils.isEmptyOrNull(pulseOximetryDO.getCreatedDate().toString())) {
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(pulseOximetryDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            } else tv_hour.setText("-");
            tv_blood_oximetry.setText(String.valueOf(pulseOximetryDO.getOxygenLevel()));
            tv_pulse.setText(String.valueOf(pulseOximetryDO.getPulse()));
            ECGUtils.setMoodIcoWithDescription(pulseOximetryDO.getMood(), tv_mood, getContext());
            if(!StringUtils.isEmptyOrNull(pulseOximetryDO.getComment())) {
                tv_comment.setText(pulseOximetryDO.getComment());
            } else tv_comment.setText("-");
            // Each value is coloured by the inherited setTextColors, which gets the same core
            // ExamLimits arrays the list rows use.
            setTextColors(tv_blood_oximetry, pl.valradex.ecgcore.ExamLimits.OxygenLevel.oxygenLimits, pulseOximetryDO.getOxygenLevel());
            setTextColors(tv_pulse, pl.valradex.ecgcore.ExamLimits.Pulse.pulseLimits, pulseOximetryDO.getPulse());

            setOriginImage(getContext(), tv_origin, image_origin, pulseOximetryDO.getDeviceType());
        }
    }


}
