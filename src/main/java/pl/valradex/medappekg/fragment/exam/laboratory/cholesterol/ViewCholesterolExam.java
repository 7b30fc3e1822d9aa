/*
 * Shows one cholesterol lab result in a full-screen dialog. newInstance puts the record into the
 * argument bundle under THIS_EXAM, and onCreateView inflates the layout, binds the view fields,
 * reads the record back, fills the views and titles the toolbar. fillValues and initializeToolbar
 * both write into fields that are set by ButterKnife.bind, so they must run after it. Each numeric
 * value is also colored by the inherited setTextColors against its own limit set from
 * CholesterolRates.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.cholesterol;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.CholesterolDO;

import pl.valradex.ecgcore.ExamLimits.CholesterolRates;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewCholesterolExam extends ADialogFragmentFullScrean {
    @BindView(R.id.totalCholesterol)
    TextView totalCholesterol;
    @BindView(R.id.nonHdlCholesterol)
    TextView nonHdlCholesterol;
    @BindView(R.id.ldlCholesterol)
    TextView ldlCholesterol;
    @BindView(R.id.hdlCholesterol)
    TextView hdlCholesterol;
    @BindView(R.id.tcHdlRatio)
    TextView tcHdlRatio;
    @BindView(R.id.triglyceride)
    TextView triglyceride;
    @BindView(R.id.tv_mood)
    TextView tv_mood;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_origin)
    TextView tv_origin;
    @BindView(R.id.image_origin)
    ImageView image_origin;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Bundle key shared by newInstance, which writes the record, and onCreateView, which reads it.
     */
    public static String THIS_EXAM = "THIS_EXAM";
    /**
     * Starts as an empty record, so the screen still fills when the arguments lack THIS_EXAM;
     * otherwise it is replaced by the record from the bundle.
     */
    CholesterolDO cholesterolDO = new CholesterolDO();

    public static ViewCholesterolExam newInstance(CholesterolDO cholesterol) {
        ViewCholesterolExam f = new ViewCholesterolExam();

        Bundle args = new Bundle();
        // The record travels as a Serializable, so a fragment recreated from its arguments shows
        // the same exam.
        args.putSerializable(THIS_EXAM, cholesterol);
        f.setArguments(args);
        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_cholesterol_view, container, false);
        // Must come before fillValues and initializeToolbar, which use the bound fields.
        ButterKnife.bind(this, view);
        if (getArguments().containsKey(THIS_EXAM))
            cholesterolDO = (CholesterolDO) getArguments().get(THIS_EXAM);
        fillValues(cholesterolDO);
        initializeToolbar();
        return view;
    }

    private void initializeToolbar() {
        String id = null;
        // The title is the uppercased view-exam string followed by a space and the server id of
        // the record.
        if (cholesterolDO != null)
            id = " " + cholesterolDO.getIdServer();
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        initializeToolbar(toolbar);
    }

    private void fillValues(CholesterolDO c) {
        if (c != null) {
            totalCholesterol.setText(String.valueOf(c.getTotalCholesterol()));
            nonHdlCholesterol.setText(String.valueOf(c.getNonHdlCholesterol()));
            ldlCholesterol.setText(String.valueOf(c.getLdlCholesterol()));
            hdlCholesterol.setText(String.valueOf(c.getHdlCholesterol()));
            tcHdlRatio.setText(String.valueOf(c.getTcHdlRatio()));
            triglyceride.setText(String.valueOf(c.getTriglyceride()));
            // When a creation date is present it is shown as day.month.year followed by
            // hours:minutes:seconds; otherwise a dash is shown.
            if (!StringUtils.isEmptyOrNull(c.getCreatedDate().toString()))
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(c.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            else
                tv_hour.setText("-");

            // ECGUtils writes the mood into tv_mood as an icon with its description.
            ECGUtils.setMoodIcoWithDescription(c.getMood(), tv_mood, getContext());
            if (!StringUtils.isEmptyOrNull(c.getComment()))
                tv_comment.setText(c.getComment());
            else
                tv_comment.setText("-");

            // Each value is paired with its own limit set, so the color of a field depends only on
            // that field's value.
            setTextColors(totalCholesterol, CholesterolRates.totalLimits, c.getTotalCholesterol());
            setTextColors(nonHdlCholesterol, CholesterolRates.nonHdlLimits, c.getNonHdlCholesterol());
            setTextColors(ldlCholesterol, CholesterolRates.ldlLimits, c.getLdlCholesterol());
            setTextColors(hdlCholesterol, CholesterolRates.hdlLimits, c.getHdlCholesterol());
            setTextColors(tcHdlRatio, CholesterolRates.tcRatioLimits, c.getTcHdlRatio());
            setTextColors(triglyceride, CholesterolRates.triglicerydeLimits, c.getTriglyceride());

            // The device type of the record chooses the origin label and icon.
            setOriginImage(getContext(), tv_origin, image_origin, c.getDeviceType());
        }
    }

}
